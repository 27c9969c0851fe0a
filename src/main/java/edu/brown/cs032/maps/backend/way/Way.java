package edu.brown.cs032.maps.backend.way;

import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.structures.graph.Edge;

/**
 * An interface implemented by all Ways, which represent a weighted path between two nodes.
 * 
 */
public interface Way extends Edge<Node> {
	/**
	 * Gets the name associated with the {@link Way}.
	 * 
	 * @return String name of a Way
	 */
	public String getName();

	/**
	 * Gets the {@link Node} at the starting point of the {@link Way}.
	 * 
	 * @return the start of the Way, represented by a Node
	 */
	public Node getStart();

	/**
	 * Gets the {@link Node} at the ending point of the {@link Way}.
	 * 
	 * @return the end of the Way, represented by a Node
	 */
	public Node getEnd();

	/**
	 * Gets the ID used to refer to the database entry.
	 * 
	 * @return ID of the way used to search the database
	 */
	public String getId();

	/**
	 * Gets a measurement of the traffic of this Way, calculated to factor into the weight calculations of the Edge.
	 * 
	 * @return the traffic as a double
	 */
	public double getTraffic();
}
