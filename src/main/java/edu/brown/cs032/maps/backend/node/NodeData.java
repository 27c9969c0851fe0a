package edu.brown.cs032.maps.backend.node;

import edu.brown.cs032.maps.backend.way.Way;

import java.util.Collections;
import java.util.List;

/**
 * A container class for what's returned in a search.
 * This should theoretically be the entirety of a node, except in high speed situations.
 * For speed, all of its members except ways are public and final
 */
public class NodeData {
    /**
     * The latitude
     */
    public final double lat;
    /**
     * The longitude
     */
    public final double lng;
    /**
     * The ways that start at this node.
     */
    private List<Way> waysStartingHere;

    /**
     * @return the ways starting here
     */
    public List<Way> getWaysStartingHere () {
        // A read-only view over the list passed in; a null list only fails when this view is used.
        return Collections.unmodifiableList(waysStartingHere);
    }


    /**
     * Creates new node data
     *
     * @param latitude         the latitude
     * @param longitude        the longitude
     * @param waysStartingHere the ways starting at this node.
     */
    public NodeData (double latitude, double longitude, List<Way> waysStartingHere) {

        // Latitudes must be 0 to 90 inclusive, so southern ones are rejected. Longitudes run from
        // -180 to 180, and 95 or 190 fail.
        if (longitude < -180 || longitude > 180 || latitude < 0 ||
                    latitude > 90) {
            throw
                    new IllegalCoordinateException("invalid coordinates " + latitude + " , " +
                                                           longitude);
        }
        this.lat = latitude;
        this.lng = longitude;
        this.waysStartingHere = waysStartingHere;
    }

}
