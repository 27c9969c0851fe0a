/*
 * Scores how often pairs of distinct words appear within a few positions of each other in the
 * corpora it has seen. It then ranks suggestions by how related their first word is to the words
 * the user typed. Each pair is stored once, under a key with the two words in alphabetical order,
 * so lookups ignore argument order. Exact matches sort first, then higher point totals, then
 * alphabetical replacement text.
 */
package edu.brown.cs032.autocorrect.backend.ranker;

import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;
import edu.brown.cs032.autocorrect.util.StringUtilities;

import java.util.HashMap;
import java.util.List;

public class RelatednessRanker implements SuggestionRanker {

	private final int MAX_DISTANCE = 6;
	
	/**
	 * The key is the alphabetically smaller word, a space, then the larger one; the value sums the
	 * weights added by addCorpus.
	 */
	private HashMap<String, Integer> wordRelatedness = new HashMap<>();
	
	@Override
	public void addCorpus(Corpus corp) {
		List<String> corpus = corp.getWords();
		for (int i = 0; i < corpus.size(); i++) {
			String currentWord = corpus.get(i);
			// j runs from i-5 to i+5, and the weight added is MAX_DISTANCE minus |j-i-1|: j=i+1
			// adds 6, j=i+5 adds 2, j=i-1 adds 4 and j=i-5 adds 0. Each pair is visited from both
			// sides into one key, so for [x, y] the pair totals 6+4=10.
			for (int j = i-(MAX_DISTANCE-1); j < i+MAX_DISTANCE; j++) {
				if (j >= 0 && j < corpus.size() && i != j) {
					String nearbyWord = corpus.get(j);
					if ( !nearbyWord.equals(currentWord)) {
						incrementRelatednessBy(nearbyWord, currentWord, MAX_DISTANCE-Math.abs(j-i-1));
					}
				}
			}
			
		}
	}

	@Override
	public int compare(Suggestion a, Suggestion b) {
		boolean aExactMatch = a.isExactMatch();
		boolean bExactMatch = b.isExactMatch();
		if (aExactMatch && bExactMatch) {
			return 0;
		}
		if (aExactMatch) {
			return -1;
		}
		if (bExactMatch) {
			return 1;
		}
		// Subtracting a's points from b's puts the larger total first; points 7 for a and 3 for b
		// give -4, so a sorts ahead.
		int difference = findPointValue(b) - findPointValue(a);
		if (difference != 0) {
			return difference;
		}
		// Ties are broken by replacement, so equal suggestions sort next to each other.
		return a.getSuggestedReplacement().compareTo(b.getSuggestedReplacement());
	}

	private int findPointValue(Suggestion a) {
		double points = 0;
		List<String> originalUserInput = a.getUserInput();
		// Every user-input word but the last adds its relatedness to the replacement's first word,
		// less its distance from the end of the list. With three input words, index 0 loses 3 and
		// index 1 loses 2, so totals can go negative.
		for (int i = 0; i < originalUserInput.size() - 1; i++) {
			String replacement = a.getFirstWordOfReplacement();
			double relatedness = getRelatedness(replacement, originalUserInput.get(i));
			relatedness -= Math.abs(originalUserInput.size() - i);
			points += relatedness;
		}
		return (int) Math.floor(points);
	}

	public int getRelatedness(String a, String b) {
		// Both words must pass isCleanWord, so compare throws when the user input holds a word
		// that fails it.
		if ( (!StringUtilities.isCleanWord(a)) || (!StringUtilities.isCleanWord(b))) {
			throw new IllegalArgumentException(a + " or " + b + " is not a clean word");
		}
		Integer relatedness;
		if (a.compareTo(b) <= 0) {
			relatedness = wordRelatedness.get(a + " " + b);
		} else {
			relatedness = wordRelatedness.get(b + " " + a);
		}
		if (relatedness == null) {
			return 0;
		}
		return relatedness;
	}
	
	private void incrementRelatednessBy(String a, String b, int val) {
		if ( (!StringUtilities.isCleanWord(a)) || (!StringUtilities.isCleanWord(b))) {
			throw new IllegalArgumentException(a + " or " + b + " is not a clean word");
		}
		if (val < 0) {
			throw new IllegalArgumentException(val + "Is negative!");
		}
		int relatedness = getRelatedness(a,b);
		String key = "";
		if (a.compareTo(b) <= 0) {
			key = a + " " + b;
		} else {
			key = b + " " + a;
		}
		wordRelatedness.put(key, val + relatedness);
	}

}
