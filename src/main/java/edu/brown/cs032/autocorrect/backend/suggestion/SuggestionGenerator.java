package edu.brown.cs032.autocorrect.backend.suggestion;

import java.util.ArrayList;

/**
 * Interface for String -> list functions that accept a substring of what a
 * user has typed and return a list of suggestions.
 */
public interface SuggestionGenerator {
	/**
	 * Implementations return a new list on each call, and an empty list means no suggestion.
	 */
	ArrayList<String> suggest(String lastWord);
}
