package edu.brown.cs032.autocorrect.backend.structures;

import edu.brown.cs032.autocorrect.util.StringUtilities;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * A Corpus is a list of clean lowercase words used to build up ranking
 * statistics.
 * 
 */
public class Corpus {

	public static Corpus fromFile(String filename) throws FileNotFoundException {
		ArrayList<String> words = new ArrayList<String>();
		Scanner s = new Scanner(new File(filename),"UTF-8");
		while (s.hasNext()) {
			String original = s.next();
			// Lowercases and turns any non a-z character into a split point, so "don't" becomes
			// "don" and "t".
			String next = original.toLowerCase();
			next = next.replaceAll("[^a-z]"," "); // Remove invalid chars
			next = next.trim(); // remove padding whitespace
			String[] nextChunks = next.split(" ");
			for (int i = 0; i < nextChunks.length; i++) {
				// Empty chunks from consecutive replaced characters are dropped.
				if (nextChunks[i].length() > 0) {
					words.add(nextChunks[i]);
				}
			}
			
		}
		s.close();
		return new Corpus(words);
		
	}
	
	
	List<String> words;

	/**
	 * Requires every word in the list to be clean
	 */
	public Corpus(List<String> corpus) {
		// Rejects the whole list if any word is unclean; the list is kept as passed, not copied.
		if (!StringUtilities.isCleanList(corpus)) {
			throw new IllegalArgumentException("Unclean list passed to corpus ctor");
		}
		this.words = corpus;
	}

	/**
	 * Returns the words in this corpus in an unmodifiable list
	 * 
	 * @return
	 */
	public List<String> getWords() {
		// A read-only view: callers cannot change the list, but changes to the list passed in
		// remain visible.
		return Collections.unmodifiableList(this.words);
	}
	
}
