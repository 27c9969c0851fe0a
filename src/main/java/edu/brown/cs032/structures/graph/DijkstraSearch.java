/*
 * Finds a lowest-cost path between two vertices using two copies of one best-first search:
 * dijkstra orders its frontier by cost from the start, and aStar orders it by that cost plus the
 * straight-line distance to the goal. Each search keeps a priority queue of candidate edges, a map
 * of the single queued candidate for each unsettled vertex, a visited set, and a map of the
 * candidate that settled each vertex. After the loop, that last map is walked back from the goal
 * to build the returned list of PathComponent steps.
 */
package edu.brown.cs032.structures.graph;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Implementation of graph searching algorithms.
 */
public class DijkstraSearch {
    /**
     * Represents first-order relationship between two vertices -- connected by one edge.
     */
    public static class PathComponent<N extends Vertex<E>, E extends Edge<N>> {
        /**
         * In a returned path, each element's end is the same vertex as the next element's start.
         */
        public final N start;
        public final E connection;
        public final N end;

        public PathComponent(N s, E c, N e) {
            start = s;
            connection = c;
            end = e;
        }

        @Override
        public String toString() {
            return start + " -> " + end + " : " + connection;
        }
    }

    /**
     * Candidate step on the search frontier: reaching endNode from the already visited startNode
     * over edge, at total cost weightFromStart from the search start.
     */
    private static class FringeComponent<N, E> implements Comparable<FringeComponent<N, E>> {

        private E edge;
        private N startNode;
        private double weightFromStart;
        private N endNode;

        public FringeComponent(E e, N startNode, N endNode, double w) {
            this.edge = e;
            this.startNode = startNode;
            this.endNode = endNode;
            this.weightFromStart = w;
        }

        public double getWeight() {
            return weightFromStart;
        }

        public E getEdge() {
            return edge;
        }

        public N getStartNode() {
            return startNode;
        }

        public N getEndNode() {
            return endNode;
        }

        @Override
        public int compareTo(FringeComponent<N, E> o) {
            // Math.signum turns the double difference into -1, 0 or 1 before the int cast, so a
            // gap of 0.4 still orders as 1 instead of truncating to 0.
            return (int) Math.signum(this.weightFromStart - o.weightFromStart);
        }

        @Override
        public String toString() {
            return startNode + " -> " + endNode + " : " + edge + " (" + weightFromStart + ")";
        }
    }

    /**
     * Computes the shortest path between the start and end nodes using Dijkstra's Algorithm, if
     * there is one. Otherwise returns an empty list.
     */
    public static <N extends Vertex<E>, E extends Edge<N>> List<PathComponent<N, E>> dijkstra(N start, N end) {
        // An empty list is also the no-path result, so the return value alone does not tell the
        // two cases apart.
        if (start.equals(end)) {
            return new ArrayList<>();
        }

        // Holds the single queued candidate for each vertex that has been reached but not visited,
        // so a cheaper route can find and replace it.
        Map<N, FringeComponent<N, E>> distances = new HashMap<>();
        PriorityQueue<FringeComponent<N, E>> fringe = new PriorityQueue<>();
        Set<N> visited = new HashSet<>();

        // For each vertex polled from the queue, the candidate that settled it; read backwards
        // after the loop to rebuild the path.
        Map<N, FringeComponent<N, E>> paths = new HashMap<>();

        N current = start;
        double currentWeightFromStart = 0;
        boolean found = false;
        do {
            visited.add(current);
            // The polled entry has already left the queue; dropping the map entry keeps distances
            // limited to unvisited vertices.
            fringe.remove(distances.get(current));
            distances.remove(current);
            // This check runs before expansion, so the goal's edges are never read and the search
            // stops as soon as the goal is settled.
            if (visited.contains(end)) {
                found = true;
                break;
            }

            for (E e : current.getEdges()) {
                // Only vertices that the edge reports as reachable from current are relaxed, so
                // edge direction is decided by the Edge implementation.
                for (N connectedNode : e.getConnectedNodes(current)) {
                    if (!visited.contains(connectedNode)) {
                        FringeComponent<N, E> knownVal = distances.get(connectedNode);
                        double connectedNodeWeight = currentWeightFromStart + e.getWeight();
                        // A queued candidate is replaced only on a strictly lower cost, and on a
                        // tie the first route found is kept. The old entry is removed before the
                        // new one is added, so a vertex never has two entries in the queue.
                        if (knownVal != null && knownVal.getWeight() > connectedNodeWeight) {
                            fringe.remove(knownVal);
                            FringeComponent<N, E> distVal = new FringeComponent<>(e, current, connectedNode,
                                    connectedNodeWeight);
                            distances.put(connectedNode, distVal);
                            fringe.add(distVal);
                        } else if (knownVal == null) {
                            FringeComponent<N, E> distVal = new FringeComponent<>(e, current, connectedNode,
                                    connectedNodeWeight);
                            distances.put(connectedNode, distVal);
                            fringe.add(distVal);
                        }
                    }
                }
            }

            // An empty queue means every vertex reachable from start was visited without meeting
            // end.
            FringeComponent<N, E> next = fringe.poll();
            if (next == null) {
                break;
            }
            paths.put(next.getEndNode(), next);
            current = next.getEndNode();
            currentWeightFromStart = next.getWeight();
        } while (!found);

        // The loop ends either on reaching end or on an empty queue, and the visited set tells
        // which.
        found = visited.contains(end);

        if (!found) {
            return new ArrayList<>();
        }

        List<PathComponent<N, E>> finalPath = new ArrayList<>();

        FringeComponent<N, E> p;
        N key = end;
        // Each recorded startNode was visited before the vertex it leads to, so following these
        // links from end always arrives at start.
        while (!key.equals(start)) {
            p = paths.get(key);
            finalPath.add(new PathComponent<N, E>(p.getStartNode(), p.getEdge(), key));
            key = p.getStartNode();

        }
        // Steps were gathered from end backwards; reversing them puts them in order from start.
        Collections.reverse(finalPath);
        return finalPath;

    }
    
