package edu.brown.cs032.maps.frontend.map;

import edu.brown.cs032.maps.backend.MapBackend;
import edu.brown.cs032.traffic.request.NodesInRegionRequest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.SwingWorker;

/**
 * Maintains a set of active background threads that interact with a MapBackend and
 * then update some map display accordingly.
 */
public class MapBackendIntermediary implements MapController {
    
    private JLabel miscInfoLabel;
    private MapDisplay display;
    private MapBackend backend;
    
    private DijkstraWorker dijkstraWorker;
    private AreaSearchWorker searchWorker;
    private FindIntersectionWorker intersectionWorker;
    private NearestNodeWorker nearestNodeWorker;
    
    /**
     * SwingWorkers submitted here run on this pool rather than the shared Swing executor, so up to
     * four backend searches can run at once.
     */
    ExecutorService service = Executors.newFixedThreadPool(4);
    
    /**
     * A SwingWorker that executes a potentially-slow search to find a path
     * through the start, via and end points. Updates the display with the
     * results on the EDT.
     */
    public class DijkstraWorker extends SwingWorker<List<MapLine>, Void> {
        MapPoint start;
        MapPoint end;
        List<MapPoint> path;
        private String instructions = "";

        /**
         * Starts a worker to find the shortest path through the given points.
         * 
         * @param path start point, via points and end point, in order
         */
        public DijkstraWorker(List<MapPoint> path) {
            this.path = path;
            if (miscInfoLabel != null)
                miscInfoLabel.setText("Performing A*");
        }

        /**
         * Runs on a pool thread; the instructions string is built here and read only in done(),
         * after the background step has finished.
         */
        @Override
        protected List<MapLine> doInBackground() throws Exception {        
            List<MapLine> lines = backend.multipleDest(path);
            List<String> turns = MapBackend.getTurnByTurnInstructions(lines);
            for (String s : turns)
                this.instructions += (s + "\n");
            return lines;
        }

        @Override
        protected void done() {
            // A cancelled search returns here, so its result never overwrites the display after a
            // newer search has started.
            if (isCancelled())
                return;

            List<MapLine> result;
            try {
                result = get();
            } catch (InterruptedException | ExecutionException e) {
                if (miscInfoLabel != null)
                    miscInfoLabel.setText("Path search failed: " + e.getCause());
                return;
            }

            if (result.isEmpty() && miscInfoLabel != null)
                miscInfoLabel.setText("No path found");

            // An empty result still reaches the display, which clears any earlier highlighted
            // path.
            display.showHighlightedPath(result);
            display.setTurnByTurnDirections(instructions);
        }
    }
    
    public class StreetNameWorker extends SwingWorker<List<String>, Void> {
        /** Retrieves the list of all street names from the backend. */
        @Override
        protected List<String> doInBackground() throws Exception {        
            return backend.getAllStreetNames();
        }
    }
    
    /**
     * A SwingWorker that gathers nodes/ways for the MapDisplay and sends them to it.
     */
    public class AreaSearchWorker extends SwingWorker<MapState, MapState> {
        public final long centerX;
        public final long centerY;
        public final MapState previousState;

        /**
         * Starts a worker to display the state centered at the given coordinates.
         */
        public AreaSearchWorker(long x, long y, MapState state) {
            if (miscInfoLabel != null)
                miscInfoLabel.setText("Searching for nodes in region");
            this.centerX = x;
            this.centerY = y;
            this.previousState = state;
        }

        @Override
        protected MapState doInBackground() throws Exception {        
            MapState result = backend.getPartialDataForArea(centerX, centerY, searchRadius());
            // The first publish shows the partial area data at once, before any ways are streamed.
            publish(result);

            // Stream ways in batches that double in size each round
            int index = 0, howMany = 10;
            MapState wayState = result;
            MapState oldState = wayState;
            // Batch sizes run 10, 20, 40 and so on, so with index starting at 0 the ranges
            // requested are 0-9, 10-29, 30-69; a null result from streamWays ends the loop.
            do {
                if (wayState == null || isCancelled())
                    break;

                oldState = wayState;
                // The state passed to streamWays is published first, so the display shows each
                // batch before the next request starts.
                publish(wayState);
                wayState = backend.streamWays(wayState, index, howMany);
                index += howMany;
                howMany *= 2;
            } while (!isCancelled());

            // Returns the last batch fetched before cancellation or a null batch, so done()
            // installs the most complete state reached rather than null.
            return oldState;
        }

