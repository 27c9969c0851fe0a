package edu.brown.cs032.structures.kdtree;

import edu.brown.cs032.structures.graph.Euclidean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Queue class used for KdTree neighbor and radius search.
 *  
 * @param <T> the datatype that the tree is consistent of
 */
public abstract class KdQueue<T extends Euclidean> {
  // contains the set; will be sorted by distance
  protected final PriorityQueue<T> heap;
  // the fringe of the current neighborhood
  protected double bound;
  // center of search sphere
  protected final T center;

  public KdQueue(T center) {
    this.center = center;
    // The comparator is negated, so the heap head is the item farthest from center. NeighborQueue
    // drops it with remove() and reads its distance with peek().
    this.heap = new PriorityQueue<T>(10, new Comparator<T>() {
      @Override // compare distances from center to item
      public int compare(T o1, T o2) {
        Double x = KdQueue.this.dist(o1) - KdQueue.this.dist(o2);
        return -x.compareTo(0.0);
      }
    });
  }

  /**
   * Distance between input T and center node
   * @param input T node
   * @return distance
   */
  protected double dist(T input) {
    return this.center.getDistance(input);
  }

  /**
   * Drains the queue and returns its items, nearest to the center first.
   * 
   * @return items in the queue
   */
  public List<T> getItems() {
    // poll yields the farthest item first, so the list is reversed to put the nearest first. The
    // queue is empty afterwards.
    ArrayList<T> result = new ArrayList<T>();
    T x;
    while ((x = heap.poll()) != null) {
      result.add(x);
    }
    Collections.reverse(result);
    return result;
  }

  public void insert(T input) {
    // Items beyond bound are skipped and items exactly at bound are kept. The negated test also
    // skips a NaN distance. Only the center object itself is excluded; an equal but distinct
    // object is still added.
    if (input == null || input == this.center || !(this.bound >= this.dist(input))) {
      return;
    }
    this.heap.add(input);
  }

  /**
   * Returns true if the center's component in dimension d minus the bound
   * is no greater than the T input's component of dimension d
   * @param input
   * @param d
   * @return
   */
  boolean isLeft(T input, int d) {
    // True when the search sphere reaches down to this split coordinate, so the lower subtree can
    // still hold items in range.
    return center.getCoordinateComponent(d) - bound <= input.getCoordinateComponent(d);
  }

  /**
   * Returns true if the center's component in dimension d plus the bound
   * is no less than the T input's component of dimension d
   * @param input
   * @param d
   * @return
   */
  boolean isRight(T input, int d) {
    // Mirror of isLeft, for the upper subtree.
    return center.getCoordinateComponent(d) + bound >= input.getCoordinateComponent(d);
  }

  /**
   * Returns true if the center's component in dimension d is no less
   * than the input's component of dimension d
   * @param in
   * @return
   */
  public boolean inLeftOrRight(T in, int d) {
    return center.getCoordinateComponent(d) >= in.getCoordinateComponent(d);
  }
}
