package edu.brown.cs032.structures.kdtree;

import edu.brown.cs032.structures.graph.Euclidean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Static KdTree. Constructor will build the tree
 * and database query methods are all logarithmic time 
 * query methods.
 * 
 * 
 * @param <T>
 */
public class KdTree<T extends Euclidean> {
  /**
   * Slot count of an implicit complete binary tree: the smallest 2^h - 1 not below the item count.
   * For example, 5 items give 7 slots and no items give 0.
   */
  private final int capacity;
  // should not be modified
  private final ArrayList<KdNode<T>> database;

  // private class contains the data point and its depth in the tree
  private static class KdNode<T> {
    final T item;
    final int depth;

    private KdNode(T item, int depth) {
      this.item = item;
      this.depth = depth;
    }

    public String toString() {
      return "item : (" + this.item.toString() + "), depth(" + this.depth + ")";
    }
  }

  // Queue to keep track of query neighbors.
  private static class NeighborQueue<T extends Euclidean> extends KdQueue<T> {
    private final int size;

    public NeighborQueue(T center, int size) {
      super(center);
      if (size < 0) {
        throw new IllegalStateException("Negative nearest neighbors; n should be positive\n");
      } else {
        this.size = size;
        // An infinite bound accepts every item until the queue holds size items.
        this.bound = Double.POSITIVE_INFINITY;
      }
    }

    @Override
    public void insert(T input) {
      super.insert(input);
      // Only the size nearest items are kept, so the head, the farthest one, is dropped.
      if (this.heap.size() > this.size) {
        this.heap.remove();
      }
      // Once the queue is full, bound shrinks to the farthest kept distance so farther items are
      // rejected. For example, with 1, 2 and 4 kept, inserting 3 drops 4 and bound becomes 3. The
      // size check avoids peek on a heap that always stays empty.
      if (this.size != 0 && this.heap.size() == this.size) {
        this.bound = this.dist(this.heap.peek());
      }
    }
  }

  // Queue to keep track of query items within radius
  private static class RadiusQueue<T extends Euclidean> extends KdQueue<T> {
    public RadiusQueue(T center, double radius) {
      super(center);
      if (radius < 0) {
        throw new IllegalStateException("Negative radius inputted : r should be poitive\n");
      } else {
        this.bound = radius;
      }
    }
  }

  /**
   * Quickselect returns the element of rank k (0-based) under com, in expected linear time. A k
   * outside the list ends in IndexOutOfBoundsException. With isTop false the input list is cleared
   * as it is consumed; with isTop true the caller's list is left as it was.
   */
  private static <T> T kth(List<T> list, Comparator<? super T> com, int k, boolean isTop) {
    List<T> tmp;
    while (!list.isEmpty()) {
      T pivot = list.get(list.size() / 2);
      int lessSize = 0;
      int greaterSize = 0;
      for (T current : list) {
        int compared = com.compare(current, pivot);
        if (compared < 0) {
          lessSize++;
        } else if (compared > 0) {
          greaterSize++;
        }
      }
      // More than k items sort below the pivot, so rank k is among them and k is unchanged.
      if (lessSize > k) {
        tmp = new ArrayList<>(lessSize);
        for (T current : list) {
          if (com.compare(current, pivot) < 0) {
            tmp.add(current);
          }
        }
      } else {
        // Rank k lies past every item not greater than the pivot. Otherwise it falls in the
        // pivot's run of equal items, and the pivot is the answer.
        if (list.size() - greaterSize <= k) {
          tmp = new ArrayList<>(greaterSize);
          for (T current : list) {
            if (com.compare(current, pivot) > 0) {
              tmp.add(current);
            }
          }
          // Rebase k into the greater sublist. For example, size 10 with 4 greater and k 7 gives k
          // 1.
          k += greaterSize - list.size();
        } else {
          if (!isTop) {
            list.clear();
          }
          return pivot;
        }
      }
      if (!isTop) {
        list.clear();
      }
      list = tmp;
    }
    throw new IndexOutOfBoundsException();
  }

