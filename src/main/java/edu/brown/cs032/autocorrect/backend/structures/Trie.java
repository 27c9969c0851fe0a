package edu.brown.cs032.autocorrect.backend.structures;

import java.util.ArrayList;
import java.util.Collection;

/** A prefix tree of words. */
public interface Trie {
	
	/** Determines whether the subtrie starting with this prefix exists in the trie */
	public boolean containsString(String str);
	
	/** Determines whether this word is actually in the trie */
	public boolean containsWord(String word);
	
	/** Finds all the words currently in the trie */
	public ArrayList<String> findAllWords();
	
	/** Finds all the words currently in the trie that start with start */
	public ArrayList<String> findAllWordsStartingWith(String start);
	
	/** Inserts a single word into this Trie */
	public void insert(String word);

	/** Inserts multiple words into the Trie at once */
	public void insertAll(Collection<String> words);
}
