package edu.brown.cs032.maps.backend.node;

import edu.brown.cs032.TSV.SortedTSV;
import edu.brown.cs032.maps.backend.Bufferable;
import edu.brown.cs032.maps.backend.Database;
import edu.brown.cs032.maps.backend.GarbageCollector;
import edu.brown.cs032.maps.backend.RouteFactory;
import edu.brown.cs032.maps.backend.way.Way;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The database of nodes.
 * It's basically a sorted TSV with a collector.
 */
public class NodeDatabase extends SortedTSV implements Database<NodeData, String> {
    /* The GC that unbuffers nodes once too many are buffered. */
    GarbageCollector collector;
    /* How many buffered nodes we can have by default. */
    public static int DEFAULT_MAX_BUFFERED = 200000;

    private final int MAX_BUFFERED;

    private RouteFactory container;

    private static String LATITUDE_FIELD = "latitude";
    private static String LONGITUDE_FIELD = "longitude";
    private static String ID_FIELD = "id";
    private static String WAYS_FIELD = "ways";


    /**
     * Creates a new node database
     *
     * @param file        The file of the TSV
     * @param dbContainer The route factory that hands out ways
     * @param maxBuffered How many nodes may be buffered at once
     * @throws IOException If the file cannot be opened
     */
    public NodeDatabase (File file, RouteFactory dbContainer, int maxBuffered) throws IOException {
        // The TSV is sorted and searched on the id column.
        super(file, ID_FIELD);
        this.container = dbContainer;
        MAX_BUFFERED = maxBuffered;
        // The collector holds at most MAX_BUFFERED owners, clearing buffers beyond that.
        this.collector = new GarbageCollector(MAX_BUFFERED);
    }

    public NodeDatabase (File file, RouteFactory dbContainer) throws IOException {
        this(file, dbContainer, DEFAULT_MAX_BUFFERED);
    }


    /**
     * Synchronized on the database, so node lookups on one database run one at a time.
     */
    @Override public synchronized NodeData searchById (String id) throws IOException {
        Map<String, String> nodeData = super.search(id);
        if (nodeData == null) {
            return null;
        }
        String latString = nodeData.get(LATITUDE_FIELD);
        String lngString = nodeData.get(LONGITUDE_FIELD);
        double lat = 0, lng = 0;
        try {
            lat = Double.parseDouble(latString);
            lng = Double.parseDouble(lngString);
        } catch (NumberFormatException | NullPointerException e) {
            throw new IOException("Bad file-" + "contains" + latString +
                                          lngString +
                                          " illegal coords");
        }

        // A missing ways field gives a node with no edges; otherwise IDs are comma-separated, and
        // their order is the edge order.
        String waysString = nodeData.get(WAYS_FIELD);
        String[] waysList = new String[0];
        if (waysString != null) {
            waysList = waysString.split(",");
        }

        List<Way> ways = new ArrayList<>();
        for (String wayId : waysList) {
            // Ways are fetched through the factory, so each way ID resolves to one shared object.
            Way w = container.getWayById(wayId);
            ways.add(w);
        }

        return new NodeData(lat, lng,ways);
    }

    @Override public synchronized NodeData searchById (String id, Bufferable owner) throws
            IOException {
        // The owner is registered before the search, so a failed or empty lookup still counts
        // toward the buffer limit.
        this.collector.add(owner);
        return this.searchById(id);
    }

    @Override public synchronized List<NodeData> searchByDuplicateId (String id) throws IOException {
        throw new UnsupportedOperationException("IDs are unique");
    }
}
