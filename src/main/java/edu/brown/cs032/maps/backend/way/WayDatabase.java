package edu.brown.cs032.maps.backend.way;

import edu.brown.cs032.TSV.SortedTSV;
import edu.brown.cs032.maps.backend.Bufferable;
import edu.brown.cs032.maps.backend.Database;
import edu.brown.cs032.maps.backend.GarbageCollector;
import edu.brown.cs032.maps.backend.RouteFactory;
import edu.brown.cs032.maps.backend.node.Node;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A queryable database that contains Way data, represented by {@link BufferedWay} objects. This database is accessed by
 * searching for the ID of the corresponding entry, stored in {@link SortedTSV}. These entries can then be folded into a
 * {@link WayData} using a {@link RouteFactory}. Traffic values for each Way name can be given in the constructor and
 * accessed through {@link #getTraffic(String)}.
 * 
 */
public class WayDatabase extends SortedTSV implements Database<WayData, String> {

	/**
	 * Constructs a WayDatabase, using a default, maximum memory allocation.
	 * 
	 * @param database where the Ways are stored on disk
	 * @param container the database containing all of the nodes, to which the ways refer to
	 * @throws IOException if the database cannot be loaded
	 */
	public WayDatabase(File database, RouteFactory container) throws IOException {
		this(database, container, DEFAULT_MAX_WAYS);
	}

	/**
	 * Constructs a WayDatabase, using a the given maximum memory allocation.
	 * 
	 * @param database where the Ways are stored on disk
	 * @param container the database containing all of the nodes, to which the ways refer to
	 * @param maxmem the maximum number of Ways to keep in memory. The database calls
	 *            {@link clearBuffer()} on Ways if it needs to exceed this number.
	 * @throws IOException if the database cannot be loaded
	 */
	public WayDatabase(File database, RouteFactory container, int maxmem) throws IOException {
		super(database, ID_FIELD);
		// This limit also sizes the collector that clears owners' buffers once more ways than this
		// are loaded.
		this.MAX_WAYS = maxmem;
		this.container = container;
		this.collector = new GarbageCollector(this.MAX_WAYS);
		// An empty map makes every way's traffic default to 1.0 in BufferedWay.
		this.traffic = new HashMap<>();
	}

	/**
	 * Constructs a WayDatabase, using the default maximum memory allocation and a map from Way names to traffic values.
	 * 
	 * @param database where the Ways are stored on disk
	 * @param container the database containing all of the nodes, to which the ways refer to
	 * @param traffic where the traffic values of each Way is stored
	 * @throws IOException if the database cannot be loaded
	 */
	public WayDatabase(File database, RouteFactory container, Map<String, Double> traffic) throws IOException {
		this(database, container, DEFAULT_MAX_WAYS);
		// Replaces the empty map from the delegated constructor; the given map is kept by
		// reference, not copied.
		this.traffic = traffic;
	}

	/**
	 * Searches the database for WayData with the given ID.
	 * 
	 * @param key the ID referring to the WayData in the database
	 * @return a WayData corresponding to the ID, or null if none exists
	 * @throws IOException on TSV read fail
	 */
	@Override
	public synchronized WayData searchById(String key) throws IOException {
		Map<String, String> wayData = super.search(key);

		// A missing ID yields null rather than an exception; BufferedWay turns that null into
		// BadIdException.
		if (wayData == null) {
			return null;
		}

		String startId = wayData.get(START_FIELD);
		String endId = wayData.get(END_FIELD);

		// Node IDs are resolved through the factory here, while the way's own data is read from
		// this file.
		Node start = container.getNodeById(startId);
		Node end = container.getNodeById(endId);

		String name = wayData.get(NAME_FIELD);

		if (name == null) {
			// A missing name becomes the empty string, so name lookups and getTraffic never
			// receive null from here.
			name = "";
		}

		return new WayData(start, end, name);
	}

	/**
	 * Searches the database for WayData with the given ID.
	 * 
	 * @param key the ID referring to the WayData in the database
	 * @param owner an object that implements Bufferable so that it can be garbage collected
	 * @return a WayData corresponding to the ID, or null if none exists
	 * @throws IOException on TSV read fail
	 */
	@Override
	public synchronized WayData searchById(String key, Bufferable owner) throws IOException {
		// The owner is registered before the read, so it is tracked even when the lookup returns
		// null or throws.
		this.collector.add(owner);
		return this.searchById(key);
	}

	/**
	 * Searches the database for WayData with the given ID. Unlike #searchById(String), this method can return multiple
	 * WayData objects referring to the same ID. However, since TSV uses unique identifers, this method is unsupported.
	 * 
	 * @param id the ID referring to the WayData in the database
	 * @return a List of WayData corresponding to the ID
	 * @throws IOException
	 */
	@Override
	public synchronized List<WayData> searchByDuplicateId(String id) throws IOException {
		// Each ID maps to at most one row, so this lookup is deliberately rejected.
		throw new UnsupportedOperationException("IDs are unique");
	}

	/**
	 * Searches the database for WayData given a position in the file, presumably retrieved by the same Way object in
	 * which this database was called.
	 * 
	 * @param filePointer the position at which this data exists in the file
	 * @return a WayData corresponding to the ID, or null if none exists
	 * @throws IOException on TSV read fail
	 */
	public synchronized WayData searchByPosition(long filePointer) throws IOException {
		// Reads the row at a byte offset instead of searching by ID; the offset must point at the
		// start of a row in this file.
		Map<String, String> wayData = super.searchByFilePointer(filePointer);

		if (wayData == null) {
			return null;
		}

		String startId = wayData.get(START_FIELD);
		String endId = wayData.get(END_FIELD);

		Node start = container.getNodeById(startId);
		Node end = container.getNodeById(endId);

		String name = wayData.get(NAME_FIELD);
		if (name == null) {
			name = "";
		}

		return new WayData(start, end, name);
	}

	/**
	 * Searches the database for WayData given a position in the file, presumably retrieved by the same Way object in
	 * which this database was called.
	 * 
	 * @param filePointer the position at which this data exists in the file
	 * @param owner an object that implements Bufferable so that it can be garbage collected
	 * @return a WayData corresponding to the ID, or null if none exists
	 * @throws IOException on TSV read fail
	 */
	public synchronized WayData searchByPosition(long filePointer, Bufferable owner) throws IOException {
		// Registers the owner exactly as searchById does, so either lookup path takes part in
		// collection.
		this.collector.add(owner);
		return this.searchByPosition(filePointer);
	}

	/**
	 * Gets a double value correspondign to the traffic of the given Way name.
	 * 
	 * @param name the name of the Way to be queried
	 * @return the traffic value as a double, or null if none is known
	 */
	public Double getTraffic(String name) {
		// Returns null for unknown names; callers decide the default.
		return this.traffic.get(name);
	}

	// The garbage collector used to minimize memory consumption
	private GarbageCollector collector;

	// The TSV fields corresponding to the necessary data for a Way.
	public static String START_FIELD = "start";
	public static String END_FIELD = "end";
	public static String NAME_FIELD = "name";
	public static String ID_FIELD = "id";

	// The RouteFactory used to convert IDs to Nodes.
	private RouteFactory container;
	// The maximum number of Ways to store in memory before calling #clearBuffer().
	private final int MAX_WAYS;

	// The maximum number of Ways allowed in memory unless changed in the constructor.
	private static int DEFAULT_MAX_WAYS = 250000;

	// The traffic values associated with each corresponding Way's name.
	private Map<String, Double> traffic;

}
