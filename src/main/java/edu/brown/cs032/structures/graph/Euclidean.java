/*
 * Point with per-axis coordinates, a dimension count, an id and a distance to another point.
 */
package edu.brown.cs032.structures.graph;

import java.util.Comparator;

public interface Euclidean {
    double getDistance(Euclidean other);

    double getCoordinateComponent(int dimension);

    Comparator<Euclidean> comparator(int n);

    int dimension();

    String getId();
}
