/*
 * Entry point that reads command-line options through CLIParser, builds an AutoCorrectEngine from
 * one or more corpus files, then either opens the Swing window or runs a read-and-print loop on
 * standard input. makeEngine loads every file into one shared trie and word list and hands each
 * corpus to the ranker. It then attaches the exact-match generator plus whichever LED, whitespace
 * and prefix generators the flags enable. On any failure it prints an error and returns null, and
 * both modes stop when that happens.
 */
package edu.brown.cs032.autocorrect.backend;

import edu.brown.cs032.autocorrect.backend.ranker.DefaultRanker;
import edu.brown.cs032.autocorrect.backend.ranker.RelatednessRanker;
import edu.brown.cs032.autocorrect.backend.ranker.SuggestionRanker;
import edu.brown.cs032.autocorrect.backend.structures.CompactTrie;
import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.structures.Trie;
import edu.brown.cs032.autocorrect.backend.suggestion.ExactSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.LEDSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.PrefixSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.WhiteSpaceSuggestionGenerator;

import java.awt.EventQueue;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

public class AutoCorrect {

	/**
	 * Returns a nicely formatted help message for the end user
	 * 
	 * @return
	 */
	public static String getHelpString() {
		String help = "Usage: bin/autocorrect [OPTION] ... [FILE] ...\n ";
		help += "Options:\n";
		help += "\t --led <number> - Activate Levenshtein Edit Distance suggestions of the given distance. "
				+ "A Levenshtein Edit Distance of 0 is the same thing as deactivating it.\n"
				+ "\t--prefix - Activate prefix suggestions.\n"
				+ "\t--whitespace - Activate splitting suggestions.\n"
				+ "\t--smart - Activate your smart ordering.\n"
				+ "\t--gui - Activate GUI\n"
				+ "\t<filename> - Use the supplied file as corpus (this argument can be repeated! "
				+ "If there are multiple corpora, use all of the words from all of them)";

		return help;
	}

	/**
	 * Returns an engine or null if it couldn't be made (likely because of bad
	 * arguments)
	 * 
	 * @param parser
	 * @return
	 */
	public static AutoCorrectEngine makeEngine(CLIParser parser) {
		if (!parser.argumentsGood()) {
			System.out.println("ERROR: Something wrong with the args you passed");
			return null;
		}

		if (parser.getFiles().size() == 0) {
			System.out.println("ERROR: No files");
			return null;
		}

		Trie dictionary = new CompactTrie();
		ArrayList<String> wordlist = new ArrayList<String>();

		// The ranker is chosen before loading because each corpus is fed to it inside the file
		// loop: --smart picks RelatednessRanker, otherwise DefaultRanker.
		SuggestionRanker ranker;
		if (parser.isSmart()) {
			ranker = new RelatednessRanker();
		} else {
			ranker = new DefaultRanker();
		}

		for (String file : parser.getFiles()) {
			try {
				Corpus corpus = Corpus.fromFile(file);
				List<String> parsedCorpus = corpus.getWords();

				// Words go into the trie and the list with duplicates kept; the list is
				// deduplicated only after all files are read.
				for (String word : parsedCorpus) {
					dictionary.insert(word);
					wordlist.add(word);
				}

				ranker.addCorpus(corpus);

			} catch (FileNotFoundException e) {
				// One unreadable file aborts the whole build, dropping corpora already loaded.
				System.out.println("ERROR: Couldn't load file: " + file);
				return null;
			}
		}

		// The HashSet pass gives the LED generator each word once, so a word found in two files
		// appears a single time, in the set's iteration order rather than corpus order.
		HashSet<String> wordset = new HashSet<String>(wordlist);
		ArrayList<String> nonDuplicateWordlist = new ArrayList<String>(wordset);
		AutoCorrectEngine engine = new AutoCorrectEngine(ranker);

		// Exact matching is always on; the others follow in this fixed order, which the engine's
		// stable sort keeps for suggestions the ranker ties.
		engine.addGenerator(new ExactSuggestionGenerator(dictionary));

		// An --led of 0, the default, adds no edit-distance generator.
		if (parser.getLed() != 0) {
			engine.addGenerator(
					new LEDSuggestionGenerator(nonDuplicateWordlist, parser.getLed()));
		}

		if (parser.isWhitespace()) {
			engine.addGenerator(new WhiteSpaceSuggestionGenerator(dictionary));
		}

		if (parser.isPrefix()) {
			engine.addGenerator(new PrefixSuggestionGenerator(dictionary));
		}

		return engine;
	}

	/**
	 * @param args
	 *            command line arguments
	 */
	public static void main(String[] args) {
		CLIParser parser = new CLIParser(args);

		if (parser.isGui()) {

			// The engine is built on the main thread; the queued task later runs on the Swing
			// event thread and shows help instead of a window if the engine is null.
			AutoCorrectEngine autoCorrectEngine = makeEngine(parser);

			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					try {
						if (autoCorrectEngine == null) {
							System.out.println(getHelpString());
							return;
						}
						new AutoCorrectGUI(autoCorrectEngine);
					} catch (Exception e) {
						System.out.println("ERROR: Could not start GUI");
						System.out.println(getHelpString());
						e.printStackTrace();
					}
				}
			});

		} else {

			AutoCorrectEngine engine = makeEngine(parser);
			if (engine == null) {
				return;
			}
			System.out.println("Ready");

			Scanner keyboard = new Scanner(System.in);
			while (keyboard.hasNextLine()) {
				String line = keyboard.nextLine();
				// An empty line ends the session; otherwise each query prints its suggestion lines
				// followed by a blank separator.
				if (line.equals("")) {
					return;
				}

				ArrayList<String> suggestedLines = engine.makeSuggestions(line);
				for (String l : suggestedLines) {
					System.out.println(l);
				}
				System.out.println();
			}

			keyboard.close();

		}

	}

}
