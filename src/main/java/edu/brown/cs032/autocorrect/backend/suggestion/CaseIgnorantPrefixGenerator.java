package edu.brown.cs032.autocorrect.backend.suggestion;

import edu.brown.cs032.autocorrect.backend.structures.CompactTrie;

import java.util.ArrayList;

/**
 * A String-to-list function that suggests all words that a given suggestion
 * is a prefix of, ignoring case.
 */
public class CaseIgnorantPrefixGenerator implements SuggestionGenerator {
	private CompactTrie dictionary;

	public CaseIgnorantPrefixGenerator(CompactTrie dictionary) {
		this.dictionary = dictionary;
	}

	@Override
	public ArrayList<String> suggest(String last) {
		// The dictionary search does the case folding; this class adds no logic of its own.
		return dictionary.findAllWordsStartingWithIgnoreCase(last);
	}
}
