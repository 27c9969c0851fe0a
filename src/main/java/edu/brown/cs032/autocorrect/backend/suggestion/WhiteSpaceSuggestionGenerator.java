package edu.brown.cs032.autocorrect.backend.suggestion;

import edu.brown.cs032.autocorrect.backend.structures.Trie;

import java.util.ArrayList;

/**
 * Returns a suggestion if a word should be split up into two words.
 */
public class WhiteSpaceSuggestionGenerator implements SuggestionGenerator {
	private Trie dictionary;

	public WhiteSpaceSuggestionGenerator(Trie words) {
		this.dictionary = words;
	}

	@Override
	public ArrayList<String> suggest(String lastWord) {
		ArrayList<String> suggestions = new ArrayList<String>();
		
		// Every split that leaves both words non-empty is tried. For "abc" the candidates are
		// "a"+"bc" and "ab"+"c".
		for (int i = 1; i < lastWord.length(); i++) {
			String firstChunk = lastWord.substring(0, i);
			String secondChunk = lastWord.substring(i);
			if (this.dictionary.containsWord(firstChunk) && this.dictionary.containsWord(secondChunk)) {
				suggestions.add(firstChunk + " " + secondChunk);
			}
		}
		return suggestions;
	}
}
