package edu.brown.cs032.autocorrect.backend;

import edu.brown.cs032.autocorrect.backend.ranker.SuggestionRanker;
import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;
import edu.brown.cs032.autocorrect.backend.suggestion.SuggestionGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This class defines the primary AutoCorrect engine. The driver class sets up
 * the engine and adds different SuggestionGenerators, which the engine then
 * uses to generate suggestions to user queries.
 *
 */
public class AutoCorrectEngine {
	/** Ranks the generated suggestions. */
	private SuggestionRanker ranker;
	/**
	 * Suggestion generators the engine uses to make suggestions for the last
	 * word in a sentence.
	 */
	private ArrayList<SuggestionGenerator> generators = new ArrayList<SuggestionGenerator>();
	/** The maximum number of suggestions the autocorrect engine should make. */
	private final int NUM_SUGGESTIONS = 5;

	/**
	 * Initialize an auto correct engine that will make suggestions based on the
	 * given SuggestionRanker.
	 * 
	 * @param ranker
	 */
	public AutoCorrectEngine(SuggestionRanker ranker) {
		this.ranker = ranker;
	}

	/**
	 * Add the given SuggestionGenerator to the engine.
	 * 
	 * @param g the SuggestionGenerator to add
	 */
	public void addGenerator(SuggestionGenerator g) {
		generators.add(g);
	}

	/**
	 * Returns a string array of the space-delimited words in the given line.
	 * 
	 * @param line
	 * @return
	 */
	private String[] cleanLine(String line) {
		// Lowercases the line and turns each non-alphanumeric character into a space, collapsing
		// runs of spaces and trimming the leading ones; for example "Hello, World" becomes
		// ["hello", "world"].
		line = line.toLowerCase();
		line = line.replaceAll("[^a-zA-Z0-9]", " ");
		line = line.replaceAll("\\s+", " ");
		line = line.replaceAll("^\\s+", "");
		// A line with no letters or digits becomes [""], a one-element array, so later code never
		// gets a zero-length array from here.
		return line.split(" ");
	}

	/** Returns true if the string ends with a whitespace. */
	private boolean containsTrailingWhitespace(String line) {
		Pattern trailingWhiteSpace = Pattern.compile("\\s+$");
		return trailingWhiteSpace.matcher(line).find();
	}

	/**
	 * Given a string array of the words in the current line, generate
	 * suggestions on the last word in the array.
	 * 
	 * @param words
	 * @return
	 */
	private ArrayList<String> suggestOnWords(String[] words) {
		ArrayList<String> suggestedReplacements = new ArrayList<String>();

		// Guards the words[words.length - 1] lookup below from an empty array.
		if (words.length == 0) {
			return new ArrayList<String>();
		}

		// Generate suggestions based on the last word of the line.
		for (SuggestionGenerator sug : generators) {
			// Only the last word is handed to the generators; the earlier words go only to the
			// Suggestion for ranking context.
			suggestedReplacements.addAll(sug.suggest(words[words.length - 1]));
		}

		// Every Suggestion shares this same read-only view of the words, so the ranker cannot
		// change the sentence.
		List<String> unmodifiableWords = Collections.unmodifiableList(Arrays.asList(words));
		ArrayList<Suggestion> suggestions = new ArrayList<Suggestion>();
		// Create a Suggestion object for each suggestion.
		for (int i = 0; i < suggestedReplacements.size(); i++) {
			suggestions.add(new Suggestion(unmodifiableWords, suggestedReplacements.get(i)));
		}

		// Rank the suggestions.
		Collections.sort(suggestions, ranker);

		ArrayList<Suggestion> results = new ArrayList<>();
		int displayed = 0;
		// Add the suggestions to the returning suggestions list if they are not
		// duplicates and limit the number of those suggestions to
		// NUM_SUGGESTIONS.
		for (int i = 0; i < suggestions.size() && displayed < NUM_SUGGESTIONS; i++) {
			results.add(suggestions.get(i));
			displayed++;
			for (; (i + 1) < suggestions.size() && suggestions.get(i + 1).equals(suggestions.get(i)); i++) {
			}
		}

		// Building the full sentence by appending the words of the original
		// unchanged prefix and then the changed suggested replacement.
		ArrayList<String> suggestedLines = new ArrayList<String>();
		for (Suggestion suggestion : results) {
			String suggestedLine = "";
			assert words.length > 0;
			// Rebuilds the line from the cleaned words, so punctuation and case from the original
			// input are not kept in the result.
			for (int i = 0; i < words.length - 1; i++) {
				suggestedLine += words[i] + " ";
			}
			suggestedLine += suggestion.getSuggestedReplacement();
			suggestedLines.add(suggestedLine);
		}

		return suggestedLines;

	}

	/**
	 * Make suggestions on the given phrase.
	 * 
	 * @param line
	 * @return
	 */
	public ArrayList<String> makeSuggestionsOnPhrase(String line) {
		// Unlike makeSuggestions, the whole line is treated as a single word and is never cleaned.
		if (!containsTrailingWhitespace(line) && !line.equals("")) {
			String[] words = { line };
			return suggestOnWords(words);
		} else {
			// Do not make any suggestions if the line ends with whitespace.
			return new ArrayList<String>();
		}

	}

	/**
	 * Make suggestions for the given line.
	 * 
	 * @param line
	 * @return
	 */
	public ArrayList<String> makeSuggestions(String line) {
		// A trailing space means the user has finished the last word, so no suggestions are given.
		if (!containsTrailingWhitespace(line) && !line.equals("")) {
			String[] words = cleanLine(line);
			return suggestOnWords(words);
		} else {
			// Do not make any suggestions if the line ends with whitespace.
			return new ArrayList<String>();
		}
	}

	public void setRanker(SuggestionRanker r) {
		this.ranker = r;
	}
}
