/*
 * Runs RouteFactory against the TSV data files: lookups that check node coordinates and each
 * node's starting ways against the test data, a constructor check for missing files, and
 * multithreaded runs. Worker runnables either walk every node from getAllNodes and iterate the
 * index, or run an A* search between two shared nodes. Each worker thread's uncaught exceptions go
 * into the failures list, which is asserted empty only after every thread is joined, so an error
 * inside a worker fails the test instead of just ending that thread.
 */
package edu.brown.cs032.maps.backend;

import edu.brown.cs032.maps.backend.node.BufferedNode;
import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.maps.backend.way.BufferedWay;
import edu.brown.cs032.maps.backend.way.Way;
import edu.brown.cs032.structures.graph.DijkstraSearch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

/**
 * Tests the RouteFactory (BufferedDatabaseContainer)
 *
 */
public class RouteFactoryTest {

    /**
     * For threading tests, a class to access all of the vertexes in a route factory.
     */
    public static class RouteFactoryUser implements Runnable {

        RouteFactory factory;
        int number = 0;

        public RouteFactoryUser (RouteFactory f, int n) {
            factory = f;
            number = n;
        }

        @Override
        public void run () {
            // Each of the 1000 rounds calls getAllNodes again, so threads race on the factory's
            // node map and on loading every node's data through getEdges.
            for (int i = 0; i < 1000; i++) {

                try {
                    List<Node> allNodes = factory.getAllNodes();
                    for (Node n : allNodes) {
                        n.getEdges();
                    }
                    // The empty body is enough: iterating the index concurrently is the whole
                    // check.
                    for (Map<String, String> entry : factory.getIndex()) {

                    }
                } catch (IOException e) {
                    // Assert.fail throws an AssertionError out of run, which reaches the uncaught
                    // exception handler the test installed on this thread.
                    Assert.fail("Test failed due to IO error" + e.getMessage ());
                    e.printStackTrace();
                }
            }
        }

    }

    public static class DijkstraUser implements Runnable {
        Node start;
        Node end;

        public DijkstraUser (Node a, Node b) {
            start = a;
            end = b;
        }

        @Override
        public void run () {
            // An exception here ends this worker thread; the test collects it through the thread's
            // uncaught exception handler.
            DijkstraSearch.aStar(start, end);
        }
    }

    /**
     * Index 0 is a dead end with exactly one edge, and index 2 has two edges; testMultipleLookups
     * relies on both counts.
     */
    String[] nodeIds = {
                               "/n/4015.7374.527767659", /* dead end */
                               "/n/4016.7374.527767844",
                               "/n/4016.7374.527767845",
                               "/n/4016.7374.527767846",
                               /* In the middle of a two-way path split into three */
                               "/n/4016.7374.527767850", };


    /**
     * JUnit 4 builds a new test instance per test method, so each test gets a fresh factory and an
     * empty failures list.
     */
    RouteFactory container = null;

