package edu.brown.cs032.maps.backend.way;

import edu.brown.cs032.maps.backend.BadIdException;
import edu.brown.cs032.maps.backend.RouteFactory;
import edu.brown.cs032.maps.backend.node.Node;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the classes {@link WayDatabase} and {@link BufferedWay} in various scenarios.
 * 
 */
public class WayTest {

	/**
	 * Prepares a RouteFactory to be used by the test cases.
	 * 
	 * @throws IOException if RouteFactory cannot be initialized
	 */
	public WayTest() throws IOException {
		container = RouteFactory.getTestRouteFactory();
	}

	// The RouteFactory used to read in Way and {@link Node} data.
	RouteFactory container = null;

	/**
	 * Tests that a Way's data is buffered when accessed and released when the buffer is cleared.
	 */
	@Test
	public void testBuffering() {
		BufferedWay a = container.getWayById(wayIds[0]);
		// Ways start unbuffered: obtaining one reads nothing until a getter needs the data.
		Assert.assertFalse(a.isBuffered());
		a.getStart();
		Assert.assertTrue(a.isBuffered());
		a.clearBuffer();
		Assert.assertFalse(a.isBuffered());
	}

	/**
	 * Tests the retrieval of way data after being processed by a database.
	 */
	@Test
	public void testLookup() {
		// search using WayDatabase for the ways and nodes (id->Node, variable naming is simply done for convenience)
		BufferedWay a = container.getWayById(wayIds[0]);
		Assert.assertTrue(a.getName().equals("United States of America"));
		Assert.assertTrue(a.getStart().equals(container.getNodeById(nodeIds[0])));
		Assert.assertTrue(a.getEnd().equals(container.getNodeById(nodeIds[2])));

		BufferedWay b = container.getWayById(wayIds[6]);
		Assert.assertTrue(b.getName().equals("United States of America"));
		Assert.assertTrue(b.getStart().equals(container.getNodeById(nodeIds[1])));
		Assert.assertTrue(b.getEnd().equals(container.getNodeById(nodeIds[4])));
		// Bounds are loose because the weight is a distance in coordinate units times traffic, and
		// traffic is 1.0 for these names with the default constructor.
		Assert.assertTrue(b.getWeight() < 0.01);
		Assert.assertTrue(b.getWeight() > 0.0);
	}

	/**
	 * Tests the {@link Edge} interface, a super interface of {@link Way}.
	 */
	@Test
	public void testEdgeInterface() {
		// evaluation of edge predicate for way a
		BufferedWay a = container.getWayById(wayIds[0]);
		Assert.assertTrue(a.getWeight() < 0.01);
		Assert.assertTrue(a.getWeight() > 0.0);
		Node aStart = container.getNodeById(nodeIds[0]);
		Node aEnd = container.getNodeById(nodeIds[2]);
		Assert.assertTrue(a.areConnected(aStart, aEnd));
		// Reversed arguments must fail, confirming that edges are directed.
		Assert.assertFalse(a.areConnected(aEnd, aStart));
		// The end node has no outgoing neighbour.
		Assert.assertTrue(a.getConnectedNodes(aEnd).isEmpty());
		Assert.assertTrue(a.getConnectedNodes(aStart).get(0).equals(aEnd));
		Assert.assertTrue(a.getConnectedNodes(aStart).size() == 1);
		Assert.assertTrue(a.isConnected(aStart));
		Assert.assertTrue(a.isConnected(aEnd));

		// evaluation of edge predicate for way b
		BufferedWay b = container.getWayById(wayIds[6]);
		Assert.assertTrue(b.getWeight() < 0.01);
		Assert.assertTrue(b.getWeight() > 0.0);
		Node bStart = container.getNodeById(nodeIds[1]);
		Node bEnd = container.getNodeById(nodeIds[4]);
		Assert.assertTrue(b.areConnected(bStart, bEnd));
		Assert.assertFalse(b.areConnected(bEnd, bStart));
		Assert.assertTrue(b.getConnectedNodes(bEnd).isEmpty());
		Assert.assertTrue(b.getConnectedNodes(bStart).get(0).equals(bEnd));

		Assert.assertTrue(b.getConnectedNodes(bStart).size() == 1);
		Assert.assertTrue(b.isConnected(bStart));
		Assert.assertTrue(b.isConnected(bEnd));
	}