        @Override
        protected void done() {
            if (isCancelled()) {
                return;
            }
            
            // If the display center has moved since this search started,
            // start a search for the new center.
            if (display.getCenter().x != centerX || display.getCenter().y != centerY) {
                updateMapPoints();
            }

            try {
                MapState mapState = get();
                if (mapState == null)
                    return;
                
                display.setCompleteState(mapState);
            } catch (InterruptedException | ExecutionException e) {
                if (miscInfoLabel != null)
                    miscInfoLabel.setText("Area search failed: " + e.getCause());
            } catch (CancellationException e) {
            }
        }

        /** Processes and adds data to the display */
        @Override
        protected void process(List<MapState> chunks) {
            if (chunks.size() == 0)
                return;

            // Publishes can coalesce into one chunk list; only the newest state matters, since
            // each streamed state builds on the one before it.
            display.setState(chunks.get(chunks.size() - 1));
            display.cleanupPartial();
        }
    }

    /**
     * A SwingWorker that finds and updates the display to show the given intersection.
     */
    public class FindIntersectionWorker extends SwingWorker<Map.Entry<MapPoint, MapState>, Void> {
        private String street1, street2;

        /**
         * Starts a worker to find the intersection of the given streets.
         */
        public FindIntersectionWorker(String street1, String street2) {
            this.street1 = street1;
            this.street2 = street2;

            if (miscInfoLabel != null)
                miscInfoLabel.setText("Searching for intersection, and loading nearby points");
        }

        @Override
        protected Map.Entry<MapPoint, MapState> doInBackground() throws Exception {
            MapPoint intersection = backend.getIntersectionOfRoads(street1, street2);
            // A null return means no intersection was found; done() shows a message in that case
            // and leaves the display unchanged.
            if (intersection == null)
                return null;
            
            MapState data = backend.getPartialDataForArea(intersection.x, intersection.y, searchRadius());
            return new AbstractMap.SimpleEntry<>(intersection, data);
        }

        @Override
        protected void done() {
            if (isCancelled()) {
                return;
            }

            Map.Entry<MapPoint, MapState> data;
            try {
                data = get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
                return;
            }
            
            if (data == null) {
                if (miscInfoLabel != null)
                    miscInfoLabel.setText("No intersection found");
                return;
            }

            MapPoint intersection = data.getKey();
            MapState state = data.getValue();
            display.setState(state);
            // The node search uses the points just loaded around the intersection, so the nearest
            // node is chosen from that state.
            selectNearestNode(intersection.x, intersection.y, state.getPoints());
            // The center is set after the state, and the zoom goes to MIN_ZOOM, so the view lands
            // on the intersection once its points are present.
            display.setCenter(intersection);
            display.setZoom(MapDisplay.MIN_ZOOM);
        }
    }
    
    /**
     * A SwingWorker that finds the nearest map point and toggles its selection.
     */
    public static class NearestNodeWorker extends SwingWorker<MapPoint, Void> {
        long x, y;
        List<MapPoint> candidates;
        MapController controller;

        /**
         * Starts a worker to find the nearest node to the given coordinates.
         */
        public NearestNodeWorker(long x, long y, List<MapPoint> candidates, MapController controller) {
            this.x = x;
            this.y = y;
            this.candidates = candidates;
            this.controller = controller;
        }

        @Override
        protected MapPoint doInBackground() throws Exception {
            return MapBackend.closestNodeToPoint(candidates, x, y);
        }
        
        @Override
        protected void done() {
            try {
                // The display is looked up at completion time, so a null display skips the toggle.
                MapDisplay display = controller.getDisplay();
                if (display != null)
                    controller.getDisplay().toggleSelected(get());
            } catch (InterruptedException | ExecutionException ignore) {
            }
        }
    }
    
