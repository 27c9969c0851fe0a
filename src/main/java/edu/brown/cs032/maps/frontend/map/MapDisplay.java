package edu.brown.cs032.maps.frontend.map;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.MouseInputAdapter;

/**
 * The map display.
 */
public class MapDisplay extends JPanel {

	/**
	 * Components used to update information about map in the GUI
	 */
	public static class GUIDisplayComponents {

		/**
		 * Save the components
		 * 
		 * @param centerPos
		 *            center position component
		 * @param pathInfo
		 *            path information component
		 * @param selectedInfo
		 *            selected point component
		 * @param tbt
		 *            turn by turn component (if any)
		 */
		public GUIDisplayComponents(JLabel centerPos, JTextArea pathInfo, JLabel selectedInfo, JTextArea tbt) {
			this.centerPosition = centerPos;
			this.pathInformation = pathInfo;
			this.selectedNodeInfo = selectedInfo;
			this.turnByTurn = tbt;
		}

		/**
		 * Creates an empty set of GUI components
		 */
		public GUIDisplayComponents() {

			this.centerPosition = null;
			this.pathInformation = null;
			this.turnByTurn = null;
			this.selectedNodeInfo = null;

		}

		public final JLabel centerPosition, selectedNodeInfo;

		public final JTextArea pathInformation, turnByTurn;
	}

	/**
	 * The mouse handler for all mouse events.
	 */
	private class MouseHandler extends MouseInputAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			if (backend != null) {

				// returns coordinates
				final double mouseX = e.getX();
				final double mouseY = e.getY();

				// Screen to map coordinates: undo the pixel offset, scale by zoomFactor (map units
				// per pixel), then add the center. With offset 400, zoom 10 and center 5000, a
				// click at x 410 gives map x 5100.
				final double realX = (mouseX - screenOffset.x) * zoomFactor + center.x;
				final double realY = (mouseY - screenOffset.y) * zoomFactor + center.y;

				// The nearest-node search only considers points drawn in the last paint, so points
				// off screen or hidden at small radii can never be selected by a click.
				backend.selectNearestNode((long) realX, (long) realY, visiblePoints);

			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			// get end point
			// calculate difference between the two mouse points
			Point difference = new Point(e.getX() - previousMousePosition.x, e.getY() - previousMousePosition.y);
			// calculate new center based on difference

			// this is zoom dependent

			final double newX = center.x - difference.x * zoomFactor;
			// Dragging right by 3 pixels at zoom 10 moves the center 30 map units left, so the map
			// follows the mouse.
			final double newY = center.y - difference.y * zoomFactor;
			// Must be stored before setCenter; otherwise the next drag event would measure from a
			// stale position and the map would jump.
			previousMousePosition = new Point(e.getX(), e.getY());
			// The new center is truncated to int, so at zoom 1 sub-unit drift is lost and never
			// accumulates.
			setCenter((int) newX, (int) newY);
			repaint();

		}

