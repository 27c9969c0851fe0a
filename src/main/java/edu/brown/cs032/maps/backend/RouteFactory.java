package edu.brown.cs032.maps.backend;

import edu.brown.cs032.maps.backend.node.BufferedNode;
import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.maps.backend.node.NodeDatabase;
import edu.brown.cs032.maps.backend.node.SemiBufferedNode;
import edu.brown.cs032.maps.backend.way.BufferedWay;
import edu.brown.cs032.maps.backend.way.LineNumberBufferedWay;
import edu.brown.cs032.maps.backend.way.WayDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This is a kind of massive god class/factory that contains just about everything inside of it.
 * It gives out individual ways and vertexes to specify destinations.
 * It also contains objects which assist in searching and reading through data inside of the nodes/
 * ways
 * files as well as the index. The contents of this class are very very inefficient but offer a very
 * simple
 * way of indexing and searching.
 * The node and way databases create and manage nodes and ways
 * To change/improve the database implementation all you have to change is what the node and way
 * databases do.
 */
public class RouteFactory {
    private NodeDatabase nodeDb;
    private WayDatabase wayDb;
    private Index index;
    /**
     * Cache of handed-out nodes keyed by ID, so each ID maps to one shared BufferedNode and loaded
     * data is reused across callers.
     */
    private Map<String, BufferedNode> nodes = new ConcurrentHashMap<>();
    private Map<String, BufferedWay> ways = new ConcurrentHashMap<>();
    /**
     * Byte offsets of ways in the way file, filled only by preprocessWays; empty until then, so
     * getWayById falls back to ID lookups.
     */
    private Map<String, Long> wayPositions = new ConcurrentHashMap<>();

    /**
     * Gets a RouteFactory specifically for test files.
     *
     * @throws IOException if the test files can't be opened
     */
    public static RouteFactory getTestRouteFactory () throws IOException {
        return new RouteFactory(new File("data/testIndex.tsv"), new File("data/testNodes.tsv"),
                                new File("data/testWays.tsv"));
    }

    /**
     * Gets a RouteFactory specifically for test files but with non-default buffering settings.
     *
     * @throws IOException if the test files can't be opened
     */
    public static RouteFactory getUnbufferedTestRouteFactory () throws IOException {
        return new RouteFactory(new File("data/testIndex.tsv"), new File("data/testNodes.tsv"), 1,
                                new File("data/testWays.tsv"), 1);
    }

    /**
     * Gets a RouteFactory specifically for real files but with non-default buffering settings.
     *
     * @throws IOException if the files can't be opened
     */
    public static RouteFactory getUnbufferedTestRouteFactoryRealData () throws IOException {
        return new RouteFactory(new File("data/index.tsv"), new File("data/nodes.tsv"), 1,
                                new File("data/ways.tsv"), 1);
    }

    /**
     * Creates a new routeFactory
     *
     * @param indexFile The location of the index file
     * @param nodes     The location of the node database
     * @param ways      The location of the way database
     * @throws IOException If the node or way database cannot be opened.
     */
    public RouteFactory (File indexFile, File nodes, File ways) throws IOException {
        // The index is built before the node and way databases, and all three get this factory so
        // they can hand out nodes and ways through it.
        index = new Index(indexFile, this);
        nodeDb = new NodeDatabase(nodes, this);
        wayDb = new WayDatabase(ways, this);
    }

    /**
     * Creates a new routeFactory
     *
     * @param indexFile The location of the index file
     * @param nodes     The location of the node database
     * @param maxNodes  The maximum number of buffered nodes
     * @param ways      The location of the way database
     * @param maxWays   The maximum number of buffered ways
     * @throws IOException If the node or way database cannot be opened.
     */
    public RouteFactory (File indexFile, File nodes, int maxNodes, File ways, int maxWays)
            throws IOException {
        index = new Index(indexFile, this);
        nodeDb = new NodeDatabase(nodes, this, maxNodes);
        wayDb = new WayDatabase(ways, this, maxWays);
    }

