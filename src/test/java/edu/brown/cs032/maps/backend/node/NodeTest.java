package edu.brown.cs032.maps.backend.node;

import edu.brown.cs032.maps.backend.BadIdException;
import edu.brown.cs032.maps.backend.RouteFactory;
import edu.brown.cs032.maps.backend.way.Way;
import edu.brown.cs032.structures.graph.Vertex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the node, which is currently the only 'real' object in the new backend.
 * To test, make new test files (or change the default test data files)
 */
public class NodeTest {

    /**
     * For threading tests, a class to repeatedly access the edges of a list of nodes.
     */
    private static class NodeAccesser implements Runnable {
        List<? extends Node> nodes;

        public NodeAccesser (List<? extends Node> m) {
            nodes = m;
        }

        @Override public void run () {
            // Reads edges on purpose while NodeDeleter clears the same node's buffer, so loads and
            // clears keep crossing.
            for (int i = 0; i < 5000; i++) {
                for (Node n : nodes) {
                    n.getEdges();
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
     * For threading tests, a class to repeatedly drop the buffers of a list of nodes
     */
    private static class NodeDeleter implements Runnable {

        List<? extends BufferedNode> nodes;

        public NodeDeleter (List<? extends BufferedNode> m) {
            nodes = m;
        }

        @Override public void run () {
            for (int i = 0; i < 5000; i++) {
                for (BufferedNode n : nodes) {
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

    String[] nodeIds = {
                               "/n/4015.7374.527767659", /* dead end */
                               "/n/4016.7374.527767844",
                               "/n/4016.7374.527767845",
                               "/n/4016.7374.527767846",
                               /* In the middle of a two-way path split into three */
                               "/n/4016.7374.527767850", };
    String[] wayIds =
            { /* North edge to complex surrounding west farm quad */
        "/w/4015.7374.42295268.0.1",
        /* The south edge of that square from above */
        "/w/4016.7374.42295268.0.2",
        /* First part of the one-way to West farm */
        "/w/4016.7374.42295268.1.1",
        /* Second part of the one - way */
        "/w/4016.7374.42295268.1.2",
        /* The path that goes through the middle of that one-way */
        "/w/4016.7374.42295268.2.1",
        /* The path that surrounds the north edge of that path */
        "/w/4016.7374.42295268.2.2",
        /* The edge that goes from that complex to the south cross walk. */
        "/w/4016.7374.42295268.3.1" };

    RouteFactory container = null;

    public NodeTest () throws IOException {
        container = RouteFactory.getTestRouteFactory();
    }

    /**
     * Tests buffering of the nodes
     */
    @Test
    public void testBuffering () {
        BufferedNode a = container.getNodeById(nodeIds[0]);
        // Holds only if no earlier getter on this ID loaded the node in the same factory, since
        // the factory caches node objects.
        Assert.assertFalse(a.isBuffered());
        a.getLat();
        Assert.assertTrue(a.isBuffered());
        a.clearBuffer();
        Assert.assertFalse(a.isBuffered());
    }

    /**
     * Checks if a node is in a location
     *
     */
    @Test
    public void testLookup () {
        BufferedNode a = container.getNodeById(nodeIds[0]);
        Assert.assertTrue(a.getEdges().size() == 1);
        Assert.assertTrue(a.getLat() == (40.1581762));
        Assert.assertTrue(a.getLng() == (-73.7485663));
        BufferedNode c = container.getNodeById(nodeIds[2]);
        Assert.assertTrue(c.getLat() == 40.1615135);
        Assert.assertTrue(c.getLng() == -73.7479794);
        Assert.assertTrue(c.getEdges().size() == 2);

    }

    /**
     * Tests if a vertex can return its edges in both trivial and nontrivial situations
     */
    @Test
    public void testVertexInterface () {
        Vertex<Way> a = container.getNodeById(nodeIds[0]);
        Assert.assertTrue(a.getEdges().size() == 1);
        Assert.assertTrue(a.getEdges().get(0).equals(
                container.getWayById("/w/4015.7374.42295268.0.1")));

        Vertex<Way> b = container.getNodeById(nodeIds[4]);
        Assert.assertTrue(b.getEdges().size() == 2);
        // Edge order follows the ways field of the node's row in the test file.
        Assert.assertTrue(b.getEdges().get(0).equals(
                container.getWayById("/w/4016.7374.42295268.3.2")));
        Assert.assertTrue(b.getEdges().get(1).equals(
                container.getWayById("/w/4016.7374.42295268.4.1")));

    }

    /**
     * Tests what happens when a node is created with the wrong ID
     */
    @Test(expected = BadIdException.class)
    public void testBadId () {
        BufferedNode a = container.getNodeById("thisain'tanid");
        // The failure comes from the lazy load on first access, not from getNodeById.
        @SuppressWarnings ("unused") double lan = a.getLat();
    }

    /**
     * Tests if nodes with bad latitudes tell us off
     */
    @Test(expected = IllegalCoordinateException.class)
    public void testBadLat () {
        // 95 is above the latitude limit of 90.
        @SuppressWarnings ("unused") NodeData a = new NodeData(95, 2,null);
    }

    /**
     * Test if nodes with bad longitudes tell us off
     */
    @Test(expected = IllegalCoordinateException.class)
    public void testBadLng () {
        // 190 is above the longitude limit of 180.
        @SuppressWarnings ("unused") NodeData a = new NodeData(3, 190,null);
    }

    /**
     * Make sure nodes can be manipulated in a situation of high, trivial concurrency
     */
    @Test
    public void testConcurrent () throws InterruptedException {

        final BufferedNode a = container.getNodeById(nodeIds[0]);
        @SuppressWarnings ("unused") final BufferedNode b = container.getNodeById(nodeIds[1]);
        List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
        Thread accesser = new Thread(new NodeAccesser(Arrays.asList(new BufferedNode[] { a })));
        accesser.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
        accesser.start();
        Thread deleter = new Thread(new NodeDeleter(Arrays.asList(new BufferedNode[] { a })));
        deleter.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
        deleter.start();
        // Both threads are joined, and an error in either fails the test.
        accesser.join();
        deleter.join();
        Assert.assertTrue(failures.toString(), failures.isEmpty());
    }

}
