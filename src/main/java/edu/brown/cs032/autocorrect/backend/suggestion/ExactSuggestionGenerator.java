package edu.brown.cs032.autocorrect.backend.suggestion;

import edu.brown.cs032.autocorrect.backend.structures.Trie;

import java.util.ArrayList;

/**
 * Returns a bogus suggestion (the word itself) if the word is exactly in the
 * dictionary. Intended to be a backend to SuggestionRankers, which might like
 * to know if a certain word is exactly in the Dictionary.
 *
 * The returned list will have a maximum of 1 element.
 */
public class ExactSuggestionGenerator implements SuggestionGenerator {
  private Trie dictionary;

  public ExactSuggestionGenerator(Trie dictionary) {
    this.dictionary = dictionary;
  }

  @Override
  public ArrayList<String> suggest(String lastWord) {
    ArrayList<String> suggestions = new ArrayList<String>();
    // Only exact membership counts, so the returned list holds either nothing or the input word
    // itself.
    if (dictionary.containsWord(lastWord)) {
      suggestions.add(lastWord);
    }
    return suggestions;
  }
}
