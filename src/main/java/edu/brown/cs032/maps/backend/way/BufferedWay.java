package edu.brown.cs032.maps.backend.way;

import edu.brown.cs032.maps.backend.BadIdException;
import edu.brown.cs032.maps.backend.Bufferable;
import edu.brown.cs032.maps.backend.node.Node;
import edu.brown.cs032.structures.graph.Euclidean;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * An implementation of the Way interface which abstracts a {@link WayDatabase}.
 * 
 */
public class BufferedWay implements Way, Bufferable {

	/**
	 * Constructs a BufferedWay with given ID and WayDatabase.
	 * 
	 * @param id the ID to refer to data with IDs
	 * @param db the database with which this Way corresponds to
	 */
	public BufferedWay(String id, WayDatabase db) {
		this.id = id;
		this.database = db;
	}

	// The buffered data.
	protected WayData data = null;

	// The ID of the WayData corresponding to this Way
	protected String id;

	// The Database with the WayData corresponding to this Way
	protected WayDatabase database;

	/**
	 * Loads the data corresponding to this Way from disk into memory if it is not already buffered.
	 * 
	 * @return the WayData corresponding to this Way
	 */
	protected synchronized WayData getData() {
		this.loadData();
		return data;
	}

	/**
	 * Loads the data corresponding to this Way from disk into memory if it is not already buffered.
	 */
	protected synchronized void loadData() {
		// A null result from the database means no entry has this ID, so the check after the try
		// also guards the freshly loaded value; callers can rely on data being non-null after this
		// returns.
		if (this.data == null) {
			try {
				this.data = this.database.searchById(this.id, this);
			} catch (IOException e) {
				// Read failures and unknown IDs surface the same unchecked BadIdException, so
				// callers never handle IOException here.
				throw new BadIdException("Invalid ID being referenced: " + this.id);
			}
		}

		if (data == null) {
			throw new BadIdException("Invalid ID being referenced: " + this.id);
		}
	}

	@Override
	public synchronized void clearBuffer() {
		// Dropping the reference lets the next accessor reload from disk; because every accessor
		// is synchronized, a clear cannot land between loadData and the field read.
		this.data = null;
	}

	@Override
	public synchronized boolean isBuffered() {
		return data != null;
	}

	@Override
	public synchronized String getName() {
		this.loadData();
		return this.data.name;
	}

	@Override
	public synchronized Node getStart() {
		this.loadData();
		return this.data.start;
	}

	@Override
	public synchronized Node getEnd() {
		this.loadData();
		return this.data.end;
	}

	@Override
	public String toString() {
		return "Way " + this.id;
	}

	@Override
	public synchronized boolean areConnected(Node a, Node b) {
		// Ways are directed: only start-to-end counts, so areConnected(end, start) is false.
		return a.equals(getStart()) && b.equals(getEnd());
	}

	@Override
	public synchronized List<? extends Node> getConnectedNodes(Node a) {
		// Only the start node has a neighbour; asking from the end node yields an empty list.
		if (a.equals(getStart())) {
			return Arrays.asList(getEnd());
		}

		return Arrays.asList();
	}

	@Override
	public synchronized boolean isConnected(Node n) {
		return n.equals(getStart()) || n.equals(getEnd());
	}

	@Override
	public synchronized double getWeight() {
		Euclidean start = this.getStart();
		Euclidean end = this.getEnd();

		// Weight is straight-line distance scaled by traffic, e.g. traffic 2.0 over distance 0.004
		// gives 0.008.
		return this.getTraffic() * start.getDistance(end);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof BufferedWay)) {
			return false;
		}

		BufferedWay s = (BufferedWay) o;

		// Equality needs the same ID and the same database, while hashCode uses the ID only, which
		// stays consistent because equal ways always share an ID.
		return s.id.equals(this.id) && this.database.equals(s.database);
	}

	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public synchronized double getTraffic() {
		this.loadData();

		// Traffic is keyed by way name, not ID, so every way with the same name shares one value.
		Double value = this.database.getTraffic(this.data.name);

		if (value == null) {
			// Ways with no traffic entry default to a multiplier of 1, leaving the weight equal to
			// plain distance.
			return 1.0;
		}

		return value;
	}

}