    /**
     * Creates a new routeFactory
     *
     * @param indexFile The location of the index file
     * @param nodes     The location of the node database
     * @param ways      The location of the way database
     * @param traffic   Traffic values handed to the way database
     * @throws IOException If the node or way database cannot be opened.
     */
    public RouteFactory (File indexFile, File nodes, File ways, Map<String, Double> traffic)
            throws IOException {
        index = new Index(indexFile, this);
        nodeDb = new NodeDatabase(nodes, this);
        wayDb = new WayDatabase(ways, this, traffic);
    }

    /**
     * @return The top level index
     */
    public Index getIndex () {
        return index;
    }

    /**
     * Returns a vertex with the given ID.
     *
     * @param id The ID of the node to look up
     * @return The node, being buffered or not buffered depending on system conditions
     */
    public BufferedNode getNodeById (String id) {
        // The check-then-put is not atomic: two threads asking for the same new ID can each build
        // a node, and the later put replaces the earlier one. Both still compare equal because
        // equality is by ID.
        BufferedNode existing = nodes.get(id);
        if (existing != null) {
            return existing;
        }
        // Construction does no file access; the node's data is read only when a getter first needs
        // it.
        BufferedNode newNode = new BufferedNode(id, nodeDb);
        nodes.put(id, newNode);
        return newNode;
    }

    /**
     * Returns a way with the given ID.
     *
     * @param id The ID of the way to look up
     * @return The way, being buffered or not buffered depending on system conditions
     */
    public BufferedWay getWayById (String id) {
        BufferedWay existing = ways.get(id);
        if (existing != null) {
            return existing;
        }

        // A known file position lets the way skip the search by ID; any ID without one gets a
        // plain BufferedWay.
        Long filePosition = wayPositions.get(id);
        if (filePosition != null) {
            LineNumberBufferedWay w = new LineNumberBufferedWay(id, wayDb, filePosition);
            ways.put(id, w);
            return w;
        }

        BufferedWay newWay = new BufferedWay(id, wayDb);
        ways.put(id, newWay);
        return newWay;
    }

    /**
     * DO NOT USE EVER. ONLY INTENDED TO BE USED FOR NODE PATHING.
     */
    public List<Node> getAllNodes () throws IOException {
        ArrayList<Node> list = new ArrayList<>();
        // Walks every row of the node file, so the cost grows with the whole file rather than with
        // the nodes already handed out.
        for (Map<String, String> nodeMap : nodeDb) {
            if (nodeMap == null) {
                continue;
            }
            String id = nodeMap.get("id");

            if (id != null) {
                BufferedNode b = nodes.get(id);
                // Nodes already in the cache are reused as they are, so this list and getNodeById
                // return the same objects for the same ID.
                if (b == null) {
                    String latString = nodeMap.get("latitude");
                    String lngString = nodeMap.get("longitude");
                    double lat = 0;
                    double lng = 0;
                    try {
                        lat = Double.parseDouble(latString);
                        lng = Double.parseDouble(lngString);
                    } catch (NumberFormatException | NullPointerException e) {
                        // The message joins latitude and longitude with no separator, e.g.
                        // "40.1-73.7".
                        throw new IOException("Bad file-" + "contains" + latString +
                                                      lngString +
                                                      " illegal coords");
                    }
                    // A SemiBufferedNode is given the parsed coordinates up front, since they have
                    // already been read here.
                    b = new SemiBufferedNode(lat, lng, id, nodeDb);
                    nodes.put(id, b);
                }

                list.add(b);
            }
        }
        return list;
    }

    /**
     * DO NOT CALL
     */
    public void preprocessWays () throws IOException {
        for (Map<String, String> wayMap : wayDb) {
            if (wayMap == null) {
                continue;
            }
            String id = wayMap.get("id");
            String filePositionString = wayMap.get("location_in_file");
            if (id != null && filePositionString != null) {
                long filePosition = 0;
                try {
                    // Rows with a missing, non-numeric or negative position are skipped, so those
                    // ways keep the ID lookup path.
                    filePosition = Long.parseLong(filePositionString);
                } catch (NumberFormatException e) {
                    continue;
                }
                if (filePosition < 0) {
                    continue;
                }
                wayPositions.put(id, filePosition);
            }

        }
    }

}
