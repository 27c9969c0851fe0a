/*
 * Holds one road segment in map units, plus the way's id, name and traffic taken from a Way. One
 * constructor copies endpoints from existing MapPoints, and the other converts the way's start and
 * end coordinates itself.
 */
package edu.brown.cs032.maps.frontend.map;

import edu.brown.cs032.maps.backend.way.Way;

import java.io.Serializable;

public class MapLine implements Serializable {
	private static final long serialVersionUID = 1L;
	public final long x1, y1, x2, y2;
	private String name;
	private String wayId;
	private final double traffic;

	public MapLine(MapPoint start, MapPoint end, Way w) {
		this.x1 = start.x;
		this.y1 = start.y;

		this.x2 = end.x;
		this.y2 = end.y;

		this.wayId = w.getId();

		this.name = w.getName();
		this.traffic = w.getTraffic();
	}

	public MapLine(Way w) {
		// Uses the same scaling as MapPoint, so both constructors give matching coordinates.
		this.x1 = MapPoint.lngToX(w.getStart().getLng());
		this.x2 = MapPoint.lngToX(w.getEnd().getLng());

		this.y1 = MapPoint.latToY(w.getStart().getLat());
		this.y2 = MapPoint.latToY(w.getEnd().getLat());

		this.wayId = w.getId();
		this.name = w.getName();
		this.traffic = w.getTraffic();
	}

	public double getTraffic() {
		return traffic;
	}

	public String getWayId() {
		return wayId;
	}

	public String getName() {
		return name;
	}

	/**
	 * Skips the square root, so (0,0) to (3,4) gives 25.
	 */
	public long lengthSquared() {
		final long xDiff = x1 - x2;
		final long yDiff = y1 - y2;
		return xDiff * xDiff + yDiff * yDiff;
	}

	/**
	 * Hashes only the way id, so lines without an id hash to 0.
	 */
	@Override
	public int hashCode() {
		return wayId == null ? 0 : wayId.hashCode();
	}

}
