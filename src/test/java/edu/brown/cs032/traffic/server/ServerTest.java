/*
 * Starts a real Server on the sample map before each test. The traffic feed is a loopback socket
 * opened here: the Server connects to it, the test keeps that connection, and only then starts the
 * server; after each test the server is killed and the feed closed. The send helper writes one
 * request as a serialized object and reads results until the final one. The tests check that
 * traffic lines change routes, that the networked window centres on a found intersection, and that
 * a stream cut off after one result leaves the window on that result.
 */
package edu.brown.cs032.traffic.server;

import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.maps.frontend.map.MapPoint;
import edu.brown.cs032.maps.frontend.map.MapState;
import edu.brown.cs032.traffic.client.NetworkedMapController;
import edu.brown.cs032.traffic.client.RequestHandler;
import edu.brown.cs032.traffic.request.DijkstraRequest;
import edu.brown.cs032.traffic.request.IntersectionRequest;
import edu.brown.cs032.traffic.request.NodesInRegionRequest;
import edu.brown.cs032.traffic.request.Request;
import edu.brown.cs032.traffic.request.RequestResult;

import java.awt.EventQueue;
import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingWorker.StateValue;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs a Server on the sample map, on a free port, with a traffic feed socket opened here.
 */
public class ServerTest {

	private ServerSocket feed;
	private Socket feedConnection;
	private Server server;

	@Before
	public void startServer() throws IOException {
		// Port 0 takes any free port, and binding to loopback keeps the feed on this machine.
		feed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server = new Server("data/ways.tsv", "data/nodes.tsv", "data/index.tsv", "localhost", feed.getLocalPort(), 0);
		// accept waits for the Server's connection to the feed and keeps that socket so tests can
		// write traffic lines into it; start runs only after that connection arrives.
		feedConnection = feed.accept();
		server.start();
	}

	@After
	public void stopServer() throws IOException {
		server.kill();
		feed.close();
	}

	/**
	 * Sends a request over a socket as RequestHandler does and returns the final result.
	 */
	private RequestResult send(Request request) throws IOException, ClassNotFoundException {
		try (Socket socket = new Socket("localhost", server._socket.getLocalPort())) {
			// The request is written and flushed before the ObjectInputStream is built, because
			// that constructor blocks until it reads the other side's stream header.
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.writeObject(request);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			RequestResult result;
			// Results that come before the final one are read and thrown away.
			do {
				result = (RequestResult) in.readObject();
			} while (!result.isFinalResult());
			return result;
		}
	}

	@Test
	public void testTrafficReroutesAndIntersectionAnswersNode() throws Exception {
		// The end points come straight from the backend, using the first node of each
		// intersection.
		Node start = server._backend.findIntersection("Thayer Street", "Waterman Street").get(0);
		Node end = server._backend.findIntersection("Hope Street", "Angell Street").get(0);
		DijkstraRequest route = new DijkstraRequest(Arrays.asList(new MapPoint(start), new MapPoint(end)));
		String instructions = ((DijkstraRequest.Result) send(route)).instructions;
		Assert.assertTrue(instructions.contains("Waterman Street"));

		PrintWriter traffic = new PrintWriter(feedConnection.getOutputStream(), true);
		// A bad line is skipped and the lines after it still count.
		traffic.println("Waterman Street");
		// A well-formed line is a street name, a tab and a multiplier; a multiplier of 10 is
		// expected to push the route off Waterman Street.
		traffic.println("Waterman Street\t10");
		// Traffic takes effect in the background, so the route is asked for again every 50 ms, up
		// to 100 times (five seconds).
		for (int i = 0; i < 100 && instructions.contains("Waterman Street"); i++) {
			Thread.sleep(50);
			instructions = ((DijkstraRequest.Result) send(route)).instructions;
		}
		Assert.assertFalse(instructions.contains("Waterman Street"));
		Assert.assertTrue(instructions.contains("Angell Street"));

		IntersectionRequest.Result crossing =
				(IntersectionRequest.Result) send(new IntersectionRequest("Thayer Street", "Waterman Street"));
		// The intersection request should give the same node that the backend gave directly.
		Assert.assertEquals(start.getId(), crossing.intersection.getNodeId());
	}

	@Test
	public void testNetworkedWindowCentresOnIntersection() throws Exception {
		NetworkedMapController controller = new NetworkedMapController("localhost", server._socket.getLocalPort());
		MapDisplay display = new MapDisplay();
		controller.setDisplay(display);
		MapPoint crossing = new MapPoint(server._backend.findIntersection("Brook Street", "Meeting Street").get(0));
		controller.selectIntersectionOf("Brook Street", "Meeting Street");
		// This waits up to five seconds for the display's x to reach the crossing.
		for (int i = 0; i < 100 && display.getCenter().x != crossing.x; i++) {
			Thread.sleep(50);
		}
		// An empty invokeAndWait returns only after all events queued before it have run, so the
		// display has applied every pending update.
		EventQueue.invokeAndWait(() -> { });
		Assert.assertEquals(new Point((int) crossing.x, (int) crossing.y), display.getCenter());
	}

	/**
	 * A stream that ends after its first result, as when the server fails partway, leaves the
	 * window on that result with no error on the event thread.
	 */
	@Test
	public void testNetworkedWindowKeepsResultOfDroppedStream() throws Exception {
		List<Throwable> failures = new ArrayList<>();
		// The handler records any exception thrown on the event thread, so failures there fail
		// this test instead of only printing.
		EventQueue.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler((t, e) -> failures.add(e)));
		MapDisplay display = new MapDisplay();
		MapState before = display.getState();
		// This socket stands in for the server: it answers with a single non-final result and then
		// closes.
		try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			NetworkedMapController controller = new NetworkedMapController("localhost", dropping.getLocalPort());
			controller.setDisplay(display);
			RequestHandler handler = new RequestHandler(new NodesInRegionRequest(0, 0), "localhost", dropping.getLocalPort(), controller);
			handler.execute();
			try (Socket client = dropping.accept()) {
				// The request is read so the handler's write completes, and its contents are
				// ignored.
				new ObjectInputStream(new BufferedInputStream(client.getInputStream())).readObject();
				ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
				out.writeObject(new NodesInRegionRequest.InitialDataResult(server._backend.getPartialDataForArea(0, 0, 1)));
				out.flush();
				// The display is expected to swap its state object once the result arrives.
				for (int i = 0; i < 100 && display.getState() == before; i++) {
					Thread.sleep(50);
				}
			}
			// Closing the client socket ends the stream, and this loop then waits for the handler
			// to finish.
			for (int i = 0; i < 100 && handler.getState() != StateValue.DONE; i++) {
				Thread.sleep(50);
			}
		}
		// The default handling of event-thread exceptions is restored so later tests are not
		// affected.
		EventQueue.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
		// This compares object identity, so it passes only if the display holds a new state
		// object.
		Assert.assertNotSame(before, display.getState());
		Assert.assertTrue(failures.toString(), failures.isEmpty());
	}
}
