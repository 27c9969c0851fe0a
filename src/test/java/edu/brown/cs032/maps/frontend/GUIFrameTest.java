/*
 * Runs the map program on the sample data twice: once in the console by calling main with standard
 * streams swapped for buffers, and once in the window. The console test mixes valid and invalid
 * input lines and checks that the good ones print the same route and the bad ones print errors.
 * The window test finds the components with collect, then uses awaitOnEventThread to poll while
 * data loads and the display answers each step in the background.
 */
package edu.brown.cs032.maps.frontend;

import edu.brown.cs032.maps.frontend.map.MapBackendIntermediary;
import edu.brown.cs032.maps.frontend.map.MapDisplay;
import edu.brown.cs032.maps.frontend.map.MapPoint;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Assert;
import org.junit.Test;

/**
 * Runs the map program on the sample data, in the console and in the window.
 */
public class GUIFrameTest {

	/**
	 * These are the data file paths in the order that both main and the Initializer take them.
	 */
	private static final String[] FILES = {"data/ways.tsv", "data/nodes.tsv", "data/index.tsv"};
	private static final String START = "/n/4182.7140.1955940297";
	private static final String END = "/n/4182.7139.201284117";

	@Test
	public void testConsolePrintsRoutesAndGoesOnAfterBadLines() {
		String input = "\"Thayer Street\" \"Angell Street\" \"Hope Street\" \"Meeting Street\"\n"
				+ "41.8272 -71.4008 41.8288\n"
				+ "\"Thayer Street\" \"Brook Street\" \"Hope Street\" \"Meeting Street\"\n"
				+ "\"Thayer Street\" \"Angell Street\" \"Hope Street\"\n"
				+ "41.8272 -71.4008 41.8288 -71.3936\n";
		InputStream in = System.in;
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(printed, true));
			System.setErr(new PrintStream(errors, true));
			GUIFrame.main(FILES);
		} finally {
			System.setIn(in);
			System.setOut(out);
			System.setErr(err);
		}
		List<String> lines = Arrays.asList(printed.toString().split("\n"));
		// Only the two good lines print, and they print the same route, so halving the line count
		// splits them; for example, six lines give 0..3 and 3..6.
		int half = lines.size() / 2;
		Assert.assertTrue(half > 0);
		// The street names and the coordinates name the same two intersections, so both print the same route.
		Assert.assertEquals(lines.subList(0, half), lines.subList(half, lines.size()));
		for (String line : lines) {
			// Each printed line has the form "node -> node : way".
			Assert.assertTrue(line, line.matches("/n/\\S+ -> /n/\\S+ : /w/\\S+"));
		}
		Assert.assertTrue(lines.get(0).startsWith(START + " -> "));
		Assert.assertTrue(lines.get(half - 1).contains(" -> " + END + " : "));
		String error = errors.toString();
		// Each bad line prints its own error to standard error, and the lines after it are still
		// processed.
		Assert.assertTrue(error.contains("Input 4 doubles"));
		Assert.assertTrue(error.contains("The streets don't have an intersection"));
		Assert.assertTrue(error.contains("Input 4 street names"));
	}

	/**
	 * Adds every component of the given type under the container to the list.
	 */
	private static <T> void collect(Container container, Class<T> type, List<T> found) {
		// The search is depth first, and a match that is also a container is both added and
		// searched.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				collect((Container) c, type, found);
			}
		}
	}

	/**
	 * Runs the action on the event thread until the check holds, for at most ten seconds.
	 */
	private static void awaitOnEventThread(Runnable action, BooleanSupplier check) throws Exception {
		// A one-element array is used because the lambda can only capture effectively final
		// locals, but it has to write the result back.
		boolean[] done = {false};
		// 200 rounds of 50 ms give the ten-second limit. The sleep runs off the event thread so
		// background work can go on, while the action and the check run together on it.
		for (int i = 0; i < 200 && !done[0]; i++) {
			Thread.sleep(50);
			EventQueue.invokeAndWait(() -> {
				action.run();
				done[0] = check.getAsBoolean();
			});
		}
		Assert.assertTrue(done[0]);
	}

	@Test
	public void testWindowFindsIntersectionsAndRoute() throws Exception {
		// These lists hold what the event-thread lambda finds, since the lambda cannot assign to
		// locals.
		List<GUIFrame> frame = new ArrayList<GUIFrame>();
		List<MapDisplay> display = new ArrayList<MapDisplay>();
		List<JLabel> labels = new ArrayList<JLabel>();
		List<JTextArea> texts = new ArrayList<JTextArea>();
		EventQueue.invokeAndWait(() -> {
			frame.add(new GUIFrame(new MapBackendIntermediary.Initializer(FILES)));
			frame.get(0).setVisible(true);
			collect(frame.get(0).getContentPane(), MapDisplay.class, display);
			collect(frame.get(0).getContentPane(), JLabel.class, labels);
			collect(frame.get(0).getContentPane(), JTextArea.class, texts);
			// The data loads in the background; the status label leaves "Loading Data" once it is in.
			labels.removeIf(label -> !label.getText().equals("Loading Data"));
		});
		MapDisplay map = display.get(0);
		awaitOnEventThread(() -> { }, () -> !labels.get(0).getText().equals("Loading Data"));

		EventQueue.invokeAndWait(() -> map.selectIntersectionOf("Thayer Street", "Angell Street"));
		// setSelectedAsStart is retried on each poll until a start is set, because the selection
		// made on the line above may not be ready yet.
		awaitOnEventThread(map::setSelectedAsStart, () -> map.getPathStart() != null);
		MapPoint start = map.getPathStart();
		Assert.assertEquals(START, start.getNodeId());
		// Setting the start is expected to centre the map on it, with its coordinates cut to whole
		// numbers.
		Assert.assertEquals(new Point((int) start.x, (int) start.y), map.getCenter());

		EventQueue.invokeAndWait(() -> map.selectIntersectionOf("Hope Street", "Meeting Street"));
		awaitOnEventThread(map::setSelectedAsEnd, () -> map.getPathEnd() != null);
		Assert.assertEquals(END, map.getPathEnd().getNodeId());

		JTextArea turnByTurn = texts.get(0);
		EventQueue.invokeAndWait(map::findPathBetweenSelectedNodes);
		// The text area starts out as "Turn by turn" and changes when the directions arrive.
		awaitOnEventThread(() -> { }, () -> !turnByTurn.getText().equals("Turn by turn"));
		String directions = turnByTurn.getText();
		// Either street of each intersection may be named, so both are accepted.
		Assert.assertTrue(directions, directions.startsWith("Thayer Street") || directions.startsWith("Angell Street"));
		Assert.assertTrue(directions, directions.contains("Hope Street") || directions.contains("Meeting Street"));
		EventQueue.invokeAndWait(frame.get(0)::dispose);
	}
}
