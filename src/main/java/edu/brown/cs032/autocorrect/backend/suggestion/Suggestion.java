package edu.brown.cs032.autocorrect.backend.suggestion;

import edu.brown.cs032.autocorrect.util.StringUtilities;

import java.util.Collections;
import java.util.List;

/**
 *
 * <p>
 * Immutable represenation of a suggestion. Suggestions capture the user's
 * current input, in addition to the potential suggested replacement.
 *
 * <p>
 * Suggestions are guaranteed to have been constructed with valid
 * suggestion strings, using an ASCII character set.
 */
public class Suggestion {
	private List<String> userInput;
	private String suggestedReplacement;

	private static boolean isCleanSuggestionString(String sug) {
		if (sug == null) {
			return false;
		}

		// A null replacement is rejected here, so later calls to equals, hashCode and split can
		// assume it is non-null.
		return StringUtilities.isAllAscii(sug);
	}

	/**
	 *
	 * @param cleanUserInput
	 *            should be from a split on a string that does not begin or end
	 *            with space since words will be passed as a list, the
	 *            concatenation should begin and end with nonspace: e.g. if the
	 *            input list is ["x"], then the suggestion should be valid
	 *            for "x y", "x n", "x zzz", but not " x" or "x "
	 * @param lastWordReplacement
	 *            the replacement word or bigram; must be non-null ASCII
	 */
	public Suggestion(List<String> cleanUserInput, String lastWordReplacement) {
		// An invalid argument fails fast here instead of producing a Suggestion that breaks the
		// ASCII guarantee.
		if (!StringUtilities.isAsciiList(cleanUserInput) || !isCleanSuggestionString(lastWordReplacement)) {
			throw new IllegalArgumentException("Unclean input passed to Suggestion ctor");
		}

		this.suggestedReplacement = lastWordReplacement;
		this.userInput = cleanUserInput;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Suggestion)) {
			return false;
		}
		Suggestion s = (Suggestion) o;
		// Equality requires both the same input words in the same order and the same replacement.
		return s.userInput.equals(this.userInput) && this.suggestedReplacement.equals(s.suggestedReplacement);
	}

	/**
	 *
	 * @return the word being matched against.
	 */
	public String getCurrentWord() {
		// Empty input has no current word; returning "" lets the getters and toString work without
		// a size check.
		if (userInput.size() == 0) {
			return "";
		}
		return userInput.get(userInput.size() - 1);
	}

	public String getFirstWordOfReplacement() {
		if (suggestedReplacement.contains(" ")) {
			// For a bigram such as "drove to", this returns "drove".
			String[] replacementBigram = suggestedReplacement.split(" ");
			return replacementBigram[0];
		} else {
			return suggestedReplacement;
		}
	}

	/**
	 *
	 * @return the word before the current word in the user input, or the empty
	 *         string.
	 */
	public String getPreviousWord() {
		if (userInput.size() <= 1) {
			return "";
		} else {
			return userInput.get(userInput.size() - 2);
		}
	}

	/**
	 *
	 * @return the potential replacement word/bigram.
	 */
	public String getSuggestedReplacement() {
		return suggestedReplacement;
	}

	/**
	 *
	 * @return an immutable list representing current user input.
	 */
	public List<String> getUserInput() {
		// Callers get a read-only view, but the list passed to the constructor is stored as given,
		// so changes made through that original list still show up here.
		return Collections.unmodifiableList(userInput);
	}

	@Override
	public int hashCode() {
		// This is consistent with equals because it is built from the same two fields.
		return userInput.hashCode() + suggestedReplacement.hashCode();
	}

	public boolean isExactMatch() {
		return getCurrentWord().equals(getSuggestedReplacement());
	}

	/**
	 *
	 * @return A representation of the suggestion: the previous and current
	 *         word, an arrow, then the previous word and the replacement.
	 *         Every toString ends with a newline.
	 */
	@Override
	public String toString() {
		return getPreviousWord() + " " + getCurrentWord() + " -> " + getPreviousWord() + " " + suggestedReplacement
		        + "\n";
	}
}
