/*
 * Looks up where two named streets meet, loads map data around that point and returns both so the
 * client can jump there. On the backend, execute finds the intersection nodes and takes the first.
 * It converts that node's longitude and latitude to pixel space and fetches a partial map state
 * within the region search radius. The Result then installs that state, centers on the point,
 * zooms to the minimum zoom and selects the point.
 */
package edu.brown.cs032.traffic.request;

import edu.brown.cs032.maps.backend.Logger;
import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.maps.frontend.map.MapPoint;
import edu.brown.cs032.maps.frontend.map.MapState;

import java.io.IOException;
import java.util.List;

/**
 * The client says "Give me data close to an intersection"
 *
 *<br><br>
 * That becomes 
 *<br><br>
 * A data request stream.
 */
public class IntersectionRequest implements Request {

	private static final long serialVersionUID = 1L;
	
	public final String firstStreet, secondStreet;
	
	public static class Result implements RequestResult {

		private static final long serialVersionUID = 1L;

		private MapState newState;
		public final MapPoint intersection;
		
		public Result(MapPoint intersection, MapState state) {
			this.intersection = intersection;
			this.newState = state;
		}
		
		@Override
		public String toString() {
			return "Intersection result. Intersection is " + intersection;
		}

		@Override
		public void execute(MapDisplay display) {
			// A failed lookup carries a null point and a null state, so the display is left
			// untouched.
			if(!this.isSuccessful()) return;
			
			display.setState(newState);
			display.setCenter(intersection);
			display.setZoom(MapDisplay.MIN_ZOOM);
			display.selectPoint(intersection);
		}

		@Override
		public boolean isSuccessful() {
			return intersection != null && newState != null;
		}

		@Override
		public boolean isFinalResult() {
			return true;
		}
		
	}
	
	/**
	 * Requests search for where two streets intersect
	 * @param streetA
	 * @param streetB
	 */
	public IntersectionRequest(String streetA, String streetB) {
		this.firstStreet = streetA;
		this.secondStreet = streetB;
	}
	
	@Override
	public RequestResult execute(MapBackend backend) {
		Logger.log("Executing this intersection request!");
		try {
			List<Node> nodes = backend.findIntersection(this.firstStreet, this.secondStreet);
			// No match yields a Result with both fields null. It reports itself as unsuccessful
			// but still ends the exchange as a final result.
			if(nodes == null || nodes.isEmpty()) 
				return new Result(null, null);
			Node intersection = nodes.get(0);
			MapState state = backend.getPartialDataForArea(
					MapPoint.lngToX(intersection.getLng()),
					MapPoint.latToY(intersection.getLat()),
					NodesInRegionRequest.SEARCH_RADIUS);
			return new Result(new MapPoint(intersection), state);
		} catch(IOException e) {
			e.printStackTrace();
			// Returning null here makes ClientHandler stop its loop without writing any reply.
			return null;
		}
	}
	
	@Override
	public String toString() {
		return "Request for intersection between " + this.firstStreet + " and " + this.secondStreet;
	}

}
