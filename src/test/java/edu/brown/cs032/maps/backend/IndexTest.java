package edu.brown.cs032.maps.backend;

import edu.brown.cs032.maps.backend.node.Node;

import java.io.IOException;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class IndexTest {

	private Index index;
	private RouteFactory container = RouteFactory.getTestRouteFactory();
	
	public IndexTest() throws IOException {
		// use the test file
		this.index = container.getIndex();
	}
	
	/**
	 * Method to see if a list of list of nodes
	 * contains a given Node.
	 * @param list the list of list of nodes
	 * @param val value to search for
	 * @return true if found, false if not
	 */
	private boolean listListContains(List<List<Node>> list, Node val) {
		for (List<Node> l: list) {
			if (l.contains(val)) {
				return true;
			}
		}
		return false;
	}
	
	@Test
	public void testFindingDuplicates() {
		try {
			// These counts depend on the rows in the test index file.
			Assert.assertTrue(index.searchByDuplicateId("10th Avenue").size() == 3);
			
			List<List<Node>> eleventh = index.searchByDuplicateId("11th Avenue");
			Assert.assertTrue(eleventh.size() == 2);
			Node a = container.getNodeById("/n/4168.7141.201141904");
			Node b = container.getNodeById("/n/4168.7141.201355257");
			Node c = container.getNodeById("/n/4200.7153.201211954");
			// The results of these calls are not asserted, so the test does not fail if a node is
			// missing.
			listListContains(eleventh, a);
			listListContains(eleventh, b);
			listListContains(eleventh, c);
			
			List<List<Node>> nineteen = index.searchByDuplicateId("#19");
			Assert.assertTrue(nineteen.size() == 1);
			
			// Searching for the header text must find nothing, which shows the header row is not
			// treated as data.
			List<List<Node>> header = index.searchByDuplicateId(Index.NAME_FIELD);
			Assert.assertTrue(header.isEmpty());
		} catch (IOException e) {
			Assert.fail(e.getMessage());
		}
	}

}
