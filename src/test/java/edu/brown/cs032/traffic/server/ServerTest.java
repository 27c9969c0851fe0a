package edu.brown.cs032.traffic.server;

import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.maps.frontend.map.MapPoint;
import edu.brown.cs032.traffic.client.NetworkedMapController;
import edu.brown.cs032.traffic.request.DijkstraRequest;
import edu.brown.cs032.traffic.request.IntersectionRequest;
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
import java.util.Arrays;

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
		feed = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server = new Server("data/ways.tsv", "data/nodes.tsv", "data/index.tsv", "localhost", feed.getLocalPort(), 0);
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
			ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.writeObject(request);
			out.flush();
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			RequestResult result;
			do {
				result = (RequestResult) in.readObject();
			} while (!result.isFinalResult());
			return result;
		}
	}

	@Test
	public void testTrafficReroutesAndIntersectionAnswersNode() throws Exception {
		Node start = server._backend.findIntersection("Thayer Street", "Waterman Street").get(0);
		Node end = server._backend.findIntersection("Hope Street", "Angell Street").get(0);
		DijkstraRequest route = new DijkstraRequest(Arrays.asList(new MapPoint(start), new MapPoint(end)));
		String instructions = ((DijkstraRequest.Result) send(route)).instructions;
		Assert.assertTrue(instructions.contains("Waterman Street"));

		PrintWriter traffic = new PrintWriter(feedConnection.getOutputStream(), true);
		// A bad line is skipped and the lines after it still count.
		traffic.println("Waterman Street");
		traffic.println("Waterman Street\t10");
		for (int i = 0; i < 100 && instructions.contains("Waterman Street"); i++) {
			Thread.sleep(50);
			instructions = ((DijkstraRequest.Result) send(route)).instructions;
		}
		Assert.assertFalse(instructions.contains("Waterman Street"));
		Assert.assertTrue(instructions.contains("Angell Street"));

		IntersectionRequest.Result crossing =
				(IntersectionRequest.Result) send(new IntersectionRequest("Thayer Street", "Waterman Street"));
		Assert.assertEquals(start.getId(), crossing.intersection.getNodeId());
	}

	@Test
	public void testNetworkedWindowCentresOnIntersection() throws Exception {
		NetworkedMapController controller = new NetworkedMapController("localhost", server._socket.getLocalPort());
		MapDisplay display = new MapDisplay();
		controller.setDisplay(display);
		MapPoint crossing = new MapPoint(server._backend.findIntersection("Brook Street", "Meeting Street").get(0));
		controller.selectIntersectionOf("Brook Street", "Meeting Street");
		for (int i = 0; i < 100 && display.getCenter().x != crossing.x; i++) {
			Thread.sleep(50);
		}
		EventQueue.invokeAndWait(() -> { });
		Assert.assertEquals(new Point((int) crossing.x, (int) crossing.y), display.getCenter());
	}
}
