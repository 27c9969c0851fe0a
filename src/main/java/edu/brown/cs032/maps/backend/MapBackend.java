package edu.brown.cs032.maps.backend;

import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.maps.backend.node.SemiBufferedNode;
import edu.brown.cs032.maps.backend.way.LineNumberBufferedWay;
import edu.brown.cs032.maps.backend.way.Way;
import edu.brown.cs032.maps.frontend.map.MapLine;
import edu.brown.cs032.maps.frontend.map.MapPoint;
import edu.brown.cs032.maps.frontend.map.MapState;
import edu.brown.cs032.structures.graph.DijkstraSearch;
import edu.brown.cs032.structures.graph.DijkstraSearch.PathComponent;
import edu.brown.cs032.structures.kdtree.KdTree;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The main class that does all of the backend work. Will produce
 * MapState objects to send (in some form) to the Visualizer.
 *
 */
public class MapBackend {
	private KdTree<Node> nodeTree;
	private RouteFactory routeFactory;

	/**
	 * Function which sets up the backend with the given file names.
	 * @param args the arguments passed to the class
	 * @param traffic the traffic map handed to the RouteFactory
	 * @return a MapBackend that will conform to specs with the data given
	 * @throws IOException if there are too few arguments or the files cannot be read
	 */
	public static MapBackend backendFromArgs(String[] args, Map<String,Double> traffic) throws IOException{
		String waysFile = "";
		String nodesFile = "";
		String indexFile = "";
		// Fewer than three arguments is rejected. With more than three, the file names stay empty
		// strings.
		if (args.length < 3) {
			throw new IOException("Wrong args bro");
		}
		if (args.length == 3) {
			waysFile = args[0];
			nodesFile = args[1];
			indexFile = args[2];
		}
		RouteFactory factory = new RouteFactory(new File(indexFile), 
				new File(nodesFile), 
				new File(waysFile), traffic);
		
		// The k-d tree is built over every node before the ways are preprocessed.
		List<Node> allNodes = factory.getAllNodes();
		KdTree<Node> kdtree = new KdTree<Node>(allNodes);
		
		factory.preprocessWays();
		return new MapBackend(kdtree, factory);
	}

	/**
	 * helper method to check that only one node is visited only once. NOTE: not conclusive, but used for debugging
	 * @param path
	 */
	public static void checkResults(List<PathComponent<Node, Way>> path) {
		List<Node> starts = new ArrayList<Node>();
		for (PathComponent<Node, Way> p: path) {
			starts.add(p.start);
		}

		// A node that starts two segments shows up once in the set, so the set is smaller than the
		// list.
		if (starts.size() != new HashSet<Node>(starts).size()) {
			showError("ERROR: IN our algorithm");
		}
	}

	public static void displayResults(List<PathComponent<Node, Way>> path, Node start, Node end) {
		if (path.isEmpty()) {
			System.out.println(start.getId() + " -/- " + end.getId());
			return;
		}
		for (PathComponent<Node, Way> p: path) {
			System.out.println(p.start.getId() + " -> " + p.end.getId() + " : " + p.connection.getId());
		}
	}

	/**
	 * parse a command in this pattern: "this is xyz" foo bar baz
	 * would result in 4 tokens: this is xyz, foo, bar, baz
	 * @param command the command to parse
	 * @return the list of tokens from this command according to the format described above
	 */
	public static List<String> parseCommand(String command) {
		List<String> matchList = new ArrayList<String>();
		// The first alternative matches a bare word, the second a double-quoted run and the third
		// a single-quoted run. Capture group 1 or 2 holds the quoted text without its quotes. For
		// example, "a b" c gives two tokens: a b, and c.
		Pattern regex = Pattern.compile("[^\\s\"']+|\"([^\"]*)\"|'([^']*)'");
		Matcher regexMatcher = regex.matcher(command);
		while (regexMatcher.find()) {
			if (regexMatcher.group(1) != null) {
				// Add double-quoted string without the quotes
				matchList.add(regexMatcher.group(1));
			} else if (regexMatcher.group(2) != null) {
				// Add single-quoted string without the quotes
				matchList.add(regexMatcher.group(2));
			} else {
				// Add unquoted word
				matchList.add(regexMatcher.group());
			}
		}
		return matchList;
	}

