/*
 * Weighted link between vertices; getConnectedNodes gives the vertices reachable from a given
 * vertex.
 */
package edu.brown.cs032.structures.graph;

import java.util.List;

public interface Edge<N extends Vertex<? extends Edge<N>>> {
    boolean areConnected(N a, N b);

    List<? extends N> getConnectedNodes(N a);

    boolean isConnected(N n);

    double getWeight();
}