    /** Listener attached to every worker. Doesn't do anything. */
    public class WorkerDoneListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
        }
    }
    
    /**
     * @return backend instance being wrapped
     */
    @Override
    public MapBackend getBackend() {
        return this.backend;
    }
    
    public MapBackendIntermediary(String[] args, Map<String, Double> traffic) throws IOException {
        backend = MapBackend.backendFromArgs(args, traffic);
    }
    
    /**
     * Wraps an existing backend.
     */
    public MapBackendIntermediary (MapBackend mapBackend) {
        this.backend = mapBackend;
    }
    
    @Override
    public Future<List<String>> getAllStreetNames() {
        StreetNameWorker w = new StreetNameWorker();
        service.submit(w);
        return w;
    }
    
    /**
     * Asks the display for its start, end and via points and, if both start and
     * end are set, searches for a path through them.
     */
    @Override
    public void multipleDestinationSearch() {
        // Both endpoints must be set; via points go between them in the order the display returns.
        if (display.getPathEnd() != null && display.getPathStart() != null) {
            List<MapPoint> path = new ArrayList<MapPoint>();
            path.add(display.getPathStart());
            path.addAll(display.getPathViaPoints());
            path.add(display.getPathEnd());
            this.showShortestPath(path);
        }
    }

    /**
     * @return the fixed radius used for area searches around a point
     */
    @Override
    public long searchRadius() {
        // Fixed radius in the same units as the map coordinates.
        return NodesInRegionRequest.SEARCH_RADIUS;
    }

    @Override
    public void selectIntersectionOf(String street1, String street2) {
        // Both the intersection and area workers are cancelled because the intersection result
        // replaces the display state and recenters the view.
        if (this.intersectionWorker != null && !this.intersectionWorker.isDone()) {
            this.intersectionWorker.cancel(true);
        }
        if (this.searchWorker != null && !this.searchWorker.isDone()) {
            this.searchWorker.cancel(true);
        }
        
        this.intersectionWorker = new FindIntersectionWorker(street1, street2);
        this.intersectionWorker.addPropertyChangeListener(new WorkerDoneListener());
        service.submit(this.intersectionWorker);
        
    }

    @Override
    public void selectNearestNode(long x, long y, List<MapPoint> candidates) {
        // An empty candidate list starts no worker, so nothing is toggled.
        if (candidates.size() == 0)
            return;

        // The worker searches a copy, so later changes to the caller's list do not affect the
        // background search.
        List<MapPoint> candidateCopy = new ArrayList<MapPoint>(candidates);
        nearestNodeWorker = new NearestNodeWorker(x, y, candidateCopy, this);
        nearestNodeWorker.addPropertyChangeListener(new WorkerDoneListener());
        // This worker runs on the Swing executor via execute(), not on the pool, and a new call
        // does not cancel the one before it.
        nearestNodeWorker.execute();
    }

    @Override
    public void setDisplay(MapDisplay newDisplay) {
        this.display = newDisplay;
    }
    
    @Override
    public void setMiscInfoLabel(JLabel label) {
        miscInfoLabel = label;
    }

    @Override
    public void showShortestPath(List<MapPoint> path) {
        // If previous Dijkstra still needs to be calculated, cancel before listening again
        if (this.dijkstraWorker != null && !this.dijkstraWorker.isDone()) {
            // we will ignore future messages from this worker
            this.dijkstraWorker.cancel(true);
        }
                
        // A cancelled worker counts as done, so after the cancel above a new worker is always
        // created.
        if (this.dijkstraWorker == null || this.dijkstraWorker.isDone() || this.dijkstraWorker.isCancelled()) {
            this.dijkstraWorker = new DijkstraWorker(path);
            this.dijkstraWorker.addPropertyChangeListener(new WorkerDoneListener());    
            service.submit(this.dijkstraWorker);
        }
    }

    
    @Override
    public void updateMapPoints() {
        // A running search is kept while the view stays inside the loaded radius; only a move past
        // it cancels the search, and the current state is saved as partially loaded first.
        if (this.searchWorker != null && !this.searchWorker.isDone()) {
            // If not far enough away to justify getting new partial points, then continue
            double distance = MapPoint.distance(display.getState().getXCenter(), display.getState().getYCenter(), display.getCenter().x, display.getCenter().y);
            if (distance > display.getState().getLoadedRadius()) {
                display.addPartiallyLoadedState(display.getState());
                this.searchWorker.cancel(true);
            }
        }
        // After a cancel isDone() is already true, so this check also starts the replacement
        // search for the new center.
        if (this.searchWorker == null || this.searchWorker.isDone() || this.searchWorker.isCancelled()) {
            this.searchWorker = new AreaSearchWorker(display.getCenter().x, display.getCenter().y, display.getState());

            this.searchWorker.addPropertyChangeListener(new WorkerDoneListener());
            service.submit(this.searchWorker);
        }
    }

    public static class Initializer extends SwingWorker<MapBackendIntermediary, Void> {
        private String[] args;

        public Initializer(String[] args) {
            this.args = args;
        }

        @Override
        protected MapBackendIntermediary doInBackground() throws Exception {
            // Starts with an empty traffic map.
            return new MapBackendIntermediary(this.args, new HashMap<String, Double>());
        }
    }
    
    /** Returns the display instance of this controller */
    public MapDisplay getDisplay() {
        return this.display;
    }
    
}
