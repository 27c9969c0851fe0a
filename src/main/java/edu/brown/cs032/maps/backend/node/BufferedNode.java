package edu.brown.cs032.maps.backend.node;

import edu.brown.cs032.maps.backend.BadIdException;
import edu.brown.cs032.maps.backend.Bufferable;
import edu.brown.cs032.maps.backend.way.Way;
import edu.brown.cs032.structures.graph.Euclidean;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Buffered nodes are only created on demand. Additionally, the database can unbuffer nodes when
 * too many are buffered.
 */
public class BufferedNode implements Node, Bufferable {
    private String id;
    private NodeDatabase database;
    /**
     * Null means not buffered; clearBuffer resets it so the next getter reads the node again from
     * the database.
     */
    private NodeData data = null;
    /**
     * A shared counter updated without a common lock across instances, so the count is approximate
     * under concurrency.
     */
    public static int instances = 0;

    /**
     * Creates a new instance of a buffered node, but does not load any information into it.
     * This node should be created by a node database
     *
     * @param id The ID of the node in the database
     * @param db The database that can access this node
     */
    public BufferedNode (String id, NodeDatabase db) {
        this.id = id;
        this.database = db;
    }

    /**
     * Gets a reference to this node from the database, buffering it.
     * If this node is buffered already, does nothing.
     *
     * @throws BadIdException If the ID in the node database is not valid or this node was created
     *                        with an invalid ID, this exception is thrown
     */
    private synchronized void loadData () {
        if (this.data == null) {
            // Counted before the search, so a failed lookup still adds one.
            instances++;
            try {
                // Passing this node registers it with the database's collector, which may later
                // clear its buffer to stay under the limit.
                data = database.searchById(id, this);
            } catch (IOException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                throw new BadIdException("Invalid ID being referenced: " + id);
            }
        }
        // searchById returns null for an ID that is not in the file, and that case lands here too.
        if (data == null) {
            throw new BadIdException("Invalid id" + id);
        }
    }

    @Override
    public synchronized void clearBuffer () {
        // Decrements even if the node was not buffered, so repeated clears push the count below
        // the number of buffered nodes.
        instances--;
        this.data = null;
    }

    @Override
    public synchronized boolean isBuffered () {
        return this.data != null;
    }

    @Override
    public synchronized double getLat () {
        this.loadData();
        return this.data.lat;
    }

    @Override
    public synchronized double getLng () {
        this.loadData();
        return this.data.lng;
    }

    @Override
    public synchronized List<Way> getWaysStartingHere () {
        this.loadData();
        return Collections.unmodifiableList(this.data.getWaysStartingHere());
    }

    @Override
    public String toString () {
        return "Node " + this.id;
    }

    @Override
    public synchronized List<Way> getEdges () {
        return this.getWaysStartingHere();
    }

    @Override
    public boolean equals (Object o) {
        // Equality is by ID only, so nodes of different classes with the same ID are equal, and
        // hashCode matches.
        if (o == null || !(o instanceof Node)) {
            return false;
        }
        Node s = (Node) o;
        return s.getId().equals(this.getId());
    }

    /**
     * A much better hashcode is needed to sensibly group nodes for better sensible KD searching.
     * If anyone has a good idea for a hashcode, write this.
     *
     * @return this node's id's hash, pretty much
     */
    @Override
    public int hashCode () {
        return this.id.hashCode();
    }

    @Override
    public Comparator<Euclidean> comparator (final int n) {
        return new Comparator<Euclidean>() {
            @Override public int compare (Euclidean first, Euclidean second) {
                int x = Double.compare(first.getCoordinateComponent(n),
                                       second.getCoordinateComponent(n));
                if (x != 0) {
                    return x;
                } else {
                    // A null ID sorts first when coordinates tie; a non-null first ID with a null
                    // second ID reaches compareTo with null.
                    if (first.getId() == null) {
                        if (second.getId() == null) {
                            return 0;
                        }
                        return -1;
                    }
                    return first.getId().compareTo(second.getId());
                }
            }
        };
    }

    @Override
    public synchronized double getDistance (Euclidean other) {
        if (this.dimension() == other.dimension()) {
            // A plain Euclidean distance in degrees, e.g. a gap of 3 in latitude and 4 in
            // longitude gives 5.
            double xdiff = this.getLat() - other.getCoordinateComponent(0);
            double ydiff = this.getLng() - other.getCoordinateComponent(1);
            return Math.sqrt((xdiff * xdiff) + (ydiff * ydiff));
        }
        throw new IllegalArgumentException("Only two dimensions!");
    }

    @Override
    public synchronized double getCoordinateComponent (int dimension) {
        // Even dimensions map to latitude and odd ones to longitude, so 2 returns latitude. A
        // negative odd dimension gives -1 and reaches the throw.
        if (dimension % 2 == 0) {
            return getLat();
        } else if (dimension % 2 == 1) {
            return getLng();
        } else {
            throw new IllegalArgumentException("Only two dimensions!");
        }
    }

    @Override public int dimension () { return 2; }

    @Override
    public String getId () {
        return this.id;
    }

}
