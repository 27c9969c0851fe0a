/*
 * Builds map lines from three ways of the test route factory and checks that
 * getTurnByTurnInstructions merges back-to-back lines of one street into one instruction. That
 * instruction runs from the first line's start to the last line's end, and an empty list of lines
 * gives no instructions.
 */
package edu.brown.cs032.maps.backend;

import edu.brown.cs032.maps.frontend.map.MapLine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class TurnByTurnTest {

	@Test
	public void testConsecutiveLinesOfOneStreetJoin() throws IOException {
		RouteFactory factory = RouteFactory.getTestRouteFactory();
		List<MapLine> lines = new ArrayList<MapLine>();
		for (String id : new String[] {"1.1", "1.2", "3.2"}) {
			// Each id is a suffix added to one shared way prefix.
			lines.add(new MapLine(factory.getWayById("/w/4016.7374.42295268." + id)));
		}
		// Farm Lane runs over the first two lines, from their first start to their last end.
		Assert.assertEquals(Arrays.asList(
				"Farm Lane : \n   (40.161513,-73.747979) to (40.164137,-73.746291)",
				"United States of America : \n   (40.164137,-73.746291) to (40.162241,-73.747120)"),
				MapBackend.getTurnByTurnInstructions(lines));
		Assert.assertTrue(MapBackend.getTurnByTurnInstructions(new ArrayList<MapLine>()).isEmpty());
	}
}
