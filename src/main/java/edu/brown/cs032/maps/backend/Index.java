package edu.brown.cs032.maps.backend;

import edu.brown.cs032.TSV.SortedTSV;
import edu.brown.cs032.maps.backend.node.Node;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Index mapping a name to a series of nodes.
 *
 */
public class Index extends SortedTSV implements Database<List<Node>, String> {

	// Field indicating the street name
	public static final String NAME_FIELD = "name";
	
	// Field in the index file that will represent nodeIds in the order
	public static final String NODES_FIELD = "nodes";
	
	public static final String NODE_DELIMITER = ",";
		
	private RouteFactory container;
	
	/**
	 * Creates an index for searching from a given file.
	 * @param filename the index file to search in
	 * @param container the RouteFactory to get additional information from
	 * @throws IOException if the file cannot be read or is in
	 * a wrong format.
	 */
	public Index(File filename, RouteFactory container) throws IOException {
		// Rows are keyed and sorted by the name column, so all rows for one street can be found
		// together by searchForDuplicates.
		super(filename, NAME_FIELD);
		this.container = container;
	}
	
	/**
	 * Unsupported method.
	 * No "id" in an Index object so search by intersection on each node.
	 * @see Database#searchById(Object).
	 */
	@Override
	public List<Node> searchById(String name) throws IOException {
		// A name can appear on many rows, so there is no single result to return; use
		// searchByDuplicateId instead.
		throw new UnsupportedOperationException("Index contains duplicates");
	}

	/**
	 * Unsupported method.
	 * No "id" in an Index object so search by intersection on each node.
	 * @see Database#searchById(Object,Bufferable).
	 */
	@Override
	public List<Node> searchById(String id, Bufferable owner) throws IOException {
		throw new UnsupportedOperationException("Index contains duplicates");
	}

	/**
	 * Returns a list of list of nodes with the same name.
	 * @param name The name of the street
	 * @return List of list of nodes. Outer list represents a Way and
	 * inner list represents a node on that Way with the same name.
	 */
	@Override
	public List<List<Node>> searchByDuplicateId(String name) throws IOException {
		// Each matching row stands for one way, so a street name found on three rows gives three
		// inner lists.
		List<Map<String, String>> linesFound = super.searchForDuplicates(name);
		List<List<Node>> results = new ArrayList<List<Node>>();
		
		for (Map<String, String> line: linesFound) {
			List<Node> nodes = new ArrayList<Node>();
			// A row with no nodes column still adds an empty list, so the outer size always equals
			// the number of rows found.
			if (line != null && line.get(NODES_FIELD) != null) {
				String nodesStr = line.get(NODES_FIELD);
				
				// index file has nodeIds separated by commas
				String[] nodeIdList = nodesStr.split(NODE_DELIMITER);
				for (String nodeId: nodeIdList) {
					// getNodeById is called for each id in the order given in the file, so node
					// order within a way is preserved.
					nodes.add(container.getNodeById(nodeId));
				}
			}
			results.add(nodes);
		}
		
		return results;
		
	}
	
}
