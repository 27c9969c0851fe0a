/*
 * Tests CompactTrie on its own and against SimpleTrie and a HashSet as references. containsWord is
 * true only for inserted entries, while containsString also accepts a prefix of one. Many of the
 * test words share leading letters, so entries end partway along a shared stretch. Entries may
 * hold spaces and digits, and the IgnoreCase search must pick the right branch among branches that
 * differ in letter case.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.structures.CompactTrie;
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

public class CompactTrieTest {
  @Test
  public void compactGeneralTest() {
    CompactTrie t = new CompactTrie();
    t.insert("chicken");
    t.insert("duckin");
    t.insert("chuckin");
    t.insert("check");
    t.insert("cheese");
    t.insert("cheep");
    t.insert("cheepest");
    t.insert("chickening");
    // this will terminate inside an edge on an unfinished word
    t.insert("chick");

    // The checked words include "chick", inserted after "chicken" and "chickening", which both
    // begin with it.
    ArrayList<String> allWords = t.findAllWords();
    Assert.assertTrue(allWords.contains("chick"));
    Assert.assertTrue(allWords.contains("check"));
    Assert.assertTrue(allWords.contains("chicken"));
    Assert.assertTrue(allWords.contains("duckin"));
    Assert.assertTrue(allWords.contains("chuckin"));

    Assert.assertTrue(t.containsString("c"));
    Assert.assertTrue(t.containsString("chicken"));
    Assert.assertTrue(t.containsString("chic"));
    Assert.assertTrue(t.containsString("chi"));
    // "chi" is a prefix of inserted words but was never inserted itself, so it counts as a string
    // and not as a word.
    Assert.assertFalse(t.containsWord("chi"));
    Assert.assertFalse(t.containsWord("duck"));
    Assert.assertTrue(t.containsWord("chicken"));
    Assert.assertTrue(t.containsWord("duckin"));
  }

  @Test
  public void testCompactTrieContainment() throws FileNotFoundException {
    List<String> parsedCorpus = Corpus.fromFile("data/sherlock.txt").getWords();
    SimpleTrie simpleTrie = new SimpleTrie();
    CompactTrie trie = new CompactTrie();
    ArrayList<String> wordlist = new ArrayList<String>();
    for (String word : parsedCorpus) {
      // About half the words, picked at random, go into both tries, so each run checks a different
      // subset. A word repeated in the text may be skipped once and inserted later, which the set
      // absorbs.
      if (Math.random() > 0.5) {
        trie.insert(word);
        wordlist.add(word);
        simpleTrie.insert(word);
      }
    }
    Set<String> wordset = new HashSet<String>(wordlist);

    // Every corpus word, inserted or not, must get the same answers from CompactTrie as from the
    // HashSet and SimpleTrie.
    for (String s : parsedCorpus) {
      Assert.assertTrue(trie.containsWord(s) == wordset.contains(s));
      Assert.assertTrue(trie.containsWord(s) == simpleTrie.containsWord(s));
      Assert.assertTrue(trie.containsString(s) == simpleTrie.containsString(s));
    }
  }

  @Test
  public void asciiCharacterTest() {
    CompactTrie t = new CompactTrie();
    t.insert("hi");
    t.insert("hi there");
    t.insert("101 Avenue");
    t.insert("10th Avenue");
    Assert.assertFalse(t.containsWord("101"));
    Assert.assertTrue(t.containsString("101"));
    Assert.assertTrue(t.containsWord("hi"));
    Assert.assertTrue(t.containsWord("hi there"));
    Assert.assertTrue(t.containsString("10th Ave"));
    Assert.assertTrue(t.containsWord("10th Avenue"));

    // The count includes "hi" itself as well as "hi there"; adding the space leaves only the
    // phrase.
    Assert.assertTrue(t.findAllWordsStartingWith("hi").size() == 2);
    Assert.assertTrue(t.findAllWordsStartingWith("hi ").size() == 1);
    Assert.assertTrue(t.findAllWordsStartingWith("10").size() == 2);
  }

  @Test
  public void caseTest() {
    CompactTrie t = new CompactTrie();
    t.insert("hi");
    t.insert("hi there");
    t.insert("101 Avenue");
    t.insert("10th Avenue");

    // "101 a" matches only "101 Avenue", because "10th Avenue" differs at the third character.
    Assert.assertTrue(t.findAllWordsStartingWithIgnoreCase("101 a").size() == 1);
    Assert.assertTrue(t.findAllWordsStartingWithIgnoreCase("HI").size() == 2);
    Assert.assertTrue(t.findAllWordsStartingWithIgnoreCase("101 AVE").size() == 1);
    Assert.assertTrue(t.findAllWordsStartingWithIgnoreCase("10tH a").size() == 1);
    Assert.assertTrue(t.findAllWordsStartingWithIgnoreCase("10tH AV").size() == 1);

    // Only the lowercase branch matches "BROOK"; the uppercase 'B' branch beside it must not be
    // taken.
    t.insert("brook street");
    t.insert("brown street");
    t.insert("Benefit Street");
    Assert.assertEquals(Arrays.asList("brook street"), t.findAllWordsStartingWithIgnoreCase("BROOK"));
  }
}
