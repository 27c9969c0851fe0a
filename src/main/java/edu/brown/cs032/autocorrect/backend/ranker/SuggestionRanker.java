package edu.brown.cs032.autocorrect.backend.ranker;

import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;

import java.util.Comparator;

/**
 * A SuggestionRanker needs to make autocorrect suggestions in an order based on
 * a comparison function.
 * 
 */
public interface SuggestionRanker extends Comparator<Suggestion> {

	/**
	 * Pass the ranker a new Corpus to use for building up its stats
	 * 
	 * @param corp
	 */
	public void addCorpus(Corpus corp);

}