    /**
     * Like FringeComponent, but the queue orders these by heuristicWeight, which the constructor
     * sets to the cost so far plus the estimate. getWeight still returns only the cost so far, and
     * that is the value later edge weights are added to.
     */
    private static class AStarFringeComponent<N, E> implements Comparable<AStarFringeComponent<N, E>> {

        private E edge;
        private N startNode;
        private double weightFromStart;
        private double heuristicWeight;
        private N endNode;

        public AStarFringeComponent(E e, N startNode, N endNode, double weightFromStart, double heuristic) {
            this.edge = e;
            this.startNode = startNode;
            this.endNode = endNode;
            this.weightFromStart = weightFromStart;
            this.heuristicWeight = weightFromStart+heuristic;
        }

        public double getWeight() {
            return weightFromStart;
        }

        public E getEdge() {
            return edge;
        }

        public N getStartNode() {
            return startNode;
        }

        public N getEndNode() {
            return endNode;
        }

        @Override
        public int compareTo(AStarFringeComponent<N, E> o) {
            // Orders by estimated total cost rather than by the cost so far.
            return (int) Math.signum(this.heuristicWeight - o.heuristicWeight);
        }

        @Override
        public String toString() {
            return startNode + " -> " + endNode + " : " + edge + " (" + weightFromStart + ")";
        }
    }

    /**
     * Using Straight-Line distance as the heuristic
     * Computes the shortest path between the start and end nodes using A* Search with Euclidean
     * Distance as an underestimate. If there is no path, then returns an empty list.
     */
    public static <N extends Euclidean & Vertex<E>, E extends Edge<N>> List<PathComponent<N, E>> aStar(N start, N end) {
        if (start.equals(end)) {
            return new ArrayList<>();
        }

        Map<N, AStarFringeComponent<N, E>> distances = new HashMap<>();
        PriorityQueue<AStarFringeComponent<N, E>> fringe = new PriorityQueue<>();
        Set<N> visited = new HashSet<>();

        Map<N, AStarFringeComponent<N, E>> paths = new HashMap<>();
                

        N current = start;
        double currentWeightFromStart = 0;
        boolean found = false;
        do {
            visited.add(current);
            fringe.remove(distances.get(current));
            distances.remove(current);
            if (visited.contains(end)) {
                found = true;
                break;
            }

            for (E e : current.getEdges()) {
                for (N connectedNode : e.getConnectedNodes(current)) {
                    if (!visited.contains(connectedNode)) {
                        AStarFringeComponent<N, E> knownVal = distances.get(connectedNode);
                        double connectedNodeWeight = currentWeightFromStart + e.getWeight();
                        // Straight-line distance from the neighbour to the goal. For example, in
                        // testHeuristic neighbour c at (3,4) and goal b at (1,0) give sqrt(4+16),
                        // about 4.47, so with edge cost 6 its priority is about 10.47.
                        double heuristic = connectedNode.getDistance(end);
                        // Replacement still compares only the cost so far, not the estimate.
                        if (knownVal != null && knownVal.getWeight() > connectedNodeWeight) {
                            fringe.remove(knownVal);
                            AStarFringeComponent<N, E> distVal = new AStarFringeComponent<>(e, current, connectedNode,
                                    connectedNodeWeight,heuristic);
                            distances.put(connectedNode, distVal);
                            fringe.add(distVal);
                        } else if (knownVal == null) {
                            AStarFringeComponent<N, E> distVal = new AStarFringeComponent<>(e, current, connectedNode,
                                    connectedNodeWeight,heuristic);
                            distances.put(connectedNode, distVal);
                            fringe.add(distVal);
                        }
                    }
                }
            }

            // Polls the lowest cost-plus-estimate candidate, so a vertex that is closer to the
            // goal in a straight line can be settled before a cheaper one that is farther away.
            AStarFringeComponent<N, E> next = fringe.poll();
            if (next == null) {
                break;
            }
            paths.put(next.getEndNode(), next);
            current = next.getEndNode();
            currentWeightFromStart = next.getWeight();
        } while (!found);

        // Either the goal was settled or the queue ran dry.
        found = visited.contains(end);

        if (!found) {
            return new ArrayList<>();
        }

        List<PathComponent<N, E>> finalPath = new ArrayList<>();

        AStarFringeComponent<N, E> p;
        N key = end;
        // Same back-walk as in dijkstra: each startNode was visited earlier, so the loop reaches
        // start.
        while (!key.equals(start)) {
            p = paths.get(key);
            finalPath.add(new PathComponent<N, E>(p.getStartNode(), p.getEdge(), key));
            key = p.getStartNode();

        }
        Collections.reverse(finalPath);
        return finalPath;

    }
}
