package edu.brown.cs032.traffic.request;

import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.maps.frontend.map.MapPoint;
import edu.brown.cs032.maps.frontend.map.MapState;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

/**
 * When the client wants to fetch data for an area, something like:
 * "Give me all the nodes I can see within two meters"
 * It results in an ObjectOutputStream of objects.
 */
public class NodesInRegionRequest implements Request {
	
	/**Pixelspace X and Y coordinates*/
	public final long x, y;
	
	/**Pixelspace search radius*/
	public static final long SEARCH_RADIUS = 240000;
	
	/**Something we should play with testing*/
	public static final double GROWTH_FACTOR = 2.0;
	
	/**The index of the next node to process 
	 * We should be careful about making this thread safe 
	 * */
	private transient int nextNodeToProcess = -1;
	/**
	 * Per-request progress kept on the server between calls to execute. It is transient, so it is
	 * never sent over the wire.
	 */
	private transient MapState clientMapState = null;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient fields deserialize as 0 and null. Without resetting the counter to -1, the first
	 * execute would skip the initial step and read a null clientMapState.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { 
		in.defaultReadObject();
	    nextNodeToProcess = -1;
	    clientMapState = null;
	}  
	
	public NodesInRegionRequest(long xCenter, long yCenter) {
		super();
		this.x = xCenter;
		this.y = yCenter;
	}
	
	public static class InitialDataResult implements RequestResult {

		private static final long serialVersionUID = 1L;
		
		public final MapState partialState;
		
		public InitialDataResult(MapState state) {
			this.partialState = state;
		}
		
		@Override
		public void execute(MapDisplay display) {
			display.setState(partialState);
		}

		@Override
		public boolean isSuccessful() {
			return partialState != null;
		}
		
		@Override
		public boolean isFinalResult() {
			return false;
		}
	}
	
	public static class StreamDataResult implements RequestResult {
		
		private static final long serialVersionUID = 1L;
		
		public final MapState.Stream mapStateStream;
		public boolean isFinal = false;
		
		public StreamDataResult(MapState.Stream stream, boolean isFinal) {
			this.mapStateStream = stream;
			this.isFinal = isFinal;
		}
		
		@Override
		public void execute(MapDisplay display) {
			// A null stream leaves the display untouched.
			if(mapStateStream == null) return;
			MapState currentState = display.getState();
			// The client merges the batch into its current state. Only the last batch marks the
			// state complete.
			MapState next = currentState.stream(this.mapStateStream);
			if(this.isFinal) {
				display.setCompleteState(next);
			} else {
				display.setState(next);
			}
		}
		
		@Override
		public boolean isSuccessful() {
			return true;
		}
		
		@Override
		public boolean isFinalResult() {
			return this.isFinal;
		}
	}

	@Override
	public RequestResult execute(MapBackend backend) {
		// A negative counter means this is the first call for the request.
		if(nextNodeToProcess < 0) {
			MapState newState = backend.getPartialDataForArea(x, y, SEARCH_RADIUS);
			this.clientMapState = newState;
			this.nextNodeToProcess = 0;
			// This result is not final, so ClientHandler calls execute again on the same object.
			return new InitialDataResult(newState);
		} else {
			//We're currently stateful
			List<MapPoint> points = clientMapState.getPoints();
			
			// Batch sizes double: next 0 gives last 2, then 2→6, 6→14, 14→30, which is batches of
			// 2, 4, 8 and 16 points.
			int last = (this.nextNodeToProcess + 1) * 2;
			boolean isDone = last >= points.size();
			// Clamping keeps subList in range. With no points, last becomes 0, the empty batch is
			// sent, and it is final.
			if(isDone) last = points.size();
			MapState.Stream stream = backend.streamWays(this.clientMapState, points.subList(nextNodeToProcess, last));
			nextNodeToProcess = last;
			// The server copy advances with the same stream the client applies, so later batches
			// see the same state.
			this.clientMapState = this.clientMapState.stream(stream);
			return new StreamDataResult(stream, isDone);
		}
	}

}
