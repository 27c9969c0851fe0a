/*
 * Graph vertex listing its edges, which the searches walk from each settled vertex.
 */
package edu.brown.cs032.structures.graph;

import java.util.List;

public interface Vertex<E extends Edge<? extends Vertex<E>>> {
    List<E> getEdges();
}