		@Override
		public void mouseMoved(MouseEvent e) {
			// Tracks the last position while no button is down, so the first drag event has a
			// baseline.
			previousMousePosition = new Point(e.getX(), e.getY());
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent e) {
			int rot = e.getWheelRotation();

			if (rot < 0) {
				// Wheel up divides zoomFactor, which shows fewer map units per pixel and zooms in;
				// wheel down zooms out. Each notch changes the scale by a factor of 1.2.
				zoomFactor /= 1.2d;
			} else {
				zoomFactor *= 1.2d;
			}

			// Clamps to the range MIN_ZOOM to MAX_ZOOM, the same range setZoom keeps.
			if (zoomFactor > MAX_ZOOM) {
				zoomFactor = MAX_ZOOM;
			} else if (zoomFactor < MIN_ZOOM) {
				zoomFactor = MIN_ZOOM;
			}

			repaint();
		}
	}

	public static int NODE_RADIUS = 20;
	private GUIDisplayComponents guiDisplayComponents = new GUIDisplayComponents();
	private Point center;
	private Point screenOffset;

	/**
	 * Starts fully zoomed out, at MAX_ZOOM; static fields are set before any display is made.
	 */
	private double zoomFactor = MAX_ZOOM;
	public static double MAX_ZOOM = 150;
	public static double DISPLAY_TEXT_MAX_ZOOM = 100;

	public static double MIN_ZOOM = 1d;

	public static int MAX_NAMES_DISPLAYED = 50;
	
	private ArrayList<MapPoint> visiblePoints = new ArrayList<MapPoint>();

	private MapController backend;

	private Point previousMousePosition = new Point();

	private MapState state = new MapState();

	private List<MapState> partiallyCompleteStates = new ArrayList<MapState>();

	public static final int MAX_PARTIAL_STATES = 30;

	private MapState completeState = null;

	private List<MapLine> highlightedLines = new ArrayList<MapLine>();

	private MapPoint selectedPoint = null;

	private MapPoint pathStart = null, pathEnd = null;

	private List<MapPoint> pathViaPoints = new ArrayList<MapPoint>();

	private static final long serialVersionUID = 1L;

	private Set<String> displayedRoadNames = new HashSet<>();
	
	private Set<MapPoint> drawnPoints = new HashSet<>();
	private Set<MapLine> drawnLines = new HashSet<>();

	/**
	 * Creates the map display with default zoom and center of MapState. Not
	 * associated with a backend.
	 */
	public MapDisplay() {
		MouseHandler mouseHandler = new MouseHandler();
		this.addMouseMotionListener(mouseHandler);
		this.addMouseListener(mouseHandler);
		this.addMouseWheelListener(mouseHandler);

		// Placeholder until initialize() centers the offset on the preferred size.
		this.screenOffset = new Point(1, 1);
		this.center = new Point(0, 0);

	}

	/**
	 * Adds a new partial map state.
	 * 
	 * @param r
	 *            a partial map state
	 */
	public void addPartiallyLoadedState(MapState r) {
		// Prunes before adding, so the new state itself is not checked until the next add or
		// cleanup.
		cleanupPartial();
		partiallyCompleteStates.add(r);
	}

	public void addSelectedAsVia() {

		if (selectedPoint == null) {
			return;
		}

		// A point is never both an endpoint and a via point; it moves out of its endpoint role.
		if (selectedPoint == pathStart) {
			pathStart = null;
		} else if (selectedPoint == pathEnd) {
			pathEnd = null;
		}
		pathViaPoints.add(selectedPoint);

		// deselect selected point
		toggleSelected(null);

		repaint();

	}

	/**
	 * Moves the center to the suggested center of the state.
	 */
	public void center() {
		setCenter(state.getSuggestedCenter().x, state.getSuggestedCenter().y);
		repaint();
	}

	/**
	 * Removes unneeded partial maps.
	 */
	public void cleanupPartial() {
		// remove partials covered by the current state or out of search range
		List<MapState> toRemove = new ArrayList<MapState>();

		for (MapState s : partiallyCompleteStates) {

			final long centerDist = (long) MapPoint.distance(state.getXCenter(), state.getYCenter(), s.getXCenter(),
					s.getYCenter());

			// Drops s when its loaded circle lies wholly inside the current state's circle.
			// Example: radii 100 and 30 with centers 50 apart; 50 < 70, so s is covered.
			if (centerDist < state.getLoadedRadius() - s.getLoadedRadius()
					&& state.getLoadedRadius() > s.getLoadedRadius()) {
				toRemove.add(s);
			}

			// Drops s when it lies beyond its own radius plus the backend search radius from the
			// current center. A state can meet both tests and be added twice; removeAll still
			// removes it.
			if (backend != null && centerDist > s.getLoadedRadius() + backend.searchRadius()) {
				toRemove.add(s);
			}

		}

		partiallyCompleteStates.removeAll(toRemove);

		// remove any extra states
		if (partiallyCompleteStates.size() > MAX_PARTIAL_STATES) {
			// Past the limit, every partial state is dropped at once rather than the oldest few.
			partiallyCompleteStates.clear();
		}

	}

	/**
	 * Clears the currently selected path and additional points.
	 */
	public void clearPath() {
		pathStart = null;
		pathEnd = null;

		pathViaPoints.clear();

		highlightedLines.clear();

		repaint();
	}

	/**
	 * Calculates the path between selected nodes.
	 */
	public void findPathBetweenSelectedNodes() {
		if (!(pathStart != null && pathEnd != null)) {
			return;
		}

		if (backend != null) {
			backend.multipleDestinationSearch();
		}
	}

	/**
	 * Swaps the start and end points of the selected path.
	 */
	public void flipPath() {
		MapPoint tmp = pathStart;
		pathStart = pathEnd;
		pathEnd = tmp;
		Collections.reverse(pathViaPoints);
		repaint();
	}

	/**
	 * Get the current center of the map.
	 * 
	 * @return the current center of the map.
	 */
	public Point getCenter() {
		return center;
	}

	/**
	 * Gets the complete map state.
	 * 
	 * @return the complete map state
	 */
	public MapState getCompleteState() {
		return completeState;
	}

	public int getCurrentNodeRadius() {
		// The radius on screen shrinks as zoomFactor grows. With NODE_RADIUS 20 and zoom 10 it is
		// 4 pixels; at 40 or more it rounds to 0.
		return (int) (2 * NODE_RADIUS / zoomFactor);
	}

	/**
	 * Get the destination point for the path.
	 * 
	 * @return the finish location for the path
	 */
	public MapPoint getPathEnd() {
		return pathEnd;
	}

	/**
	 * Get the starting location for the selected path.
	 * 
	 * @return the start location for the path
	 */
	public MapPoint getPathStart() {
		return pathStart;
	}

	/**
	 * Gets the set of places the path also travels.
	 * 
	 * @return the via points for this path
	 */
	public List<MapPoint> getPathViaPoints() {
		return pathViaPoints;
	}

	public int getPixelHeight() {
		// Before layout the size is 0, so the preferred size stands in.
		if (getHeight() == 0) {
			return this.getPreferredSize().height;
		}
		return getHeight();
	}

	/**
	 * The actual width in pixels of this panel.
	 * 
	 * @return the width.
	 */
	public int getPixelWidth() {
		if (getWidth() == 0) {
			return this.getPreferredSize().width;
		}
		return getWidth();
	}

	/**
	 * The current state
	 * 
	 * @return the current state being displayed
	 */
	public MapState getState() {
		return state;
	}

	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Center map and set as center of screen
	 */
	public void initialize() {
		screenOffset = new Point(getPreferredSize().width / 2, getPreferredSize().height / 2);
		setCenter(state.getSuggestedCenter().x, state.getSuggestedCenter().y);
	}

	public boolean isLineOnScreen(int x1, int y1, int x2, int y2) {

		// The segment is tested against the panel bounds, so a line crossing the screen is drawn
		// even when both ends are off screen.
		Rectangle2D rect = new Rectangle2D.Double(0, 0, getWidth(), getHeight());

		return rect.intersectsLine(x1, y1, x2, y2);

	}

	/**
	 * Determines if the given location (in pixels) is on-screen.
	 * 
	 * @param screenX
	 *            x pixel position
	 * @param screenY
	 *            y pixel position
	 * @return true if the location is on the screen.
	 */
	public boolean isLocationOnScreen(int screenX, int screenY) {
		return screenX >= 0 && screenX < getWidth() && screenY >= 0 && screenY < getHeight();
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g;
		final int curRadius = getCurrentNodeRadius();
		final int halfRadius = curRadius / 2;

		// These sets are rebuilt on each paint so that points, lines and names shared by
		// overlapping states are drawn only once per frame.
		visiblePoints.clear();
		drawnPoints.clear();
		drawnLines.clear();

		displayedRoadNames.clear();
		
		// Paint order decides which copy is kept: complete, then current, then partial states. The
		// first state to draw an element takes it.
		if (completeState != null)
			paintMapState(g2, completeState);

		paintMapState(g2, state);

		for (MapState s : partiallyCompleteStates) {
			paintMapState(g2, s);
		}

		// draw a red path over this path
		g2.setColor(Color.RED);

		for (MapLine l : highlightedLines) {

			final int x1 = xToScreenX(l.x1), y1 = yToScreenY(l.y1), x2 = xToScreenX(l.x2), y2 = yToScreenY(l.y2);

			g2.drawLine(x1, y1, x2, y2);

		}
		g2.setColor(Color.BLACK);

		// Markers are hidden once the radius reaches 1 pixel or less.
		if (pathStart != null && curRadius > 1) {
			g2.setColor(Color.BLUE);
			final int x = xToScreenX(pathStart.x), y = yToScreenY(pathStart.y);
			g2.drawOval(x - halfRadius, y - halfRadius, curRadius, curRadius);
			g2.setColor(Color.BLACK);

		}

		if (pathEnd != null && curRadius > 1) {
			g2.setColor(Color.ORANGE);
			final int x = xToScreenX(pathEnd.x), y = yToScreenY(pathEnd.y);
			g2.drawOval(x - halfRadius, y - halfRadius, curRadius, curRadius);

		}

		g2.setColor(Color.GREEN);
		for (MapPoint p : pathViaPoints) {
			if (curRadius <= 1) {
				break;
			}

			final int x = xToScreenX(p.x), y = yToScreenY(p.y);

			if (isLocationOnScreen(x, y)) {
				g2.drawOval(x - halfRadius, y - halfRadius, curRadius, curRadius);
			}

		}
		g2.setColor(Color.BLACK);

		if (selectedPoint != null && curRadius > 1) {
			g2.setColor(Color.RED);
			final int x = xToScreenX(selectedPoint.x), y = yToScreenY(selectedPoint.y);
			g2.drawOval(x - halfRadius, y - halfRadius, curRadius, curRadius);

			g2.setColor(Color.BLACK);

		}

		// update selected point info
		if (guiDisplayComponents.selectedNodeInfo != null) {
			if (selectedPoint == null) {
				guiDisplayComponents.selectedNodeInfo.setText("");

			} else if (selectedPoint.getNodeId() == null) {
				// Points built from pixel positions have no node id, so only the coordinates are
				// shown.
				guiDisplayComponents.selectedNodeInfo.setText(selectedPoint.x + " " + selectedPoint.y);

			} else {
				guiDisplayComponents.selectedNodeInfo
						.setText(selectedPoint.x + " " + selectedPoint.y + " " + selectedPoint.getNodeId());
			}
		}

		// update center position
		if (guiDisplayComponents.centerPosition != null) {
			// Shows longitude, then latitude.
			guiDisplayComponents.centerPosition.setText((MapPoint.xToLng(center.x) + "," + MapPoint.yToLat(center.y)));
		}
		// update path information
		if (guiDisplayComponents.pathInformation != null) {

			// String origin and list of via points
			String pathInfo = "";
			if (pathStart != null) {
				pathInfo += "Origin: (" + pathStart.x + "," + pathStart.y + ")";
			}

			for (MapPoint p : pathViaPoints) {
				pathInfo += "\nVia: (" + p.x + "," + p.y + ")";
			}

			if (pathEnd != null) {
				pathInfo += "\nDestination: (" + pathEnd.x + "," + pathEnd.y + ")";
			}

			guiDisplayComponents.pathInformation.setText(pathInfo);
		}

	}

	public void paintMapState(Graphics2D g2, MapState state) {
		
		final int curRadius = getCurrentNodeRadius();
		final int halfRadius = curRadius / 2;
		
		for (MapPoint p : state.getPoints()) {
			// Ordinary nodes are hidden at radii of 2 pixels or less, sooner than path markers,
			// which also leaves visiblePoints empty for click selection.
			if (curRadius <= 2) {
				break;
			}

			final int x = xToScreenX(p.x), y = yToScreenY(p.y);

			if (isLocationOnScreen(x, y)) {
				if (!drawnPoints.contains(p)) {
					
					visiblePoints.add(p);
					drawnPoints.add(p);
					g2.drawOval(x - halfRadius, y - halfRadius, curRadius, curRadius);

				}
			}
		}

		for (MapLine l : state.getLines()) {
			
			// Relies on MapLine equality; MapLine overrides hashCode but not equals, so only the
			// same instance counts as already drawn.
			if (drawnLines.contains(l))
				continue;
			
			final int x1 = xToScreenX(l.x1), y1 = yToScreenY(l.y1), x2 = xToScreenX(l.x2), y2 = yToScreenY(l.y2);

			if (isLineOnScreen(x1, y1, x2, y2)) {
				drawnLines.add(l);	
				g2.drawLine(x1, y1, x2, y2);

			}

			// draw road name
			final int midX = (x1 + x2) / 2, midY = (y1 + y2) / 2;

			// Names appear only below DISPLAY_TEXT_MAX_ZOOM, at most MAX_NAMES_DISPLAYED per
			// frame, and each distinct name once, at the midpoint of the first segment on screen.
			// This runs even for lines skipped as off screen.
			if (zoomFactor < DISPLAY_TEXT_MAX_ZOOM && isLocationOnScreen(midX, midY) && l.getWayId() != null && displayedRoadNames.size() <MAX_NAMES_DISPLAYED  ) {
				final String wayName = l.getName();
				if (!displayedRoadNames.contains(wayName)) {
					g2.drawString(wayName, midX, midY);
					displayedRoadNames.add(wayName);
				}
			}
		}
		
	}

	public long screenXToX(int x) {
		// Inverse of xToScreenX; the result is truncated toward zero.
		double val = (x - screenOffset.x) * zoomFactor + center.x;
		return (long) val;
	}

	public long screenYToY(int y) {
		double val = (y - screenOffset.y) * zoomFactor + center.y;
		return (long) val;
	}

	public void selectIntersectionOf(String a, String b) {
		if (this.backend != null)
			this.backend.selectIntersectionOf(a, b);
	}

	public void toggleSelected(MapPoint p) {

		// Selecting the point already selected clears the selection. Passing null always clears
		// it.
		if (selectedPoint != null && selectedPoint.equals(p)) {
			selectedPoint = null;
		} else {
			selectedPoint = p;
		}
		System.out.println(Thread.currentThread().getName());
		repaint();
	}

	public void selectPoint(MapPoint p) {
		// Unlike toggleSelected, this does not repaint.
		this.selectedPoint = p;
	}

	/**
	 * Set the tracking backend.
	 * 
	 * @param listener
	 *            backend for map
	 */
	public void setBackend(MapController listener) {
		this.backend = listener;
	}

	/**
	 * Set the position of the center.
	 * 
	 * @param x
	 *            x coordinate
	 * @param y
	 *            y coordinate
	 */
	public void setCenter(int x, int y) {
		// Every center change asks the backend for points around the new center, before the
		// repaint.
		center.setLocation(x, y);
		if (backend != null) {
			backend.updateMapPoints();
		}
		repaint();
	}

	/**
	 * Set the position of the center.
	 * 
	 * @param p
	 *            point containing the coordinate
	 */
	public void setCenter(MapPoint p) {
		center.setLocation((int) p.x, (int) p.y);
		if (backend != null) {
			backend.updateMapPoints();
		}
		repaint();
	}

	/**
	 * Sets the state that is the closest part of the map state. Overrides any
	 * other states.
	 * 
	 * @param s
	 *            the map state for the whole area covered by the map.
	 */
	public void setCompleteState(MapState s) {
		this.completeState = s;
		// A complete state replaces all partial ones.
		this.partiallyCompleteStates.clear();
	}

	public void setGUIComponents(GUIDisplayComponents g) {
		this.guiDisplayComponents = g;
	}

	/**
	 * Use the selected point as the end of a path.
	 */
	public void setSelectedAsEnd() {
		if (selectedPoint == null) {
			return;
		}

		if (pathStart == selectedPoint) {
			pathStart = null;
		}
		pathEnd = selectedPoint;

		// Removes the point from the via list if it was there, so it is not both the end and a via
		// point.
		pathViaPoints.remove(pathEnd);
		// deselect selected point
		toggleSelected(null);

		repaint();

	}

	/**
	 * Use the selected point as the start of a path.
	 */
	public void setSelectedAsStart() {
		if (selectedPoint == null) {
			return;
		}

		if (pathEnd == selectedPoint) {
			pathEnd = null;
		}
		pathStart = selectedPoint;

		pathViaPoints.remove(pathStart);

		// deselect selected point
		toggleSelected(null);

		repaint();

	}

	/**
	 * Sets the current state being displayed.
	 * 
	 * @param state
	 *            the current state.
	 */
	public void setState(MapState state) {
		this.state = state;
		repaint();
	}

	public void setTurnByTurnDirections(String s) {
		if (this.guiDisplayComponents.turnByTurn != null) {
			this.guiDisplayComponents.turnByTurn.setText(s);
		}
	}

	/**
	 * Updates the current zoom level (scroll) of the display.
	 * 
	 * @param zoomFactor
	 *            the new zoom factor, kept between MIN_ZOOM and MAX_ZOOM
	 */
	public void setZoom(double zoomFactor) {
		if (zoomFactor < MIN_ZOOM) {
			zoomFactor = MIN_ZOOM;
		} else if (zoomFactor > MAX_ZOOM) {
			zoomFactor = MAX_ZOOM;
		}
		this.zoomFactor = zoomFactor;
		repaint();
	}

	public void showHighlightedPath(List<MapLine> lines) {
		// Keeps the caller's list, so later changes to it appear on the next paint, and clearPath
		// clears that list.
		this.highlightedLines = lines;
		repaint();
	}

	public int xToScreenX(long x) {
		// Map to screen coordinates: subtract the center, divide by zoomFactor, add the pixel
		// offset, then truncate to int.
		final double val = (x - center.x) / zoomFactor + screenOffset.x;
		return (int) val;
	}

	public int yToScreenY(long y) {
		final double val = (y - center.y) / zoomFactor + screenOffset.y;
		return (int) val;
	}

}
