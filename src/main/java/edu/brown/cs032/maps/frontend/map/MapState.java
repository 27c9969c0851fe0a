package edu.brown.cs032.maps.frontend.map;

import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapState implements Serializable {

	public static class Stream implements Serializable {
		private static final long serialVersionUID = 1L;

		public long loadedRadius;

		private List<MapLine> lines;

		public Stream(List<MapLine> lines, long rad) {
			this.lines = lines;

			this.loadedRadius = rad;
		}

		/**
		 * Returns all lines in the stream
		 * 
		 * @return all loaded lines
		 */
		public List<MapLine> getLines() {
			// The returned view reflects any later changes to the list passed in.
			return Collections.unmodifiableList(lines);
		}

	}

	/**
	 * Orders map states by their loaded radius.
	 */
	public static class RadiusComparator implements Comparator<MapState> {

		@Override
		public int compare(MapState a, MapState b) {
			// The long difference is cast to int, which can overflow and flip the sign once radii
			// differ by more than the int range.
			return (int) (a.getLoadedRadius() - b.getLoadedRadius());
		}

	}

	/**
	 * The lines (actually edges).
	 */
	private List<MapLine> lines;

	/**
	 * The points in the map.
	 */
	private List<MapPoint> points;

	private static final long serialVersionUID = 1L;

	/**
	 * The radius loaded around the center of this state.
	 */
	private long loadedRadius = 0;

	private long xCenter, yCenter;

	private Point suggestedCenter;

	/**
	 * Creates a new empty map state with default center.
	 */
	public MapState() {
		points = new ArrayList<MapPoint>();
		lines = new ArrayList<MapLine>();
		// Points at defaultLat and defaultLng. The map coordinates are cast to int, which holds
		// any longitude or latitude times one million.
		suggestedCenter = new Point((int) MapPoint.lngToX(defaultLng), (int) MapPoint.latToY(defaultLat));
		xCenter = suggestedCenter.x;
		yCenter = suggestedCenter.y;
	}

	/**
	 * Stores a new map state with the given values.
	 * 
	 * @param points
	 *            points in the map
	 * @param lines
	 *            lines in the map
	 * @param x
	 *            x center of state
	 * @param y
	 *            y center of state
	 * @param rad
	 *            radius of the area
	 */
	public MapState(List<MapPoint> points, List<MapLine> lines, long x, long y, long rad) {
		// Runs the default constructor first, so the suggested center stays at the default
		// location while the load center comes from x and y.
		this();
		this.points = points;
		this.lines = lines;
		loadedRadius = rad;

		xCenter = x;
		yCenter = y;
	}

	public List<MapLine> getLines() {
		return Collections.unmodifiableList(lines);
	}

	/**
	 * Gets the radius searched for the current display.
	 * 
	 * @return the radius searched for the data shown.
	 */
	public long getLoadedRadius() {
		return loadedRadius;
	}

	public List<MapPoint> getPoints() {
		return Collections.unmodifiableList(points);
	}

	public Point getSuggestedCenter() {
		return suggestedCenter;
	}

	/**
	 * Get x coordinate of the center of this map state.
	 * 
	 * @return the center x coordinate used for the load.
	 */
	public long getXCenter() {
		return xCenter;
	}

	/**
	 * Get y coordinate of the center of this map state.
	 * 
	 * @return the center y coordinate used for the load.
	 */
	public long getYCenter() {
		return yCenter;
	}

	/**
	 * Sets the suggested center for this map.
	 * 
	 * @param x
	 *            the suggested center
	 */
	public void setSuggestedCenter(Point x) {
		this.suggestedCenter = x;
	}

	public MapState stream(Stream s) {
		// Returns a new state with the stream's lines appended and its radius replacing the old
		// one. This state is left unchanged, and the points list is shared rather than copied.
		List<MapLine> newLines = new ArrayList<MapLine>(lines);
		newLines.addAll(s.getLines());

		return new MapState(points, newLines, xCenter, yCenter, s.loadedRadius);

	}

	@Override
	public String toString() {
		return "MapState " + points.size() + " points " + lines.size() + " lines " + loadedRadius + " radius ";
	}

	private static final double defaultLat = 41.204, defaultLng = -71.283;
}
