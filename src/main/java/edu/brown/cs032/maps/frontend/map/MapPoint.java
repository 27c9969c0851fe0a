/*
 * Converts between degrees and integer map units of a millionth of a degree. The y axis is
 * negated, so that north gets a smaller y, as in screen coordinates. Points built from a Node keep
 * its id, and points built from ints have none.
 */
package edu.brown.cs032.maps.frontend.map;

import edu.brown.cs032.maps.backend.node.Node;

import java.io.Serializable;

public class MapPoint implements Serializable {
	private static final long serialVersionUID = 1L;
	public final long x, y;
	private String nodeId;
	private static final double UNITS_PER_DEGREE = 1000000;

	public static double xToLng(long x) {
		return x / UNITS_PER_DEGREE;
	}

	public static double yToLat(long y) {
		return -(double) y / UNITS_PER_DEGREE;
	}

	public static double radiusToCurvedRadius(long r) {
		return r / UNITS_PER_DEGREE;
	}

	/**
	 * Truncates before negating. For example, latitude 41.204 gives y = -41204000, and yToLat
	 * turns that back into 41.204.
	 */
	public static long latToY(double lat) {
		return (-(long) (lat * UNITS_PER_DEGREE));
	}

	public static long lngToX(double lng) {
		return (long) (lng * UNITS_PER_DEGREE);
	}

	public static long curvedRadiusToRadius(double r) {
		return (long) (r * UNITS_PER_DEGREE);
	}

	public MapPoint(Node n) {

		this.x = (long) (n.getLng() * UNITS_PER_DEGREE);
		this.y = (-(long) (n.getLat() * UNITS_PER_DEGREE));

		nodeId = n.getId();
	}

	public MapPoint(int xPos, int yPos) {
		x = xPos;
		y = yPos;
		nodeId = null;
	}

	public String getNodeId() {
		return nodeId;
	}

	/**
	 * Hashes only the node id, so every point without one hashes to 0.
	 */
	@Override
	public int hashCode() {
		return nodeId == null ? 0 : nodeId.hashCode();
	}

	/**
	 * Euclidean distance in map units, so (0,0) to (3,4) gives 5.
	 */
	public static double distance(long x1, long y1, long x2, long y2) {
		final double xDiff = x1 - x2;

		final double yDiff = y1 - y2;

		return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
	}

	@Override
	public String toString() {

		return "Point for ID " + nodeId;
	}
}
