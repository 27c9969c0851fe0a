/*
 * Builds a backend from the full data files and one from the test files, then checks intersection
 * lookup, quoted-command parsing and the street-name listing.
 */
package edu.brown.cs032.maps.backend;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Assert;
import org.junit.Test;

public class MapBackendTest {
  @Test
  public void ConfigureTest() throws IOException {
    long time = System.currentTimeMillis();
    String[] args = new String[] {"data/ways.tsv","data/nodes.tsv", "data/index.tsv"};
    MapBackend m = MapBackend.backendFromArgs(args,new ConcurrentHashMap<String,Double>());
    // Unknown names give no shared nodes, so getIntersectionOfRoads returns null rather than a
    // point.
    Assert.assertTrue(m.getIntersectionOfRoads("abc", "def") == null);
    Assert.assertTrue(m.getIntersectionOfRoads("Thayer Street", "Waterman Street") != null);
    Assert.assertTrue(System.currentTimeMillis()-time < 30000000);

    // Quotes are stripped and inner spaces kept, so this yields three tokens.
    List<String> l = MapBackend.parseCommand("\"the chicken\" \"hello\" bye");
    Assert.assertTrue(l.get(0).equals("the chicken"));
    Assert.assertTrue(l.get(1).equals("hello"));
    Assert.assertTrue(l.get(2).equals("bye"));

    String[] args2 = new String[] {"data/testWays.tsv","data/testNodes.tsv", "data/testIndex.tsv"};
    MapBackend m2 = MapBackend.backendFromArgs(args2,new ConcurrentHashMap<String,Double>());
    Assert.assertTrue(!m2.getAllStreetNames().contains("United States of America"));
    // The first name follows the index's iteration order.
    Assert.assertTrue(m2.getAllStreetNames().get(0).equals("#19"));
  }



}
