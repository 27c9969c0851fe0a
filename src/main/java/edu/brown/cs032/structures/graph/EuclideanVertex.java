/*
 * Graph vertex that also has a position, giving coordinates and distances to other vertices.
 */
package edu.brown.cs032.structures.graph;

public interface EuclideanVertex<E extends Edge<? extends EuclideanVertex<E>>> extends Vertex<E> {
    double getDistance(EuclideanVertex<E> other);

    double getCoordinateComponent(int dimension);
}