  /**
   * List of nodes should be distinct and not null
   * @param nodes
   */
  public KdTree(List<T> nodes) {
    int bound = 1;
    while (bound - 1 < nodes.size()) {
      bound *= 2;
    }
    this.capacity = bound - 1;
    // Every slot is filled with null first so build can set any index. A null slot marks an empty
    // subtree for the searches.
    this.database = new ArrayList<KdNode<T>>(this.capacity);
    for (int i = 0; i < this.capacity; i++) {
      this.database.add(i, null);
    }
    build(nodes, 0, 0, true);
  }

  /**
   * Return list of at most num nearest neighbors, or all of them if there are fewer than num in input.
   * 
   * @requires num >= 0; center != null;
   * @param center : reference point
   * @param num : at most number of neighbors, or all of them if there are less
   * @return List<T> neighbors
   */
  public List<T> neighbor(T center, int num) {
    NeighborQueue<T> n = new NeighborQueue<T>(center, num);
    this.neighbor_insert(n, 0);
    return n.getItems();
  }

  /**
   * Return all point within that radius distance 
   * of center.
   * Returns whats in the queue
   * 
   * @requires center != null; radius >= 0
   * @param center reference node
   * @param radius range of nodes
   * @return List<T> containing nodes
   */
  public List<T> radius(T center, double radius) {
    RadiusQueue<T> r = new RadiusQueue<T>(center, radius);
    this.radius_insert(r, 0);
    return r.getItems();
  }

  private void build(List<T> nodes, int depth, int index, boolean isTop) {

    if (nodes.isEmpty())
      return;

    Comparator<Euclidean> com = nodes.get(0).comparator(depth);
    // Taking the median at size/2 keeps the subtrees balanced so the tree fits in capacity. isTop
    // is true because nodes is still scanned below.
    T med = kth(nodes, com, nodes.size() / 2, true);

    this.database.set(index, new KdNode<T>(med, depth));

    List<T> left = new ArrayList<T>();
    List<T> right = new ArrayList<T>();

    for (T curr : nodes) {
      int compared = com.compare(curr, med);
      if (compared < 0) {
        left.add(curr);
      } else if (compared > 0) {
        right.add(curr);
      }
    }

    if (!isTop) {
      // Sublists made by this method are cleared once partitioned; the caller's list at the top is
      // not modified.
      nodes.clear();
    }

    // The children of slot i are at 2i+1 and 2i+2.
    build(left, depth + 1, 2 * index + 1, false);
    build(right, depth + 1, 2 * index + 2, false);
  }

  private void neighbor_insert(NeighborQueue<T> n, int index) {
    // An index past capacity is the child of a bottom-level slot.
    if (index >= this.capacity)
      return;
    KdNode<T> curr = this.database.get(index);
    if (curr == null) {
      return;
    }
    if (n.inLeftOrRight(curr.item, curr.depth)) {
      this.neighbor_insert(n, 2 * index + 1);
      n.insert(curr.item);
      if (n.isRight(curr.item, curr.depth)) {
        this.neighbor_insert(n, 2 * index + 2);
      }
    } else {
      this.neighbor_insert(n, 2 * index + 2);
      n.insert(curr.item);
      if (n.isLeft(curr.item, curr.depth)) {
        this.neighbor_insert(n, 2 * index + 1);
      }
    }

  }

  private void radius_insert(RadiusQueue<T> r, int index) {
    if (index >= this.capacity)
      return;
    KdNode<T> curr = this.database.get(index);
    if (curr == null) {
      return;
    }
    r.insert(curr.item);
    // Each subtree is entered only when the radius reaches this node's coordinate from that side.
    if (r.isLeft(curr.item, curr.depth)) {
      this.radius_insert(r, 2 * index + 1);
    }
    if (r.isRight(curr.item, curr.depth)) {
      this.radius_insert(r, 2 * index + 2);
    }
  }

  @Override
  public String toString() {
    StringBuilder x = new StringBuilder();
    for (KdNode<T> node : this.database) {
      if (node != null) {
        x.append(node.toString() + "\n");
      }
    }
    return x.toString();
  }

}