	public static void showError(String msg) {
		System.err.println("ERROR: " + msg);
	}

	/**
	 * Constructor for the MapBackend class.
	 * @param tree a kdtree that has all nodes in all ways in all of RI
	 * @param factory a RouteFactory that can parse files correctly
	 */
	public MapBackend(KdTree<Node> tree, RouteFactory factory) {
		nodeTree = tree;
		routeFactory = factory;
	}
	
	/**
	 * Returns closest Node in searching area to arbitrary latitude, longitude.
	 * @param lat Latitude
	 * @param lng Longitude
	 * @return A Node object representing the closest node of <lat, lng>.
	 */
	private Node closestNode(double lat, double lng) {
		// A throwaway node at the query point, with no id, is used to ask for the single nearest
		// neighbour.
		List<Node> l = nodeTree.neighbor(new SemiBufferedNode(lat, lng, null, null), 1);
		if (l.isEmpty()) return null;
		return l.get(0);
	}

	/**
	 * Given two intersections, return the list of nodes at that intersection.
	 * @param a
	 * @param b
	 * @return A list of nodes with intersection a and b.
	 */
	public List<Node> findIntersection(String a, String b) throws IOException {
		// The same street given twice is treated as having no intersection.
		if (a.equals(b)) return Arrays.asList(); // return empty array if same

		Collection<List<Node>> aCol = routeFactory.getIndex().searchByDuplicateId(a);
		Collection<List<Node>> bCol = routeFactory.getIndex().searchByDuplicateId(b);
		List<Node> aNodes = new ArrayList<Node>();
		for(List<Node> l : aCol) {
			aNodes.addAll(l);
		}
		List<Node> bNodes = new ArrayList<Node>();
		for(List<Node> l : bCol) {
			bNodes.addAll(l);
		}
		
		List<Node> intersection = new ArrayList<Node>();
		// bNodes.contains is a linear scan, so this costs about |a| times |b| comparisons. The
		// order of the result follows the order of a's nodes, and duplicates from a are kept.
		for (Node x : aNodes) {
			if (bNodes.contains(x)) {
				intersection.add(x);
			}
		}
		return intersection;
	}

