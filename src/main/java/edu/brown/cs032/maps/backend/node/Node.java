package edu.brown.cs032.maps.backend.node;

import edu.brown.cs032.maps.backend.way.Way;
import edu.brown.cs032.structures.graph.Euclidean;
import edu.brown.cs032.structures.graph.Vertex;

import java.util.List;

/** 
 * An interface which acts as wrapper for node. Nodes and buffered nodes can be accessed through 
 * this
 */
public interface Node extends Vertex<Way>, Euclidean {
	
	/**
	 * @return The latitude of this node
	 */
	public double getLat ();

	/**
	 * @return The longitude of this node
	 */
	public double getLng ();
	
	/**
	 * @return The list of ways starting at this node. Also used for getEdges.
	 */
	public List<Way> getWaysStartingHere ();
}