	/**
	 * Tests the behavior of the way interface when an attempt is made to find a way that doesn't exist.
	 */
	@Test(expected = BadIdException.class)
	public void testBadId() {
		// The factory hands back a way even for an unknown ID; the failure only appears on first
		// data access.
		BufferedWay a = container.getWayById("thisain'tanid");
		a.getName();
	}

	/**
	 * Tests that the preprocessing of ways yields identical data to that of standard disk input.
	 * 
	 * @throws IOException if RouteFactory cannot be initialized
	 */
	@Test
	public void testWayPreprocessing() throws IOException {
		RouteFactory preprocessedContainer = RouteFactory.getTestRouteFactory();
		// The preprocessed factory may build ways that read by file position, so this compares
		// them against ID lookups on the same rows.
		preprocessedContainer.preprocessWays();

		// verify buffered ways are equivalent
		for (String wayId : wayIds) {
			Way preprocessedWay = preprocessedContainer.getWayById(wayId);
			Way normalWay = container.getWayById(wayId);
			// Equality here depends on both factories' databases comparing equal, not only on the
			// ID.
			Assert.assertTrue(preprocessedWay.equals(normalWay));
			Assert.assertTrue(preprocessedWay.getStart().equals(normalWay.getStart()));
			Assert.assertTrue(preprocessedWay.getEnd().equals(normalWay.getEnd()));
		}

	}

	/**
	 * Tests the garbage collection method of Ways while another thread is trying to access its data, ensuring that it
	 * does not throw any NullPointerExceptions and that the program doesn't crash.
	 */
	@Test
	public void testConcurrent() throws InterruptedException {
		BufferedWay a = container.getWayById(wayIds[0]);
		BufferedWay b = container.getWayById(wayIds[1]);
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		// The accessor and deleter run on the same two ways at once to exercise the synchronized
		// load and clear paths.
		Thread accesser = new Thread(new WayAccesser(Arrays.asList(a, b)));
		accesser.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
		accesser.start();

		Thread deleter = new Thread(new WayDeleter(Arrays.asList(a, b)));
		deleter.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
		deleter.start();

		// Both threads are joined, and a failure inside either fails this test.
		accesser.join();
		deleter.join();
		Assert.assertTrue(failures.toString(), failures.isEmpty());
	}

	/**
	 * Runnable derivation that continuously attempts to call functions on the Way.
	 */
	static private class WayAccesser implements Runnable {

		List<? extends Way> nodes;

		public WayAccesser(List<? extends Way> m) {
			nodes = m;
		}

		@Override
		public void run() {
			// Each of the 5000 rounds may trigger a reload when the deleter has just cleared the
			// buffer.
			for (int i = 0; i < 5000; i++) {
				for (Way n : nodes) {
					n.getStart();
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Runnable derivation that continuously attempts to clear the buffer of the BufferedWay.
	 */
	static private class WayDeleter implements Runnable {

		List<? extends BufferedWay> nodes;

		public WayDeleter(List<? extends BufferedWay> m) {
			nodes = m;
		}

		@Override
		public void run() {
			for (int i = 0; i < 5000; i++) {
				for (BufferedWay n : nodes) {
					n.clearBuffer();
				}
			}
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// these Way IDs align with Node IDs
	String[] wayIds = new String[]{//
			"/w/4015.7374.42295268.0.1",//
			"/w/4016.7374.42295268.0.2", //
			"/w/4016.7374.42295268.1.1", //
			"/w/4016.7374.42295268.1.2", //
			"/w/4016.7374.42295268.2.1", //
			"/w/4016.7374.42295268.2.2", //
			"/w/4016.7374.42295268.3.1"};

	String[] nodeIds = new String[]{//
			"/n/4015.7374.527767659",//
			"/n/4016.7374.527767844", //
			"/n/4016.7374.527767845", //
			"/n/4016.7374.527767846", //
			"/n/4016.7374.527767850"};

}