	/**
	 * return a MapPoint of an intersection of 2 roads.
	 * @param a the first road
	 * @param b the second road
	 * @return a MapPoint of an intersection of these two roads
	 */
	public MapPoint getIntersectionOfRoads(String a, String b) {
		try {
			List<Node> intersections = findIntersection(a,b);
			if (intersections.size() == 0) return null;
			// Only the first shared node is used when two roads meet more than once.
			return new MapPoint(intersections.get(0));
		} catch (IOException e) {
			showError("ioexception while getting intersection");
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns shortest path between two arbitrary Nodes using A* search.
	 * @param start
	 * @param end
	 * @return A list of PathComponent objects representing a single
	 * path between the start and end Nodes.
	 */
	public List<PathComponent<Node, Way>> findShortestPath(Node start, Node end) {
		return DijkstraSearch.aStar(start, end);
	}

	/**
	 * Returns a MapState object to the visualizer, containing the lines and points to render.
	 * @param xCenter center (really the top left corner) of the MapPanel
	 * @param yCenter center (really the top left corner) of the MapPanel
	 * @param radius radius of the dimensions of the MapPanel
	 * @return MapState object to display to visualizer
	 */
	public MapState getPartialDataForArea(long xCenter, long yCenter, long radius) {
		// This prints the instance count on every call.
		System.out.println(LineNumberBufferedWay.instances+ " instances");
		
		double lng = MapPoint.xToLng(xCenter);
		double lat = MapPoint.yToLat(yCenter);
		double r = MapPoint.radiusToCurvedRadius(radius);
		List<MapPoint> pts = new ArrayList<MapPoint>();
		List<Node> nearbyNodes = nodeTree.radius(new SemiBufferedNode(lat, lng, null, null), r);
		//calculate center of current screen
		double avg_x = 0;
		double avg_y = 0;
		// Dividing inside the loop builds up the mean coordinate as it goes; for two points at x
		// 10 and 30 this gives 5 + 15 = 20.
		double size = nearbyNodes.size();
		//convert nodes to map points
		for (Node n: nearbyNodes) {
			MapPoint point = new MapPoint(n);
			pts.add(point);          
			avg_x += point.x / size;
			avg_y += point.y / size;
		}
		//convert the nearby nodes to lines
		List<MapLine> newLines = new ArrayList<MapLine>();
		// Edges are collected only for the first ten nearby nodes; the rest are left for
		// streamWays.
		for (int i = 0; i < 10 && i < nearbyNodes.size(); i++) {
			Node n = nearbyNodes.get(i);

			for (Way w: n.getEdges()) {
				newLines.add(new MapLine(w));
			}
		}      
		//get the suggested center of screen
		Point p;
    // When nothing lies within the radius, the view is suggested to centre on the nearest node
    // instead. This assumes the tree is not empty.
    if (nearbyNodes.isEmpty()) {
      Node n = closestNode(lat, lng);
      p = new Point((int)MapPoint.lngToX(n.getLng()), (int)MapPoint.latToY(n.getLat()));
    } else {
    	p = new Point((int) avg_x, (int) avg_y);
    }
		//create a new mapstate with given radius and points
		//find how big a radius was needed to satisfy map request
    long loadedRadius = 0;
    if (newLines.size() != 0) {
      //it's the last node that dictates the radius that was loaded
      MapLine l = newLines.get(newLines.size()-1);
      // The loaded radius is the distance from the centre to the farther end of the last line
      // added.
      loadedRadius = (long)Math.max(MapPoint.distance(xCenter, yCenter, l.x1, l.y1), MapPoint.distance(xCenter, yCenter, l.x2, l.y2));
    }
    MapState m = new MapState(pts, newLines, xCenter, yCenter, loadedRadius);
		m.setSuggestedCenter(p);
		return m;
	}

  /**
   * will return a <=howMany number of ways, based on the given MapState of the screen
   * @param currentState MapState of the screen
   * @param index at which node of the provided state we will start looking for ways
   * @param howMany max number of ways streamWays will return, will be exceeded by at most the largest number of ways a node can touch
   * @return a MapState object containing the previous list of nodes, and a new list of lines
   */
  public MapState streamWays(MapState currentState, int index, int howMany) {
    // An index past the end of the points means there is nothing left to stream, and null is
    // returned.
    if (index >= currentState.getPoints().size()) {
      return null;
    }

    //convert the nearby nodes to lines
    List<MapLine> newLines = new ArrayList<MapLine>();
    List<MapPoint> nearbyPoints = currentState.getPoints();
    // The lines already shown are carried over, so the result holds the old lines plus the new
    // ones.
    newLines.addAll(currentState.getLines());

    // At most howMany points are read. Each point can add several ways, so the line count can go
    // over howMany.
    for (int i = index; i < nearbyPoints.size() && i < index+howMany; i++) {
      String nodeId = nearbyPoints.get(i).getNodeId();
      // Points with no node id or no matching node add no lines.
      if (nodeId != null) {
        Node n = routeFactory.getNodeById(nodeId);
        if (n != null) {
          for (Way w: n.getEdges()) {
            newLines.add(new MapLine(w));
          }
        }
      }
    }

    //create a new mapstate with given radius and points
    //find how big a radius was needed to satisfy map request
    long loadedRadius = 0;
    if (newLines.size() != 0) {
      long xCenter = currentState.getXCenter();
      long yCenter = currentState.getYCenter();
      //it's the last node that dictates the radius that was loaded
      MapLine l = newLines.get(newLines.size()-1);
      loadedRadius = (long)Math.max(MapPoint.distance(xCenter, yCenter, l.x1, l.y1), MapPoint.distance(xCenter, yCenter, l.x2, l.y2));
    }
    return new MapState(currentState.getPoints(), newLines, currentState.getXCenter(), currentState.getYCenter(), loadedRadius);
  }

  /**
   * streams ways from a given set of nodes, for a given currentState
   * @param currentState MapState which spits out the minxcenter, ... of the current screen
   * @param nearbyPoints the list of points which we want to stream
   * @return a list of ways which we need to display
   */
  public MapState.Stream streamWays(MapState currentState, List<MapPoint> nearbyPoints) {
    //convert the nearby nodes to lines
    List<MapLine> newLines = new ArrayList<MapLine>();

    for (int i = 0; i < nearbyPoints.size(); i++) {
      String nodeId = nearbyPoints.get(i).getNodeId();
      if (nodeId != null) {
        Node n = routeFactory.getNodeById(nodeId);
        if (n != null) {
          for (Way w: n.getEdges()) {
            newLines.add(new MapLine(w));
          }
        }
      }
    }

    //create a new mapstate with given radius and points
    //find how big a radius was needed to satisfy map request
    long loadedRadius = 0;
    if (newLines.size() != 0) {
      long xCenter = currentState.getXCenter();
      long yCenter = currentState.getYCenter();
      //it's the last node that dictates the radius that was loaded
      MapLine l = newLines.get(newLines.size()-1);
      loadedRadius = (long)Math.max(MapPoint.distance(xCenter, yCenter, l.x1, l.y1), MapPoint.distance(xCenter, yCenter, l.x2, l.y2));
    }
    // Unlike the other streamWays, this returns only the new lines, without the earlier ones.
    return new MapState.Stream(newLines, loadedRadius);
  }

  /**
   * find which node is closest to a given click point
   * @param candidates the points to search through
   * @param x the x of the click
   * @param y the y of the click
   * @return the point which is closest to the x,y
   */
  public static MapPoint closestNodeToPoint(List<MapPoint> candidates, long x, long y) {
    if (candidates.isEmpty()) {
      return null;
    }

    MapPoint closest = candidates.get(0);
    // The squared distance is enough to compare points. On equal distances the earlier candidate
    // is kept.
    double oDistance = (closest.x-x)*(closest.x-x) + (closest.y-y)*(closest.y-y);
    for (MapPoint p: candidates) {
      double currentDistance = (p.x-x)*(p.x-x) + (p.y-y)*(p.y-y);
      if (currentDistance < oDistance) {
        closest = p;
        oDistance = currentDistance;
      }
    }
    return closest;
  }

	/**
	 * helper function to load and find a shortest path from one point to another
	 * @param start the point to start looking for the path
	 * @param end the point to end looking for the path
	 * @return a list of mapped edges representing the path from start to end
	 */
	public List<MapLine> getShortestPath(MapPoint start, MapPoint end) {
		// A point with no node id gives an empty path and no search is run.
		if (start.getNodeId() == null || end.getNodeId() == null) return Arrays.asList();
		Node startNode = routeFactory.getNodeById(start.getNodeId());
		Node endNode = routeFactory.getNodeById(end.getNodeId());

		List<PathComponent<Node, Way>> path = DijkstraSearch.aStar(startNode,endNode);
		List<MapLine> lines = new ArrayList<MapLine>();
		for (PathComponent<Node, Way> p: path) {
			lines.add(new MapLine(new MapPoint(p.start), new MapPoint(p.end), p.connection));
		}
		return lines;
	}

	/**
	 * returns a list of all the street names
	 * @return the names of all streets in the index
	 */
	public List<String> getAllStreetNames() {
		ArrayList<String> streetNames = new ArrayList<String>();
		// The index is walked row by row, so a name appears once for each row that holds it.
		for(Map<String,String> line: this.routeFactory.getIndex()) {
			if (line != null && line.get("name") != null) {
				streetNames.add(line.get("name"));
			}
		}
		return streetNames;
	}   

	/**
	 * returns a list of Strings representing turn-by-turn instructions given a list of mapedges
	 * @param ml the list of MapLine
	 * @return one instruction per run of consecutive lines with the same street name
	 */
	public static List<String> getTurnByTurnInstructions(List<MapLine> ml) {
		ArrayList<String> result = new ArrayList<String>();
		if (ml.isEmpty()) return result;
		
		MapLine starting = ml.get(0);
		MapLine ending = ml.get(0);
		String currname = starting.getName();
		
		int i=0;
		while (true) {
			// Once i reaches the size, the last run is flushed before the loop breaks. The run's
			// start is taken from starting.x1/y1 and its end from ending.x2/y2.
			if (i == ml.size() || !currname.equals(ml.get(i).getName())) {
				result.add(String.format("%s : \n   (%6f,%6f) to (%6f,%6f)", 
						currname, 
						MapPoint.yToLat(starting.y1), 
						MapPoint.xToLng(starting.x1), 
						MapPoint.yToLat(ending.y2), 
						MapPoint.xToLng(ending.x2))
						);
				if (i == ml.size()) break;
				starting = ml.get(i);
				currname = starting.getName();
			}
			ending = ml.get(i);
			i++;
			
		}
		
		return result;
		
	}
	
	public List<MapLine> multipleDest(List<MapPoint> points) {
		List<MapLine> result = new ArrayList<MapLine>();
		// The path is built leg by leg between consecutive points; with fewer than two points the
		// result is empty.
		for (int i=0; i<points.size()-1; i++) {
			result.addAll(this.getShortestPath(points.get(i), points.get(i+1)));
		}
		
		return result;
	}

	/**
	 * Reads commands from standard input: four quoted street names give the path
	 * between the intersections of the first and second pair, four doubles
	 * (lat long lat long) give the path between the nodes closest to those points.
	 * @param args the ways, nodes and index file names
	 */
	public static void main(String[] args) {
		MapBackend backend = null;
		Scanner stdin = null;
		try {
			backend = MapBackend.backendFromArgs(args,new ConcurrentHashMap<String,Double>());
		} catch (IOException e1) {
			MapBackend.showError(e1.getMessage());
			return;
		}

		try {
			stdin = new Scanner(System.in);
			String line;

			while (stdin.hasNextLine()) {
				line = stdin.nextLine();
				// Any double quote marks the line as a street-name command; otherwise the line is
				// read as four space-separated numbers.
				if (line.contains("\"")) {
					// It's a command for intersection.
					List<String> cmd = MapBackend.parseCommand(line);
					if (cmd.size() != 4) {
						MapBackend.showError("Input 4 street names\n");
						continue;
					}
					List<Node> intersection1 = backend.findIntersection(cmd.get(0), cmd.get(1));
					List<Node> intersection2 = backend.findIntersection(cmd.get(2), cmd.get(3));
					if (intersection1.isEmpty() || intersection2.isEmpty()) {
						MapBackend.showError("The streets don't have an intersection. Try again.\n");
						continue;
					}
					List<PathComponent<Node, Way>> path = backend.findShortestPath(intersection1.get(0), intersection2.get(0));
					MapBackend.checkResults(path);
					// Both intersections are looked up again here just to print their ids.
					MapBackend.displayResults(path, backend.findIntersection(cmd.get(0), cmd.get(1)).get(0), backend.findIntersection(cmd.get(2), cmd.get(3)).get(0));
				} else {
					// It's a command for shortest path.
					String[] lineChunks = line.split(" ");
					if (lineChunks.length != 4) {
						MapBackend.showError("Input 4 doubles of lat,long,lat,long");
						continue;
					}
					try {
						double lat1 = Double.parseDouble(lineChunks[0]);
						double lng1 = Double.parseDouble(lineChunks[1]);
						double lat2 = Double.parseDouble(lineChunks[2]);
						double lng2 = Double.parseDouble(lineChunks[3]);
						Node start = backend.closestNode(lat1,lng1);
						Node end = backend.closestNode(lat2, lng2);
						if (start == null || end == null) {
							MapBackend.showError("No neighbors are found, input nodes file could be empty\n");
							continue;
						}
						// checkResults runs after the output has been printed.
						List<PathComponent<Node, Way>> path = DijkstraSearch.aStar(start, end);
						MapBackend.displayResults(path, start, end);
						
						MapBackend.checkResults(path);
					} catch (NumberFormatException e) {
						MapBackend.showError("Parsing doubles didn't work\n");
						continue;
					}
				}			
			}
		} catch (IOException e) {
			MapBackend.showError(e.getMessage());
			return;
		} finally {
			if (stdin != null) stdin.close();
		}
	}
}
