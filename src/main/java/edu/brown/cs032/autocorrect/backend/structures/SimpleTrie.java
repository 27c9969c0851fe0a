/*
 * Stores lowercase words in a plain trie with one node per character. Each node keeps a 26-slot
 * child array indexed by letter, plus the full string leading to it. Lookups walk one slot per
 * character from the root and return null at any missing or out-of-range slot. Listing walks the
 * slots in a-to-z order, so words come out alphabetically.
 */
package edu.brown.cs032.autocorrect.backend.structures;

import edu.brown.cs032.autocorrect.util.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;

public class SimpleTrie implements Trie {
	
	/**
	 * The string from the root to this node, so the node for "ca" holds "ca".
	 */
	private String prefix;
	SimpleTrie[] suffixes; /* 26 size array for a-z 
	                       (Trie is constrained to lowercase ascii) */
	private boolean isWord;
	
	public SimpleTrie() {
		this.prefix = "";
		this.suffixes = new SimpleTrie[26];
	}
	
	public SimpleTrie(String prefix) {
		this.prefix = prefix;
		this.suffixes = new SimpleTrie[26];
	}
	
	@Override
	public boolean containsString(String str) {
		// The empty string reaches the root, so it is always contained.
		return findParent(str) != null;
	}

	@Override
	public boolean containsWord(String word) {
		SimpleTrie parent = findParent(word);
		return parent != null && parent.isWord;
	}

	@Override
	public ArrayList<String> findAllWords() {
		ArrayList<String> words = new ArrayList<>();
		return findAllWordsHelper(words);
	}

	private ArrayList<String> findAllWordsHelper(ArrayList<String> wordsFound) {
		if (isWord) {
			wordsFound.add(prefix);
		}
		// Adding this node's own word before visiting slots a to z yields alphabetical order, as
		// "ca" before "car" before "cat".
		for(int i = 0; i != suffixes.length; i++) {
			if(suffixes[i] != null) {
				suffixes[i].findAllWordsHelper(wordsFound);
			}
		}
		return wordsFound;
	}
	
	@Override
	public ArrayList<String> findAllWordsStartingWith(String start) {
		SimpleTrie node = findParent(start);
		if(node == null) {
			return new ArrayList<String>();
		} 
		return node.findAllWords();
	}
	
	/**
	 * Returns the trie that matches this string 
	 * @param str
	 * @return
	 */
	private SimpleTrie findParent(String str) {
		SimpleTrie node = this;
		for(int wordIndex = 0; wordIndex < str.length();wordIndex++) {
			int suffixIndex = str.charAt(wordIndex)-'a';
			// Characters outside a to z give indexes below 0 or above 25 and end the search with
			// null instead of an array error.
			if(suffixIndex < 0 || suffixIndex >= node.suffixes.length || node.suffixes[suffixIndex] == null) {
				return null;
			} else {
				node = node.suffixes[suffixIndex];
			}
		}
		return node;
	}
	
	public String getPrefix() {
		return this.prefix;
	}

	// Inserts a word as a new subtrie under this trie.
	@Override
	public void insert(String word) {
		if( !StringUtilities.isCleanWord(word) ) {
			throw new IllegalArgumentException("Cannot insert weird characters into this trie");
		}
		SimpleTrie node = this;
		for(int wordIndex = 0; wordIndex < word.length(); wordIndex++) {
			int suffixIndex = word.charAt(wordIndex)-'a';
			assert(suffixIndex >= 0 && suffixIndex < node.suffixes.length);
			if(node.suffixes[suffixIndex] == null) {
				// Missing nodes along the path are created as non-words; inserting "cat" into an
				// empty trie makes "c", "ca" and "cat", and only "cat" is marked.
				node.suffixes[suffixIndex] = new SimpleTrie(word.substring(0, wordIndex+1));
			}
			node = node.suffixes[suffixIndex];
		}
		node.isWord = true;
	}

	@Override
	public void insertAll(Collection<String> words) {
		for (String s : words) {
			insert(s);
		}
	}
	
	@Override
	public String toString() {
		return toStringWithSpacing("");
	}
	
	public String toStringWithSpacing(String spacing) {
		String res = spacing + prefix + "\n";
		for(int i = 0; i != suffixes.length; i++) {
			if(suffixes[i] != null) {
				// Each level adds one space of indentation.
				res += spacing + suffixes[i].toStringWithSpacing(spacing + " ");
			}
		}
		return res;
	}

}
