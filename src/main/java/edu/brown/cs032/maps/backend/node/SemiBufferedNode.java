package edu.brown.cs032.maps.backend.node;

/**
 * A buffered node whose coordinates are already known, so reading them needs no database lookup.
 * Its edges are still loaded through the database on demand.
 */
public class SemiBufferedNode extends BufferedNode {
    private final double lat;
    private final double lng;

    /**
     * Creates a node with known coordinates.
     *
     * @param lat The latitude
     * @param lng The longitude
     * @param id  The ID of the node in the database, or null for a bare query point
     * @param db  The database that can access this node, or null for a bare query point
     */
    public SemiBufferedNode (double lat, double lng, String id, NodeDatabase db) {
        // The coordinates live in final fields of this class, so clearing the buffer never drops
        // them.
        super(id, db);
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Overriding both getters keeps coordinate reads off the database, so a bare query point with
     * null id and db can still answer them.
     */
    @Override
    public double getLat () {
        return this.lat;
    }

    @Override
    public double getLng () {
        return this.lng;
    }
}
