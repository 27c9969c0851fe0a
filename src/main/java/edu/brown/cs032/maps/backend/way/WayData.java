package edu.brown.cs032.maps.backend.way;

import edu.brown.cs032.maps.backend.node.Node;

/**
 * Wrapper class for the data of a Way.
 * 
 */
public class WayData {
	/**
	 * Represents the starting point of a Way.
	 */
	public final Node start;
	/**
	 * Represents the ending point of a Way.
	 */
	public final Node end;
	/**
	 * Represents the name of a Way.
	 */
	public final String name;

	/**
	 * The constructor of a WayData.
	 * 
	 * @param s represents starting point of a way
	 * @param e represents ending point of a way
	 * @param name represents the name of the way
	 */
	public WayData(Node s, Node e, String name) {
		// Fields are final, so a buffered WayData never changes; reloading after clearBuffer
		// builds a fresh instance.
		this.start = s;
		this.end = e;
		this.name = name;
	}
}
