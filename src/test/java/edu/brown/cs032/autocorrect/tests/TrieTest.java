/*
 * JUnit tests for SimpleTrie. One test inserts a random half of a text corpus into the trie and
 * checks containsWord against a HashSet of the same words. Another test checks listing all words,
 * prefix search, and the difference between containsString and containsWord. A third test expects
 * insert to reject a non-letter character.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.structures.SimpleTrie;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Assert;
import org.junit.Test;

public class TrieTest {


	@Test
	public void testTrieContainment() throws FileNotFoundException {
			// The path is resolved against the working directory, and a missing file fails the
			// test with FileNotFoundException.
			List<String> parsedCorpus = Corpus.fromFile("data/sherlock.txt").getWords();
			SimpleTrie trie = new SimpleTrie();
			ArrayList<String> wordlist = new ArrayList<>();
			for(String word : parsedCorpus) {
				//add words to our wordlist and trie with probability 1/2
				if(Math.random() > .5) {
					trie.insert(word);
					wordlist.add(word);
				}
			}
			//build a set from the inserted words
			Set<String> wordset = new HashSet<>(wordlist);
			// Checking every corpus word, inserted or not, catches both false positives and false
			// negatives.
			for(String s : parsedCorpus) {
				//containsWord should be the same in the trie and wordset
				Assert.assertTrue(trie.containsWord(s) == wordset.contains(s));
			}
	}

	@Test
	public void testSimpleTrie() {
		SimpleTrie t = new SimpleTrie();
		t.insert("chicken");
		t.insert("duckin");
		t.insert("chuckin");
		t.insertAll(Arrays.asList("chick", "check"));
		ArrayList<String> allWords = t.findAllWords();
		Assert.assertTrue(allWords.contains("chick"));
		Assert.assertTrue(allWords.contains("check"));
		Assert.assertTrue(allWords.contains("chicken"));
		Assert.assertTrue(allWords.contains("duckin"));
		Assert.assertTrue(allWords.contains("chuckin"));
		ArrayList<String> chi = t.findAllWordsStartingWith("chi");
		Assert.assertTrue(chi.contains("chicken"));
		Assert.assertTrue(chi.contains("chick"));

		//test invalid characters
		Assert.assertTrue(t.findAllWordsStartingWith(" ").size() == 0);
		Assert.assertTrue(t.findAllWordsStartingWith("\n").size() == 0);
		// containsString is true for any prefix along a stored path, such as "c" or "chi".
		Assert.assertTrue(t.containsString("c"));
		Assert.assertTrue(t.containsString("chicken"));
		Assert.assertTrue(t.containsString("chic"));
		Assert.assertTrue(t.containsString("chi"));

		// containsWord is true only for inserted words, so the prefixes "chi" and "duck" are
		// rejected.
		Assert.assertFalse(t.containsWord("chi"));
		Assert.assertFalse(t.containsWord("duck"));
		Assert.assertTrue(t.containsWord("chicken"));
		Assert.assertTrue(t.containsWord("duckin"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void funkyCharacter() {
		SimpleTrie t = new SimpleTrie();
		t.insert("-");
	}

}
