/*
 * Checks that a GarbageCollector with capacity two clears every registered way's buffer once a
 * third is added: ways start unbuffered, getName buffers them, and the third add triggers wipeAll
 * before registering.
 */
package edu.brown.cs032.maps.backend;

import edu.brown.cs032.maps.backend.way.BufferedWay;

import java.io.IOException;

import org.junit.Assert;
import org.junit.Test;

public class GarbageCollectorTest {
	
	RouteFactory container;
	
	public GarbageCollectorTest() throws IOException {
		this.container = RouteFactory.getTestRouteFactory();
	}
	
	String[] wayIds = {
			"/w/4015.7374.42295268.0.1", 
			"/w/4016.7374.42295268.0.2",
			"/w/4016.7374.42295268.1.1",
			"/w/4016.7374.42295268.1.2",
			"/w/4016.7374.42295268.2.1",
			"/w/4016.7374.42295268.2.2",
			"/w/4016.7374.42295268.3.1"};

	@Test
	public void testDeallocation() {
		// Capacity 2: add wipes only when the registry already holds two entries.
		GarbageCollector collector = new GarbageCollector(2);
		
		BufferedWay cw1 = container.getWayById(wayIds[0]);
		BufferedWay cw2 = container.getWayById(wayIds[1]);
		BufferedWay cw3 = container.getWayById(wayIds[2]);
		
		Assert.assertFalse(cw1.isBuffered() ||
				cw2.isBuffered() ||
				cw3.isBuffered());
		
		cw1.getName();
		
		Assert.assertTrue(cw1.isBuffered());
		
		collector.add(cw1);
		
		Assert.assertTrue(cw1.isBuffered());
		
		cw2.getName();
		
		Assert.assertTrue(cw2.isBuffered());
		
		collector.add(cw2);
		
		Assert.assertTrue(cw1.isBuffered());
		Assert.assertTrue(cw2.isBuffered());
		
		cw3.getName();
		
		Assert.assertTrue(cw3.isBuffered());
		
		// The registry holds cw1 and cw2 (size 2 >= 2), so wipeAll clears both before cw3 is
		// registered.
		collector.add(cw3);
		
		Assert.assertFalse(cw1.isBuffered());
		Assert.assertFalse(cw2.isBuffered());
		
	}

}
