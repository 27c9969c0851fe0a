/*
 * Carries a list of map points to the backend, which returns the route as lines plus turn-by-turn
 * text. The Result then highlights that route and shows the directions on the client display. The
 * request and its result are both serialized, and the single Result ends the exchange.
 */
package edu.brown.cs032.traffic.request;

import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.maps.frontend.map.MapLine;
import edu.brown.cs032.maps.frontend.map.MapPoint;

import java.util.List;

/**
 * Request class which should be used when the server needs to run dijkstra through a list of points
 *
 *
 */
public class DijkstraRequest implements Request {

	private List<MapPoint> path;

	private static final long serialVersionUID = 1L;

	public DijkstraRequest(List<MapPoint> list) {
		this.path = list;
	}

	public static class Result implements RequestResult {

		public final String instructions;
		private List<MapLine> points;
		private static final long serialVersionUID = 1L;

		public Result(List<MapLine> points, String instructions) {
			this.points = points;
			this.instructions = instructions;
		}

		@Override
		public void execute(MapDisplay display) {
			if(points.isEmpty()) {
				//can't do much
			} 

			display.showHighlightedPath(points);
			display.setTurnByTurnDirections(instructions);
		}

		@Override
		public boolean isSuccessful() {
			return points != null && instructions != null;
		}

		@Override
		public boolean isFinalResult() {
			return true;
		}

	}

	@Override
	public RequestResult execute(MapBackend backend) {
		List<MapLine> lines = backend.multipleDest(path);
		List<String> turns = MapBackend.getTurnByTurnInstructions(lines);
		// The backend's instructions are joined, each followed by a newline. Two turns "A" and "B"
		// give "A\nB\n", and no turns give an empty string.
		String instructions = "";
		for(String s : turns) {
			instructions += s + "\n";
		}
		return new Result(lines, instructions);

	}

}
