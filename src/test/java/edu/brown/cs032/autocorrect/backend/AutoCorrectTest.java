package edu.brown.cs032.autocorrect.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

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
		String[] args = Arrays.copyOf(options, options.length + 1);
		args[options.length] = file.getPath();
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
		Assert.assertEquals("Ready\nis a\n\n", run("this is a test", "isa\n", "--whitespace"));
	}

	@Test
	public void testSmartRankingPrintsEachSuggestionOnce() throws IOException {
		String[] lines = run("the cat sat on a mat and the dog is a good dog\nthe cats ran to the car\n", "the ca\n",
				"--led", "2", "--prefix", "--whitespace", "--smart").split("\n");
		List<String> suggestions = Arrays.asList(lines).subList(1, lines.length);
		Assert.assertEquals(5, suggestions.size());
		Assert.assertEquals(5, new HashSet<String>(suggestions).size());
	}
}
