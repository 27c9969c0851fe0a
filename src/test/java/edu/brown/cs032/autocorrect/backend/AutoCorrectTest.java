/*
 * Drives the autocorrect program the way a user would and checks what it prints or shows. The run
 * helper writes the corpus to a temporary file and adds that file's path as the last argument. It
 * then swaps standard input and output for in-memory streams, calls AutoCorrect.main and returns
 * everything it printed. The other tests build a CLIParser directly to check argument checking, or
 * open the Swing window on an engine made by AutoCorrect.makeEngine and drive it with key events.
 */
package edu.brown.cs032.autocorrect.backend;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the autocorrect console as a user does: options, a corpus file, lines on standard input.
 */
public class AutoCorrectTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs AutoCorrect.main on a corpus file holding the text and returns what it printed.
	 */
	private String run(String corpus, String input, String... options) throws IOException {
		File file = folder.newFile();
		Files.writeString(file.toPath(), corpus);
		// Arrays.copyOf adds one empty slot at the end, which the next line fills with the corpus
		// path, so options {"--whitespace"} become {"--whitespace", path}.
		String[] args = Arrays.copyOf(options, options.length + 1);
		args[options.length] = file.getPath();
		// The real streams are saved so the finally block can put them back even if main throws;
		// otherwise later tests would read from the spent input and print into this buffer.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(input.getBytes()));
			System.setOut(new PrintStream(printed, true));
			AutoCorrect.main(args);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void testWhitespaceSplitsOffOneLetterWord() throws IOException {
		// The expected output is the "Ready" line, then the one suggestion "is a" for the input
		// "isa", then a blank line.
		Assert.assertEquals("Ready\nis a\n\n", run("this is a test", "isa\n", "--whitespace"));
	}

	@Test
	public void testSmartRankingPrintsEachSuggestionOnce() throws IOException {
		String[] lines = run("the cat sat on a mat and the dog is a good dog\nthe cats ran to the car\n", "the ca\n",
				"--led", "2", "--prefix", "--whitespace", "--smart").split("\n");
		// The first printed line is dropped, so only the suggestion lines are counted; a list and
		// a set of the same size means no suggestion repeats.
		List<String> suggestions = Arrays.asList(lines).subList(1, lines.length);
		Assert.assertEquals(5, suggestions.size());
		Assert.assertEquals(5, new HashSet<String>(suggestions).size());
	}

	@Test
	public void testLedWithoutNumberPrintsErrorAndNoSuggestions() throws IOException {
		// The corpus path lands right after "--led" and is not a number, so only the error line is
		// printed and no "Ready" line.
		Assert.assertEquals("ERROR: Something wrong with the args you passed\n", run("this is a test", "is\n", "--led"));
	}

	@Test
	public void testBadLedArgumentsAreRejected() {
		// A missing number and a negative one are both rejected, while 0 is accepted and is not
		// taken as a file name.
		Assert.assertFalse(new CLIParser(new String[] {"corpus.txt", "--led"}).argumentsGood());
		Assert.assertFalse(new CLIParser(new String[] {"--led", "-1", "corpus.txt"}).argumentsGood());
		CLIParser zero = new CLIParser(new String[] {"--led", "0", "corpus.txt"});
		Assert.assertTrue(zero.argumentsGood());
		Assert.assertEquals(Arrays.asList("corpus.txt"), zero.getFiles());
	}

	@Test
	public void testWindowPutsChosenSuggestionIntoField() throws Exception {
		File file = folder.newFile();
		Files.writeString(file.toPath(), "the cat sat in the car");
		AutoCorrectEngine engine = AutoCorrect.makeEngine(new CLIParser(new String[] {"--prefix", file.getPath()}));
		EventQueue.invokeAndWait(() -> {
			new AutoCorrectGUI(engine);
			// The newest frame is taken to be the last one that getFrames returns.
			Frame[] frames = Frame.getFrames();
			JFrame frame = (JFrame) frames[frames.length - 1];
			// These casts depend on the layout: the first component of the content pane is a
			// panel, and the panel's first child is the text field.
			JPanel panel = (JPanel) frame.getContentPane().getComponent(0);
			JTextField field = (JTextField) panel.getComponent(0);
			List<JLabel> labels = new ArrayList<JLabel>();
			for (Component c : panel.getComponents()) {
				if (c instanceof JLabel) {
					labels.add((JLabel) c);
				}
			}
			field.setText("the ca");
			// The labels are read right after setText in the same event-thread task, so the test
			// expects the suggestions to update at once, in the order "the car" then "the cat".
			Assert.assertEquals("the car", labels.get(0).getText());
			Assert.assertEquals("the cat", labels.get(1).getText());
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED));
			// Down moves to the second suggestion and Enter puts it into the field with a trailing
			// space.
			Assert.assertEquals("the cat ", field.getText());
			frame.dispose();
		});
	}
}
