package edu.brown.cs032.maps.backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to wipe buffers when buffering takes up too much space.
 *
 */
public class GarbageCollector {

	private List<Bufferable> cache;
	private final int MAX_SIZE;
	
	/**
	 * Creates a GarbageCollector object with a set MAX_SIZE
	 * to trigger wipes.
	 * @param maxSize number of cached objects allowed
	 * 			before a wipe is triggered
	 */
	public GarbageCollector(int maxSize) {
		cache = new ArrayList<Bufferable>();
		this.MAX_SIZE = maxSize;
	}
	
	/**
	 * Adds an object to be deallocated which implements
	 * Bufferable for garbage collection.
	 * @param b the bufferable object
	 */
	public synchronized void add(Bufferable b) {
		// The check comes before the add, so the list never holds more than MAX_SIZE entries. With
		// MAX_SIZE 2, the third add first wipes the two held and then registers the new one.
		if (cache.size() >= MAX_SIZE) {
			wipeAll();
		}
		cache.add(b);
	}
	
	/**
	 * Deletes all buffers of registered objects and
	 * empties the registry.
	 */
	public synchronized void wipeAll() {
		// Every registered object is cleared, whether or not it is still buffered, and the
		// registry is emptied only after the loop finishes.
		for (Bufferable b: cache) {
			b.clearBuffer();
		}
		cache.clear();
	}
	
	/**
	 * Current size of cache.
	 * @return the number of registered objects
	 */
	public synchronized int size() {
		return cache.size();
	}
	
}
