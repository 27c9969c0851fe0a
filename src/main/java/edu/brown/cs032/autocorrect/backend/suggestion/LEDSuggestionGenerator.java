package edu.brown.cs032.autocorrect.backend.suggestion;

import java.util.ArrayList;

/**
 * A LED-based generator of suggestions.
 *
 * Returns every word of the wordlist whose distance to the input does not
 * exceed the threshold.
 *
 * Let m = length of word
 * n = size of wordlist
 *
 * suggest complexity: O(n m^2)
 */
public class LEDSuggestionGenerator implements SuggestionGenerator {
	private ArrayList<String> wordlist;
	private int threshold = 3;
	private int[][] table;
	private final int DEFAULT_TABLE_VALUE = -1;

	public LEDSuggestionGenerator(ArrayList<String> words, int threshold) {
		this.wordlist = words;
		this.table = null;
		this.threshold = threshold;
	}

	private boolean ignoreCase = false;

	public LEDSuggestionGenerator(ArrayList<String> words, int threshold, boolean ignoreCase) {
		this(words, threshold);
		this.ignoreCase = ignoreCase;
	}

	private int calculateDistance(String a, String b, int dist) {
		// better name for dist: curent distance
		// even better name:    current best indication of how many
		//                      characters differ
		if (dist > threshold) {
			// Past the threshold the exact distance no longer matters; threshold + 1 is enough for
			// callers to reject the word.
			return (threshold + 1);
		}
		if (a.equals("")) {
			// The memo is indexed by the lengths of the two prefixes, which works because every
			// recursive call only trims characters from the end.
			table[a.length()][b.length()] = b.length();
			return b.length();
		}
		if (b.equals("")) {
			table[a.length()][b.length()] = a.length();
			return a.length();
		}
		// An equal pair short-circuits to 0 without recursing, honouring the case setting.
		if ((a.equalsIgnoreCase(b) && ignoreCase) || a.equals(b)) {
			table[a.length()][b.length()] = 0;
			return 0;
		}
		// -1 marks an entry that has not been filled in; every real distance is 0 or more.
		if (table[a.length()][b.length()] != DEFAULT_TABLE_VALUE) {
			return table[a.length()][b.length()];
		}
		// From here on out, neither string is empty and the two are not
		// equal
		String aDeletion = a.substring(0, a.length() - 1);
		int deletionFromADistance = 1 + calculateDistance(aDeletion, b, dist + 1);

		String bDeletion = b.substring(0, b.length() - 1);
		int addedToADistance = 1 + calculateDistance(a, bDeletion, dist + 1);

		// Only count as a difference if the last characters of a and b
		// actually differ
		int thisIsWrongCharacter = 0;

		if (!ignoreCase && (a.charAt(a.length() - 1) != b.charAt(b.length() - 1))) {
			thisIsWrongCharacter = 1;
		}
		else if (ignoreCase && (Character.toLowerCase(a.charAt(a.length() - 1)) != Character.toLowerCase(b.charAt(b
		        .length() - 1)))) {
			thisIsWrongCharacter = 1;
		}

		// A match on the last characters costs nothing and leaves dist unchanged; a mismatch
		// counts as one substitution.
		int subDistance = thisIsWrongCharacter + calculateDistance(aDeletion, bDeletion, dist + thisIsWrongCharacter);

		return Math.min(Math.min(deletionFromADistance, addedToADistance), subDistance);
	}

	/**
	 * Finds the LED between two strings. Accelerated by memoization.
	 *
	 * Cuts search tree off when distance exceeds defined threshold
	 */
	public int calculateLEDToThreshold(String a, String b) {
		// The length difference alone is a lower bound on the distance, so such pairs skip the
		// table. For example, with threshold 3, "cat" against "category" differ by 5 in length and
		// return 4 at once.
		if (Math.abs(a.length() - b.length()) > threshold) {
			return threshold + 1;
		}
		// The table only grows; a larger table from an earlier call is reused, and clearTable
		// resets every cell.
		if (table == null || table.length <= a.length() || table[0].length <= b.length()) {
			table = new int[a.length() + 1][b.length() + 1];
		}
		// The memo must be wiped between pairs because cells are keyed only by prefix lengths, not
		// by the strings.
		clearTable();
		return calculateDistance(a, b, 0);
	}

	private void clearTable() {
		if (table == null) {
			return;
		}
		for (int i = 0; i < table.length; i++) {
			for (int j = 0; j < table[i].length; j++) {
				table[i][j] = DEFAULT_TABLE_VALUE;
			}
		}
	}

	@Override
	public ArrayList<String> suggest(String lastWord) {
		ArrayList<String> matches = new ArrayList<String>();
		for (int i = 0; i < wordlist.size(); i++) {
			// TODO: change to calculate actual led
			int dist = calculateLEDToThreshold(lastWord, wordlist.get(i));
			// Anything within the threshold counts as a match, so the input word itself (distance
			// 0) is included if it is in the list.
			if (dist <= this.threshold) {
				matches.add(wordlist.get(i));
			}
		}
		return matches;
	}
}