    /** What the worker threads of a test threw, checked once they are joined. */
    List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());

    public RouteFactoryTest () throws IOException {
        container = RouteFactory.getTestRouteFactory();
    }

    /**
     * Checks node and way lookups against the test data
     */
    @Test
    public void testMultipleLookups () {
        BufferedNode a = container.getNodeById(nodeIds[0]);
        Assert.assertTrue(a.getEdges().size() == 1);
        Assert.assertTrue(a.getLat() == (40.1581762));
        Assert.assertTrue(a.getLng() == (-73.7485663));
        BufferedNode c = container.getNodeById(nodeIds[2]);
        Assert.assertTrue(c.getLat() == 40.1615135);
        Assert.assertTrue(c.getLng() == -73.7479794);
        BufferedWay cw1 =
                container.getWayById("/w/4016.7374.42295268.0.2");
        BufferedWay cw2 =
                container.getWayById("/w/4016.7374.42295268.1.1");
        // The edge order follows the comma-separated ways field that NodeDatabase.searchById
        // splits, so the asserted indexes depend on the order in the data file.
        Assert.assertTrue(c.getEdges().get(0).equals(cw1));
        Assert.assertTrue(c.getEdges().get(1).equals(cw2));
        Assert.assertTrue(c.getEdges().size() == 2);

        // getNodeById returns the cached instance for a known id, and BufferedNode.equals compares
        // ids, so a fresh lookup matches the way's endpoint.
        Assert.assertTrue(cw1.getStart().equals(container.getNodeById(nodeIds[2])));
        Assert.assertTrue(cw1.getEnd().equals(container.getNodeById(nodeIds[0])));

        Assert.assertTrue(cw2.getStart().equals(container.getNodeById(nodeIds[2])));
        Assert.assertTrue(cw2.getEnd().equals(container.getNodeById(nodeIds[3])));

    }

    /**
     * Checks if nonexistent files will make new RouteFactories freak out
     */
    @Test(expected = IOException.class)
    public void testBadFile () throws IOException {
        // The index file exists, so the expected IOException has to come from opening the missing
        // node or way file.
        new RouteFactory(new File("data/testIndex.tsv"), new File("nothere.tsv"),
                         new File("alsonothere.tsv"));

    }

    /**
     * This bad boy attacks the factory with constant calls to get all nodes/indexes
     */
    @Test
    public void concurrentTest () throws IOException {
        // Buffer limits of 1 for nodes and ways, so the shared factory works with almost nothing
        // kept buffered while ten threads read it.
        RouteFactory factory = RouteFactory.getUnbufferedTestRouteFactory();
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Thread t = new Thread(new RouteFactoryUser(factory, i));
            // Without this handler an exception would only end the worker thread and the test
            // would still pass.
            t.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
            threads.add(t);
            t.start();
        }
        // Every worker is joined before the assertion, so failures holds everything any thread
        // threw.
        for (Thread t : threads) {
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Passing failures.toString() as the message shows the collected throwables when the
        // assertion fails.
        Assert.assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * Runs 5 concurrent A* search requests using the same route factory.
     */
    @Test
    public void concurrentDijkstraTest () throws IOException {
        RouteFactory factory =
                new RouteFactory(new File("data/index.tsv"), new File("data/nodes.tsv"),
                                 new File("data/ways.tsv"));
        // These two node objects are shared by all five searches, so their synchronized loading is
        // hit from several threads at once.
        Node a = factory.getNodeById("/n/4182.7140.1955940297");
        Node b = factory.getNodeById("/n/4182.7139.201284117");
        List<Thread> threads = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            Thread t = new Thread(new DijkstraUser(a, b));
            t.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
            threads.add(t);
            t.start();
        }

        for (Thread t : threads) {
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Assert.assertTrue(failures.toString(), failures.isEmpty());
    }

    /**
     * Concurrent Dijkstra with multiple nodes
     */
    @Test
    public void concurrentDijkstraTest2 () throws IOException {
        RouteFactory factory =
                new RouteFactory(new File("data/index.tsv"), new File("data/nodes.tsv"),
                                 new File("data/ways.tsv"));
        Node a = factory.getNodeById("/n/4182.7140.1955940297");
        Node b = factory.getNodeById("/n/4182.7139.201284117");
        List<Thread> threads = new ArrayList<>();

        threads.add(new Thread(new DijkstraUser(a, b)));
        threads.add(new Thread(new DijkstraUser(a, b)));

        Node c = factory.getNodeById("/n/4199.7153.201264051");
        // The park, mad sprawling at the boundary of memorial st
        Node d = factory.getNodeById("/n/4200.7153.201708286");
        // Two searches run over each of two node pairs, so different regions of the map are loaded
        // at the same time.
        threads.add(new Thread(new DijkstraUser(c, d)));
        threads.add(new Thread(new DijkstraUser(c, d)));

        // Handlers are set before any thread starts, so no early exception escapes collection.
        for (Thread t : threads) {
            t.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
            t.start();
        }

        for (Thread t : threads) {
            try {
                t.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Unlike the other tests, an interrupted join here fails the test directly.
                Assert.fail("");
            }
        }
        Assert.assertTrue(failures.toString(), failures.isEmpty());
    }


}
