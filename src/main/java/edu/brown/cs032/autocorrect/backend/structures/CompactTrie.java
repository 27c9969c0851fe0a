/*
 * Stores a set of ASCII words in a radix tree. Each node holds the full string from the root to
 * that node, not just an edge label. Children are keyed by the character at the parent's string
 * length, which is the first character where the child extends the parent. findParent walks down
 * and stops at the first node whose string extends the query; the lookup, listing and prefix
 * methods all build on that node. insert keeps the tree compressed by splitting a node when a new
 * word ends inside it or branches off from it.
 */
package edu.brown.cs032.autocorrect.backend.structures;

import edu.brown.cs032.autocorrect.util.StringUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CompactTrie implements Trie {

	/**
	 * The whole string from the root to this node; the root holds the empty string.
	 */
	private String prefix;
	/**
	 * Each key is the child's character at index prefix.length(), so siblings always differ there.
	 */
	Map<Character, CompactTrie> suffixes = new HashMap<>();
	/**
	 * False on nodes created only to split two words, such as "ca" above "car" and "cat".
	 */
	private boolean isWord;

	public CompactTrie() {
		this.prefix = "";
	}

	public CompactTrie(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Returns the length of the common prefix of a and b
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	private int commonPrefixLength(String a, String b) {
		int len = 0;
		for (int i = 0; i < a.length() && i < b.length(); i++) {
			if (a.charAt(i) != b.charAt(i)) {
				return len;
			}
			len++;
		}
		return len;
	}

	@Override
	public boolean containsString(String str) {
		CompactTrie parent = findParent(str);
		// Any node whose string extends str counts, so a trie holding only "car" contains "ca".
		assert (parent == null || parent.prefix.startsWith(str));
		return parent != null;
	}

	@Override
	public boolean containsWord(String word) {
		CompactTrie parent = findParent(word);
		// findParent can return a longer node, such as "car" for "ca", so the string must also
		// equal word.
		return parent != null && parent.isWord && parent.prefix.equals(word);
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
		// The order follows HashMap iteration, so the list is not sorted.
		for (Map.Entry<Character, CompactTrie> s : suffixes.entrySet()) {
			s.getValue().findAllWordsHelper(wordsFound);
		}
		return wordsFound;
	}

	@Override
	public ArrayList<String> findAllWordsStartingWith(String start) {
		CompactTrie node = findParent(start);
		if (node == null) {
			return new ArrayList<String>();
		}
		// Every word below the returned node extends its string, and that string extends start, so
		// all of them begin with start.
		return node.findAllWords();
	}

	public ArrayList<String> findAllWordsStartingWithIgnoreCase(String start) {
		CompactTrie node = findParentIgnoreCase(start);
		if (node == null) {
			return new ArrayList<String>();
		}
		return node.findAllWords();
	}

	/**
	 * Returns true if a starts with b, ignoring case
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	private static boolean startsWithIgnoreCase(String a, String b) {
		return a.toLowerCase().startsWith(b.toLowerCase());
	}

	/**
	 * Returns the trie that matches this string, up to isolating lower/uppercase
	 * differences IE it returns the node that will have children that start with
	 * different capital letters
	 * 
	 * @param str
	 * @return
	 */
	private CompactTrie findParentIgnoreCase(String str) {
		CompactTrie node = this;
		// At each node both case forms of the next character are tried; a child whose string
		// extends str, ignoring case, is returned at once, the lowercase one first.
		for (int wordIndex = 0; wordIndex < str.length();) {
			char suffixValue = Character.toLowerCase(str.charAt(wordIndex));
			char ucSuffixValue = Character.toUpperCase(suffixValue);
			CompactTrie ucTrie = node.suffixes.get(ucSuffixValue);
			CompactTrie lcTrie = node.suffixes.get(suffixValue);
			if (ucTrie == null && lcTrie == null) {
				return null;
			}
			if (lcTrie != null && startsWithIgnoreCase(lcTrie.prefix, str)) {
				return lcTrie;
			}
			if (ucTrie != null && startsWithIgnoreCase(ucTrie.prefix, str)) {
				return ucTrie;
			}
			boolean lcMatches = lcTrie != null && startsWithIgnoreCase(str, lcTrie.prefix);
			boolean ucMatches = ucTrie != null && startsWithIgnoreCase(str, ucTrie.prefix);
			// When both children match, the uppercase one is kept because its assignment runs
			// second.
			if (lcMatches || ucMatches) {
				if (lcMatches) {
					wordIndex = lcTrie.prefix.length();
					node = lcTrie;
				}
				if (ucMatches) {
					wordIndex = ucTrie.prefix.length();
					node = ucTrie;
				}
			} else {
				return null;
			}
		}
		return node;

	}

	/**
	 * Returns the trie that matches this string
	 * 
	 * @param str
	 * @return
	 */
	private CompactTrie findParent(String str) {
		CompactTrie node = this;
		for (int wordIndex = 0; wordIndex < str.length();) {
			char suffixValue = str.charAt(wordIndex);
			if (node.suffixes.get(suffixValue) == null) {
				return null;
			}
			// This child's string covers all of str, so it is the answer even when it is longer.
			if (node.suffixes.get(suffixValue).prefix.startsWith(str)) {
				return node.suffixes.get(suffixValue);
			}
			// Neither string extends the other, so they diverge inside the child's edge and str is
			// absent.
			if (!str.startsWith(node.suffixes.get(suffixValue).prefix)) {
				return null;
			}
			// Node strings are full paths, so the next character to look up sits at the child's
			// string length.
			wordIndex = node.suffixes.get(suffixValue).prefix.length();
			node = node.suffixes.get(suffixValue);

		}
		return node;
	}

	public String getPrefix() {
		return this.prefix;
	}

	// Inserts a word as a new subtrie under this trie.
	@Override
	public void insert(String word) {
		// An empty word skips the loop below and marks the root itself as a word.
		if (!StringUtilities.isAllAscii(word)) {
			throw new IllegalArgumentException("Cannot insert non-ascii characters into this trie");
		}
		CompactTrie node = this;
		for (int wordIndex = 0; wordIndex < word.length();) {
			char suffixValue = word.charAt(wordIndex);
			if (node.suffixes.get(suffixValue) == null) {
				// No child starts with this character, so the whole word becomes one leaf.
				node.suffixes.put(suffixValue, new CompactTrie(word));
				wordIndex = word.length();
				node = node.suffixes.get(suffixValue);
			} else if (node.suffixes.get(suffixValue).prefix.startsWith(word)) {
				if (node.suffixes.get(suffixValue).prefix.equals(word)) { // base
																			// case:
					// exactly
					// already
					// in
					// trie
					wordIndex = word.length();
					node = node.suffixes.get(suffixValue);
				} else { // this is already a prefix of word: replace.
					// The word ends inside the child's edge, so a node for the word is spliced in
					// above the child and keyed by the child's next character; inserting "ca" over
					// "cat" gives "ca" with child 't'.
					CompactTrie newParent = new CompactTrie(word);
					String superString = node.suffixes.get(suffixValue).prefix;
					CompactTrie originalParent = node.suffixes.get(suffixValue);
					newParent.suffixes.put(superString.charAt(word.length()), originalParent);
					node.suffixes.put(suffixValue, newParent);
					node = node.suffixes.get(suffixValue);
					wordIndex = word.length();
				}
			} else if (word.startsWith(node.suffixes.get(suffixValue).prefix)) {// optimization:
				// this
				// bypass
				// potentially
				// unnecessary
				// work
				wordIndex = node.suffixes.get(suffixValue).prefix.length();
				// The child's string is a proper prefix of word (equality was handled above), so
				// descend and continue from its length.
				node = node.suffixes.get(suffixValue);
			} else { // this must be intermixed as (common prefix), (rest)
				// The strings diverge partway. For child "car" and word "cat" the common length is
				// 2, which gives a non-word node "ca" with children 'r' to "car" and 't' to "cat".
				int prefixLength = commonPrefixLength(node.suffixes.get(suffixValue).prefix, word);
				String commonPrefix = word.substring(0, prefixLength);
				CompactTrie newParent = new CompactTrie(commonPrefix);
				CompactTrie originalParent = node.suffixes.get(suffixValue);
				newParent.suffixes.put(
						originalParent.prefix.charAt(prefixLength),
						originalParent);

				CompactTrie newChild = new CompactTrie(word);
				newParent.suffixes.put(word.charAt(prefixLength), newChild);
				node.suffixes.put(suffixValue, newParent);
				node = newChild;
				wordIndex = word.length();
			}
		}
		// Every branch leaves node on the node whose string equals word.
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
		for (Map.Entry<Character, CompactTrie> s : suffixes.entrySet()) {
			// Children get the same spacing as their parent, each line prefixed by its key in
			// brackets.
			res += spacing + "[" + s.getKey() + "]" + s.getValue().toStringWithSpacing(spacing);
		}
		return res;
	}

}
