package edu.brown.cs032.maps.frontend.map;

import edu.brown.cs032.maps.backend.MapBackend;

import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JLabel;

/**
 * The controller for a MapUI.
 */
public interface MapController {

    /** @return radius to start a search from a given location */
    public long searchRadius();

    /**
     * Necessary for the controller to access things like state information of the
     * display (e.g. current center/state) and modify things.
     */
    public void setDisplay(MapDisplay display);

    /** @return currently bound display */
    public MapDisplay getDisplay();

    /**
     * Sets the area at the bottom of the map display to show misc info.
     */
    public void setMiscInfoLabel(JLabel label);

    /** @return backend being used by this controller */
    public MapBackend getBackend();

    /**
     * Finds the candidate nearest to the given point and passes it off to the
     * display for selection.
     */
    public void selectNearestNode(long x, long y, List<MapPoint> candidates);

    /**
     * Searches for and displays the shortest path between the given nodes
     */
    public void showShortestPath(List<MapPoint> path);

    /** Newly pans the map points based on current location of center */
    public void updateMapPoints();

    /**
     * Asynchronously selects the node corresponding to the intersection between
     * the two given streets.
     */
    public void selectIntersectionOf(String street1, String street2);
    
    /**
     * Asynchronously signals to update the shortest path between the start, end and 
     * via points currently selected in the map display.
     */
    public void multipleDestinationSearch();
    
    /**
     * Asynchronously finds the list of street names.
     */
    public Future<List<String>> getAllStreetNames();
}
