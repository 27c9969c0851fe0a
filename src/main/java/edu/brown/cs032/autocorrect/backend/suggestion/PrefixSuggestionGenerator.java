package edu.brown.cs032.autocorrect.backend.suggestion;

import edu.brown.cs032.autocorrect.backend.structures.Trie;

import java.util.ArrayList;

/**
 * A String-to-list function that suggests all words that a given suggestion
 * is a prefix of.
 */
public class PrefixSuggestionGenerator implements SuggestionGenerator {
	private Trie dictionary;

	public PrefixSuggestionGenerator(Trie dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public ArrayList<String> suggest(String last) {
		// The result includes the prefix itself when it is a stored word.
		return dictionary.findAllWordsStartingWith(last);
	}

}
