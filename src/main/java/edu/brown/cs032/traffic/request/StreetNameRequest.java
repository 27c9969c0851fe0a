package edu.brown.cs032.traffic.request;

import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.traffic.client.NetworkedMapController;
import edu.brown.cs032.traffic.client.RequestHandler;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Request for loading every single valid street name from the server to the client for performing
 * the cool auto-focus feature!
 *
 */
public class StreetNameRequest implements Request {

	private static final long serialVersionUID = 1L;

	/**
	 * Adapts a network round trip to Future. The work happens in get(), not when the Handler is
	 * built.
	 */
	public static class Handler implements Future<List<String>> {
		RequestHandler handler;
		StreetNameRequest request;
		private NetworkedMapController controller;
		private String host; private int port;

		public Handler(StreetNameRequest r, String host, int port, NetworkedMapController controller) {
			this.controller = controller;
			this.request = r;
			this.host = host; this.port = port;
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning) {
			return false;
		}

		@Override
		public List<String> get() throws InterruptedException, ExecutionException {
			// Each call builds and runs a new RequestHandler, and nothing is cached between calls.
			this.handler = new RequestHandler(this.request, host, port, controller);
			this.handler.execute();
			// by doing a get we are rendering all this async stuff obsolete :/ 
			RequestResult r = this.handler.get();
			// Any other result type, including null, is rejected.
			if(!(r instanceof Result)) 
				throw new IllegalStateException("WTF");
			Result result = (Result) r;
			return result.getStreetNames();
		}

		@Override
		public List<String> get(long timeout, TimeUnit unit)
				throws InterruptedException, ExecutionException,
				TimeoutException {
			return null;
		}

		@Override
		public boolean isCancelled() {
			return false;
		}

		@Override
		public boolean isDone() {
			return false;
		}

	}


	public static class Result implements RequestResult {

		private static final long serialVersionUID = 1L;
		private List<String> streetNames;

		/**
		 * This is a really big structure
		 * @return an immutable wrapper around a list of every valid street name in OSM data
		 */
		public List<String> getStreetNames() {
			// A read-only view over the received list, not a copy. If the list is null this throws
			// NullPointerException.
			return Collections.unmodifiableList(this.streetNames);
		}

		@Override
		public void execute(MapDisplay display) {
			// Nothing is drawn; callers read the names through Handler.get().
			return;
		}

		@Override
		public boolean isSuccessful() {
			return streetNames != null;
		}

		@Override
		public boolean isFinalResult() {
			return true;
		}

		public Result(List<String> names) {
			this.streetNames = names;
		}

	}

	@Override
	public RequestResult execute(MapBackend backend) {
		List<String> names = backend.getAllStreetNames();
		return new Result(names);
	}

}
