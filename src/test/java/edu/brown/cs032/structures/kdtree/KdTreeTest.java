/*
 * A one-dimensional Euclidean point type is used to check KdTree's layout and its neighbor and
 * radius queries against hand-worked values. Points 0 through 9 sit at coordinates 0.0 through
 * 9.0, and queries are centered at 4.2.
 */
package edu.brown.cs032.structures.kdtree;

import edu.brown.cs032.structures.graph.Euclidean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class KdTreeTest {
  private static class OneD implements Euclidean {
    double coord;
    int id;

    public OneD(int id, double coordinate) {
      this.id = id;
      this.coord = coordinate;
    }

    @Override
    public int dimension() {
      return 1;
    }

    @Override
    public String getId() {
      return null;
    }

    @Override
    public double getCoordinateComponent(int n) {
      return this.coord;
    }

    /**
     * The depth is ignored, so every level of the tree splits on the one coordinate.
     */
    @Override
    public Comparator<Euclidean> comparator(int n) {
      return new Comparator<Euclidean>() {
        @Override
        public int compare(Euclidean first, Euclidean second) {
          return Double.compare(first.getCoordinateComponent(0), second.getCoordinateComponent(0));
        }
      };
    }

    @Override
    public double getDistance(Euclidean coord) {
      return Math.abs(this.coord - coord.getCoordinateComponent(0));
    }

    @Override
    public String toString() {
      return this.id + "-" + this.coord;
    }

    /**
     * The radius checks rely on this: a match needs both the same id and the same coordinate.
     */
    public boolean equals(Object o) {
      if (o == null || !(o instanceof OneD)) {
        return false;
      }
      return this.coord == ((OneD) o).coord && this.id == ((OneD) o).id;
    }
  }

  @Test
  public void testBuildNeighborAndRadius() {
    ArrayList<OneD> l = new ArrayList<OneD>();
    for (int i = 0; i < 10; i++) {
      l.add(new OneD(i, i + 0.0));
    }
    KdTree<OneD> k = new KdTree<OneD>(l);
    // There are ten points, so the capacity grows 1, 3, 7, 15. The root is the median at index 5
    // of 0..9, which is 5. Its left half 0..4 gives 2 and its right half 6..9 gives 8. The rest
    // follow in level order.
    Assert
        .assertTrue(k.toString().equals("" + "item : (5-5.0), depth(0)\n"
            + "item : (2-2.0), depth(1)\n" + "item : (8-8.0), depth(1)\n"
            + "item : (1-1.0), depth(2)\n" + "item : (4-4.0), depth(2)\n"
            + "item : (7-7.0), depth(2)\n" + "item : (9-9.0), depth(2)\n"
            + "item : (0-0.0), depth(3)\n" + "item : (3-3.0), depth(3)\n"
            + "item : (6-6.0), depth(3)\n"));

    // This point is not an element of the tree. Its distances are 0.2 to 4, 0.8 to 5, 1.2 to 3,
    // and 1.8 to 6.
    OneD center = new OneD(0, 4.2);

    Assert.assertTrue(k.neighbor(center, 0).toString().equals("[]"));

    Assert.assertTrue(k.neighbor(center, 1).toString().equals("[4-4.0]"));

    // Neighbors come back nearest first: 4 (0.2), then 5 (0.8), then 3 (1.2).
    Assert.assertTrue(k.neighbor(center, 3).toString().equals("[4-4.0, 5-5.0, 3-3.0]"));

    // No point lies exactly at 4.2, so a radius of 0 includes nothing.
    Assert.assertTrue(k.radius(center, 0).toString().equals("[]"));

    List<OneD> radiuslist1 = k.radius(center, 1);
    List<OneD> radiuslist2 = k.radius(center, 3);
    Assert.assertTrue((radiuslist1.contains(new OneD(4, 4.0))));
    Assert.assertTrue((radiuslist1.contains(new OneD(5, 5.0))));
    // The same coordinate with a different id does not count as a match.
    Assert.assertTrue(!(radiuslist1.contains(new OneD(4, 5.0))));
    Assert.assertTrue(!(radiuslist1.contains(new OneD(6, 6.0))));

    Assert.assertTrue((radiuslist2.contains(new OneD(4, 4.0))));
    Assert.assertTrue((radiuslist2.contains(new OneD(5, 5.0))));
    Assert.assertTrue((radiuslist2.contains(new OneD(3, 3.0))));
    Assert.assertTrue((radiuslist2.contains(new OneD(6, 6.0))));
    Assert.assertTrue((radiuslist2.contains(new OneD(2, 2.0))));
    Assert.assertTrue((radiuslist2.contains(new OneD(7, 7.0))));
    Assert.assertTrue(!(radiuslist2.contains(new OneD(2, 7.0))));
    // Point 1 lies 3.2 away, just outside a radius of 3, while 2 (2.2) and 7 (2.8) lie inside it.
    Assert.assertTrue(!(radiuslist2.contains(new OneD(1, 1.0))));

  }

}
