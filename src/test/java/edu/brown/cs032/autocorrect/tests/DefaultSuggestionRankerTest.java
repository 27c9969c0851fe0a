/*
 * Tests DefaultRanker on small hand-built corpora: unigram counts, counts of adjacent word pairs,
 * and the order that compare gives two suggestions sharing the same user input, where a negative
 * result puts the first ahead. Counts add up across repeated addCorpus calls, and unknown or empty
 * words count zero.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.ranker.DefaultRanker;
import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class DefaultSuggestionRankerTest {
    @Test
    public void testRanking() {
      DefaultRanker s = new DefaultRanker();

      List<String> words = new ArrayList<String>();
      words.add("the"); words.add("car"); words.add("drove"); words.add("my");
      words.add("car"); words.add("drove");
      
      words.add("the"); words.add("chicken"); 
      words.add("the"); words.add("drove"); words.add("my"); words.add("chicken"); 
      
      // In this corpus "the" and "drove" occur 3 times each, and "car", "my" and "chicken" twice
      // each. "car drove" occurs twice, while "my car" and "my chicken" occur once each.
      s.addCorpus(new Corpus(words));

      Suggestion exact = new Suggestion(Arrays.asList(new String[] {"the", "car"}), "car");
      Suggestion badExact = new Suggestion(Arrays.asList(new String[] {"the", "car"}), "care");  
      // "care" never appears in the corpus, while "car" does and also equals the current word.
      Assert.assertTrue(s.compare(exact, badExact) < 0);

      Suggestion bigram = new Suggestion(Arrays.asList(new String[] {"car", "dr"}), "drove");
      Suggestion badBigram = new Suggestion(Arrays.asList(new String[] {"car", "dr"}), "dragon"); 
      // The previous word "car" is followed by "drove" twice in the corpus and never by "dragon".
      Assert.assertTrue(s.compare(bigram, badBigram) < 0);
      
      Suggestion bigramWhitespace = new Suggestion(Arrays.asList(new String[] {"car", "droveto"}), "drove to");
      Suggestion badBigramWhitespace = new Suggestion(Arrays.asList(new String[] {"car", "droveto"}), "dragon");
      Assert.assertTrue(s.compare(bigramWhitespace, badBigramWhitespace) < 0);

      // Empty previous word; "the" occurs 3 times in the corpus and "car" twice.
      Suggestion unigram = new Suggestion(Arrays.asList(new String[] {"", ""}), "the");
      Suggestion badUnigram = new Suggestion(Arrays.asList(new String[] {"", ""}), "car");
      // These are built only to show that the constructor accepts an empty previous word and a
      // two-word replacement; an IllegalArgumentException here would fail the test.
      new Suggestion(Arrays.asList(new String[] {"", "thea"}), "the cat");
      new Suggestion(Arrays.asList(new String[] {"", "thea"}), "car");
      Assert.assertTrue(s.compare(unigram, badUnigram) < 0);
      
      // "my car" and "my chicken" each occur once, and both words occur twice, so the counts tie
      // and the expected order is alphabetical.
      Suggestion alphTieBreaker1 = new Suggestion(Arrays.asList(new String[] {"my", "c"}), "car");
      Suggestion alphTieBreaker2 = new Suggestion(Arrays.asList(new String[] {"my", "c"}), "chicken");
      Assert.assertTrue(s.compare(alphTieBreaker1, alphTieBreaker2) < 0);
    }
    
    @Test
    public void testUnigram() {
      DefaultRanker s = new DefaultRanker();

      List<String> words = new ArrayList<String>();
      words.add("chicken");
      words.add("hello"); words.add("hello"); words.add("nothing"); words.add("hello"); 
      s.addCorpus(new Corpus(words));

      Assert.assertTrue(s.getUnigram("chicken") == 1);
      Assert.assertTrue(s.getUnigram("hello") == 3);
      Assert.assertTrue(s.getUnigram("nothing") == 1);
      Assert.assertTrue(s.getUnigram("blahblah") == 0);
      Assert.assertTrue(s.getUnigram("") == 0);

      List<String> newWords = new ArrayList<String>();
      newWords.add("hello"); newWords.add("another"); newWords.add("rocketman");
      // A second addCorpus adds to the existing counts rather than replacing them: "hello" goes
      // from 3 to 4, and words not in the new corpus keep their counts.
      s.addCorpus(new Corpus(newWords));

      Assert.assertTrue(s.getUnigram("chicken") == 1);
      Assert.assertTrue(s.getUnigram("hello") == 4);
      Assert.assertTrue(s.getUnigram("nothing") == 1);   
      Assert.assertTrue(s.getUnigram("rocketman") == 1);
      Assert.assertTrue(s.getUnigram("another") == 1);   
      Assert.assertTrue(s.getUnigram("blahblah") == 0);
      Assert.assertTrue(s.getUnigram("") == 0);
    }
    
    @Test
    public void testBigram() {
      DefaultRanker s = new DefaultRanker();
      
      // empty dictionary should have no bigrams
      Assert.assertTrue(s.getBigram("any", "word") == 0);

      List<String> words = new ArrayList<String>();
      
      words.add("the"); words.add("car"); words.add("drove"); 
      words.add("the"); words.add("man"); words.add("drove");
      words.add("the"); words.add("car"); words.add("drove"); 
      words.add("car"); words.add("dragon");
      // The adjacent pairs of this list are "the car", "car drove" and "drove the" twice each, and
      // "the man", "man drove", "drove car" and "car dragon" once each.
      s.addCorpus(new Corpus(words)); 

      Assert.assertTrue(s.getBigram("the", "car") == 2);
      Assert.assertTrue(s.getBigram("car", "drove") == 2);
      Assert.assertTrue(s.getBigram("car", "dragon") == 1);
      Assert.assertTrue(s.getBigram("the", "car") == 2);
      Assert.assertTrue(s.getBigram("the", "man") == 1);

      Assert.assertTrue(s.getBigram("car", "drug") == 0);
      Assert.assertTrue(s.getBigram("the", "chicken") == 0);
      Assert.assertTrue(s.getBigram("whata", "weird") == 0);
      
      // An empty previous word matches no pair, even though "the" and "drove" both occur.
      Assert.assertTrue(s.getBigram("", "drove") == 0);
      Assert.assertTrue(s.getBigram("", "the") == 0);
    }
    
    @Test
    public void testEmptyDictionary() {
      DefaultRanker s = new DefaultRanker();

      Assert.assertTrue(s.getUnigram("hello") == 0);
      Assert.assertTrue(s.getUnigram("") == 0);
    }
}
