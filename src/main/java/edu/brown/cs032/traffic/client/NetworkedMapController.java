/*
 * A map controller that serves each map action by sending a serializable request to a server at a
 * fixed host and port and applying the results to the current MapDisplay. Each request gets its
 * own RequestHandler, which opens its own socket and calls executeResult back with whatever the
 * server sends. Region loads and path searches each keep one handler in a field, so a newer call
 * can cancel an older one or let it finish. setDisplay must be called before any result arrives.
 */
package edu.brown.cs032.traffic.client;

import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.maps.frontend.map.MapBackendIntermediary;
import edu.brown.cs032.maps.frontend.map.MapController;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.maps.frontend.map.MapPoint;
import edu.brown.cs032.traffic.request.DijkstraRequest;
import edu.brown.cs032.traffic.request.IntersectionRequest;
import edu.brown.cs032.traffic.request.NodesInRegionRequest;
import edu.brown.cs032.traffic.request.Request;
import edu.brown.cs032.traffic.request.RequestResult;
import edu.brown.cs032.traffic.request.StreetNameRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

public class NetworkedMapController implements MapController {
  private String host;
  private int port;
  private MapDisplay display;

  /**
   * Uses SwingWorker to create a MapController
   * 
   *
   */
  public static class Initializer extends SwingWorker<NetworkedMapController, Void> {
    String host;
    int port;

    public Initializer(String host, int port) {
      this.host = host;
      this.port = port;
    }

    @Override
    protected NetworkedMapController doInBackground() throws Exception {
      return new NetworkedMapController(host, port);
    }
  }

  /**
   * Handlers for the region load and the path search now in flight; null until the first such
   * request is made.
   */
  private RequestHandler searchWorker = null;
  private RequestHandler dijkstraWorker = null;

  /**
   * Fire-and-forget: the handler runs on a new plain thread, and its results reach the display
   * only through executeResult.
   */
  private void sendRequest(Request request) {
    RequestHandler r = new RequestHandler(request, this.host, this.port, this);
    Thread t = new Thread(r);
    t.start();
  }

  /**
   * Request handler calls this method to execute 
   * a RequestResult on the view
   * @param result
   */
  public void executeResult(RequestResult result) {
    // The display is passed as it stands, so it is null here if setDisplay has not yet been
    // called.
    result.execute(display);
  }

  public NetworkedMapController(String host, int port) throws IOException {
    this.host = host;
    this.port = port;
  }

  @Override
  public Future<List<String>> getAllStreetNames() {
    // The handler itself is returned as the Future, so the caller gets the street names by waiting
    // on it.
    StreetNameRequest request = new StreetNameRequest();
    StreetNameRequest.Handler handler = new StreetNameRequest.Handler(request, this.host, this.port,
        this);
    return handler;
  }

  @Override
  public void multipleDestinationSearch() {
    // A route needs both endpoints; without them nothing is sent. The order start, via points, end
    // sets the order of the legs.
    if (this.display.getPathEnd() == null || this.display.getPathStart() == null)
      return;
    List<MapPoint> path = new ArrayList<MapPoint>();
    path.add(this.display.getPathStart());
    path.addAll(this.display.getPathViaPoints());
    path.add(this.display.getPathEnd());
    this.showShortestPath(path);
  }

  public long searchRadius() {
    return -1;
  }

  public void selectIntersectionOf(String a, String b) {
    IntersectionRequest intersectionReq = new IntersectionRequest(a, b);
    this.sendRequest(intersectionReq);
  }

  public void selectNearestNode(long x, long y, List<MapPoint> candidates) {
    // Unlike the other lookups, this is handled by a local worker rather than by a server request.
    MapBackendIntermediary.NearestNodeWorker worker = new MapBackendIntermediary.NearestNodeWorker(
        x, y, candidates, this);
    worker.execute();
  }

  @Override
  public MapDisplay getDisplay() {
    return this.display;
  }

  @Override
  public void setDisplay(MapDisplay d) {
    this.display = d;
  }

  @Override
  public void setMiscInfoLabel(JLabel j) {
  }

  public void showShortestPath(List<MapPoint> path) {
    // Any unfinished path search is cancelled, so at most one runs. Once cancelled it counts as
    // done, so the check below always starts a fresh request with the new path.
    if (dijkstraWorker != null && !dijkstraWorker.isDone()) {
      dijkstraWorker.cancel(true);
    }
    if (dijkstraWorker == null || dijkstraWorker.isDone() || dijkstraWorker.isCancelled()) {
      DijkstraRequest request = new DijkstraRequest(path);
      dijkstraWorker = new RequestHandler(request, this.host, this.port, this);
      dijkstraWorker.execute();
    }
  }

  @Override
  public void updateMapPoints() {

    // Handle current search execution and future searches
    if (searchWorker != null && !searchWorker.isDone()) {
      System.out.println("Worker already exists");
      // This is how far the view has moved since the state now loading was requested. With a
      // loaded radius of 500, a move of 300 lets the running load finish; a move of 600 saves the
      // old state as partially loaded and cancels the load.
      double distance = MapPoint.distance(this.display.getState().getXCenter(),
          this.display.getState().getYCenter(), this.display.getCenter().x,
          this.display.getCenter().y);
      if (distance > this.display.getState().getLoadedRadius()) {
        this.display.addPartiallyLoadedState(this.display.getState());
        System.out.println("Cancelling previous request");
        searchWorker.cancel(true);
      }
    }
    // If a running load was left alone above, this is false and no second load starts.
    if (searchWorker == null || searchWorker.isDone() || searchWorker.isCancelled()) {
      System.out.println("Executing new request");
      searchWorker = new RequestHandler(
          new NodesInRegionRequest(this.display.getCenter().x, this.display.getCenter().y),
          this.host, this.port, this);
      searchWorker.execute();
    }

  }

  @Override
  public MapBackend getBackend() {
    return null;
  }
}
