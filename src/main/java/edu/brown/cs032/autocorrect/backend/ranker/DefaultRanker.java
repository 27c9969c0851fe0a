/*
 * Counts single-word and adjacent-pair frequencies over every corpus passed to addCorpus, then
 * uses those counts to order suggestions as a Comparator. Exact matches sort ahead of everything
 * else. Among the rest, a higher count for the pair (previous word, first word of the replacement)
 * wins, then a higher single-word count for that first word, then alphabetical order of the
 * replacement text. Counts add up across calls, so addCorpus should run before any sorting.
 */
package edu.brown.cs032.autocorrect.backend.ranker;

import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;
import edu.brown.cs032.autocorrect.util.StringUtilities;

import java.util.HashMap;
import java.util.List;

public class DefaultRanker implements SuggestionRanker {

	private HashMap<String, Integer> unigram = new HashMap<>();
	/**
	 * Keyed by the two words joined by one space; for the corpus [the, cat, the] this map holds
	 * "the cat"=1 and "cat the"=1, while unigram holds the=2 and cat=1.
	 */
	private HashMap<String, Integer> bigrams = new HashMap<>();

	@Override
	public void addCorpus(Corpus corp) {
		List<String> corpus = corp.getWords();
		for (int i = 0; i < corpus.size(); i++) {
			int currentUnigram = getUnigram(corpus.get(i));
			this.unigram.put(corpus.get(i), currentUnigram + 1);
			// The last word has no follower, so a corpus of n words adds n-1 pairs.
			if (i != corpus.size() - 1) {
				incrementBigram(corpus.get(i), corpus.get(i + 1));
			}
		}

	}

	@Override
	public int compare(Suggestion a, Suggestion b) {
		if (a == b) {
			return 0;
		}
		boolean aExactMatch = a.isExactMatch();
		boolean bExactMatch = b.isExactMatch();
		// Two exact matches compare equal, so a stable sort keeps their input order.
		if (aExactMatch && bExactMatch) {
			return 0;
		}
		if (aExactMatch) {
			return -1;
		}
		if (bExactMatch) {
			return 1;
		}

		// A simple ranking system: bigram frequency first, then unigram
		// frequency, then alphabetical order.
		int aBigram = getSuggestionBigram(a);
		int bBigram = getSuggestionBigram(b);
		// Negative means a sorts first, so higher counts come earlier: with pair counts 3 and 1, a
		// goes ahead of b.
		if (aBigram > bBigram) {
			return -1;
		}
		if (aBigram < bBigram) {
			return 1;
		}

		int aUnigram = getSuggestionUnigram(a);
		int bUnigram = getSuggestionUnigram(b);
		if (aUnigram > bUnigram) {
			return -1;
		}
		if (aUnigram < bUnigram) {
			return 1;
		}
		return a.getSuggestedReplacement()
				.compareTo(b.getSuggestedReplacement());

	}

	public int getBigram(String a, String b) {
		String key = a + " " + b;
		Integer occurrences = bigrams.get(key);
		if (occurrences == null) {
			return 0;
		}
		return occurrences;
	}

	private int getSuggestionBigram(Suggestion s) {
		return getBigram(s.getPreviousWord(), s.getFirstWordOfReplacement());
	}

	private int getSuggestionUnigram(Suggestion s) {
		return getUnigram(s.getFirstWordOfReplacement());
	}

	public int getUnigram(String word) {
		Integer occurrence = unigram.get(word);
		if (occurrence == null) {
			return 0;
		}
		return occurrence;
	}

	private void incrementBigram(String a, String b) {
		if ((!StringUtilities.isCleanWord(a)) || (!StringUtilities.isCleanWord(b))) {
			throw new IllegalArgumentException("Invalid bigram-it is unclean");
		}
		int currentBigram = getBigram(a, b);
		bigrams.put(a + " " + b, currentBigram + 1);
	}

}
