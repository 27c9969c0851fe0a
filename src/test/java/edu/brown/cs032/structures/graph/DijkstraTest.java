/*
 * Unit tests that build small directed graphs by hand and check the path aStar returns. They cover
 * a single edge, a detour that beats a more expensive direct edge, and a detour chosen while a
 * nonzero straight-line heuristic is in play. TestVertex supplies two-dimensional coordinates for
 * the heuristic, and each TestEdge leads only from its start to its end.
 */
package edu.brown.cs032.structures.graph;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/**
 * Tests the shortest-path searches in {@link DijkstraSearch}.
 */
public class DijkstraTest {
    /**
     * Directed edge from one test vertex to another.
     */
    public static class TestEdge implements Edge<TestVertex> {
        private TestVertex start;
        private TestVertex end;
        private double weight;

        public TestEdge(TestVertex from, TestVertex to, double cost) {
            start = from;
            end = to;
            weight = cost;
        }

        @Override
        public boolean areConnected(TestVertex a, TestVertex b) {
            return start.equals(a) && end.equals(b);

        }

        @Override
        public List<? extends TestVertex> getConnectedNodes(TestVertex a) {
            // Only the start side yields a neighbour, so each edge is one-way; asking from the end
            // or any other vertex gives an empty list.
            if (a.equals(start)) {
                return Arrays.asList(end);
            }
            return Arrays.asList();
        }

        @Override
        public boolean isConnected(TestVertex n) {
            return start.equals(n) || end.equals(n);
        }

        @Override
        public double getWeight() {
            return weight;
        }
    }

    /**
     * Two-dimensional test vertex holding the edges that start at it.
     */
    public static class TestVertex implements Euclidean, Vertex<TestEdge> {
        /**
         * Stays null until setEdgesStartingHere is called; the searches never ask the goal for its
         * edges, so a goal vertex may leave this unset.
         */
        private List<TestEdge> edges;
        private int x;
        private int y;

        public TestVertex(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public void setEdgesStartingHere(List<TestEdge> edges) {
            this.edges = edges;
        }

        @Override
        public List<TestEdge> getEdges() {
            return this.edges;
        }

        @Override
        public double getDistance(Euclidean other) {
            // Reads only axes 0 and 1 of other, treating it as a two-dimensional point.
            double xdiff = (x - other.getCoordinateComponent(0));
            double ydiff = (y - other.getCoordinateComponent(1));
            return Math.sqrt(xdiff * xdiff + ydiff * ydiff);
        }

        @Override
        public double getCoordinateComponent(int dimension) {
            // Any dimension other than 0 returns y.
            if (dimension == 0) {
                return this.x;
            } else {
                return this.y;
            }
        }

        @Override
        public Comparator<Euclidean> comparator(int n) {
            return null;
        }

        @Override
        public int dimension() {
            return 2;
        }

        @Override
        public String getId() {
            return "";
        }

    }

    @Test
    public void testTrivialCase() {
        TestVertex a = new TestVertex(0, 0);
        TestVertex b = new TestVertex(1, 0);

        TestEdge ab = new TestEdge(a, b, 1);

        a.setEdgesStartingHere(Arrays.asList(ab));
        // b also lists ab, but getConnectedNodes(b) returns nothing because b is not the start of
        // ab.
        b.setEdgesStartingHere(Arrays.asList(ab));
        // One edge, so the path is a single step from a to b.
        assertTrue(DijkstraSearch.aStar(a, b).size() == 1);
    }

    @Test
    public void testDijkstra() {
        // All three vertices share one position, so the heuristic is 0 everywhere and the search
        // acts as plain Dijkstra. They are still distinct map keys because TestVertex does not
        // override equals.
        TestVertex a = new TestVertex(1, 0);
        TestVertex b = new TestVertex(1, 0);
        TestVertex c = new TestVertex(1, 0);

        TestEdge ab = new TestEdge(a, b, 3);
        TestEdge ac = new TestEdge(a, c, 1);
        TestEdge cb = new TestEdge(c, b, 1);

        // Trace: from a, b is queued at 3 and c at 1. c is polled, and c to b costs 1+1=2, which
        // is less than 3, so it replaces b's entry. b is polled next, giving the path a, c, b.
        a.setEdgesStartingHere(Arrays.asList(ab, ac));
        // b gets no edge list; it is the goal, so its edges are never requested.
        c.setEdgesStartingHere(Arrays.asList(cb));

        List<DijkstraSearch.PathComponent<TestVertex, TestEdge>> path = DijkstraSearch.aStar(a, b);
        assertTrue(path.size() == 2);
        assertTrue(path.get(0).start.equals(a));
        assertTrue(path.get(0).end.equals(c));
        assertTrue(path.get(1).start.equals(c));
        assertTrue(path.get(1).end.equals(b));
    }

    @Test
    public void testHeuristic() {
        TestVertex a = new TestVertex(0, 0);
        TestVertex b = new TestVertex(1, 0);
        TestVertex c = new TestVertex(3, 4);

        TestEdge ab = new TestEdge(a, b, 12);
        TestEdge ac = new TestEdge(a, c, 6);
        TestEdge cb = new TestEdge(c, b, 5);

        // Trace: b is queued at 12+0 and c at 6+sqrt(20), about 10.47. c is polled, and c to b
        // costs 6+5=11, which is less than 12, so b's entry is replaced. b is polled at about 11,
        // so the path goes a, c, b instead of taking the direct edge.
        a.setEdgesStartingHere(Arrays.asList(ab, ac));
        c.setEdgesStartingHere(Arrays.asList(cb));

        List<DijkstraSearch.PathComponent<TestVertex, TestEdge>> path = DijkstraSearch.aStar(a, b);
        assertTrue(path.size() == 2);
        assertTrue(path.get(0).start.equals(a));
        assertTrue(path.get(0).end.equals(c));
        assertTrue(path.get(1).start.equals(c));
        assertTrue(path.get(1).end.equals(b));
    }
}
