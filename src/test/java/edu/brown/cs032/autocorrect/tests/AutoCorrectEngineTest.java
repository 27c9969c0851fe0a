/*
 * Checks AutoCorrectEngine end to end. A shared engine, built in the constructor with one prefix
 * generator over a one-sentence corpus, returns whole-line suggestions. A second engine from
 * makeEngineWithPhrases combines the exact, LED, whitespace and prefix generators over multi-word
 * phrases. JUnit makes a new instance for each test method, so each test gets a fresh engine.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.AutoCorrectEngine;
import edu.brown.cs032.autocorrect.backend.ranker.DefaultRanker;
import edu.brown.cs032.autocorrect.backend.ranker.SuggestionRanker;
import edu.brown.cs032.autocorrect.backend.structures.CompactTrie;
import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.structures.Trie;
import edu.brown.cs032.autocorrect.backend.suggestion.ExactSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.LEDSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.PrefixSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;
import edu.brown.cs032.autocorrect.backend.suggestion.WhiteSpaceSuggestionGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class AutoCorrectEngineTest {
  private AutoCorrectEngine engine;
  private SuggestionRanker ranker;
  
  /**
   * Each phrase goes into both the trie and the LED candidate list. The list passes through a
   * HashSet first because LEDSuggestionGenerator adds every entry within range, so a repeated
   * phrase would come back once per copy. The set also leaves the list order unspecified, which is
   * why callers check results with contains and size.
   */
  private static AutoCorrectEngine makeEngineWithPhrases(List<String> suggestions) {
    Trie dictionary = new CompactTrie();
    ArrayList<String> wordlist = new ArrayList<String>();
    SuggestionRanker ranker = new DefaultRanker();
    for (String w : suggestions) {
        dictionary.insert(w);
        wordlist.add(w);
    }
    HashSet<String> wordset = new HashSet<String>(wordlist);
    ArrayList<String> nonDuplicateWordlist = new ArrayList<String>(wordset);
    
    AutoCorrectEngine engine = new AutoCorrectEngine(ranker);
    engine.addGenerator(new ExactSuggestionGenerator(dictionary));
    engine.addGenerator(new LEDSuggestionGenerator(nonDuplicateWordlist, 2));
    engine.addGenerator(new WhiteSpaceSuggestionGenerator(dictionary));
    engine.addGenerator(new PrefixSuggestionGenerator(dictionary));
    return engine;
  }
  
  public AutoCorrectEngineTest() {
    String text = "i wish this project did not require so many truckin tests";
    List<String> corpusContents = Arrays.asList(text.split(" "));
    
    Trie tree = new  CompactTrie();
    tree.insertAll(corpusContents);
    
    ranker = new DefaultRanker();
    ranker.addCorpus(new Corpus(corpusContents));
    engine = new AutoCorrectEngine(ranker);
    engine.addGenerator(new PrefixSuggestionGenerator(tree));
  }

  @Test
  public void testAutoCorrectEngine() {
    String text = "i wish this project did not require so many truckin tests";
    // The prefix "t" matches three corpus words: "this", "truckin" and "tests". Only the first two
    // positions are checked, so "this" must rank below both. Each of the three words occurs once
    // in the corpus, and the pair "many truckin" occurs while "many tests" does not.
    ArrayList<String> suggestions = engine.makeSuggestions("there are many t");
    List<String> inputAsList = Arrays.asList(new String[]{"there", "are", "many", "t"});
    Assert.assertTrue(suggestions.get(0).equals("there are many truckin"));
    Assert.assertTrue(suggestions.get(1).equals("there are many tests"));
    // Checks the same order directly through the ranker, with "many" as the previous word.
    Assert.assertTrue(ranker.compare(
        new Suggestion(inputAsList, "truckin"),
        new Suggestion(inputAsList, "tests")) < 0);
  }
  
  @Test
  public void testPhraseSuggestions() {
    List<String> dic = Arrays.asList(new String[]{
            "101 Ave",
            "1st Street",
            "10th Street",
            "OneWord"});
    
    AutoCorrectEngine e = makeEngineWithPhrases(dic);
    // With "1" as the last word, the length check in calculateLEDToThreshold rules out every
    // phrase (7 to 11 characters against 1, more than the threshold of 2). A one-character word
    // also has no split, so the three matches are the phrases beginning with "1".
    List<String> curSuggestions = e.makeSuggestionsOnPhrase("1");
    Assert.assertTrue(curSuggestions.size() == 3);
    Assert.assertTrue(curSuggestions.contains(dic.get(0)));
    Assert.assertTrue(curSuggestions.contains(dic.get(1)));
    Assert.assertTrue(curSuggestions.contains(dic.get(2)));
    
    // "101 Ave" and "10th Street" start with "10"; "1st Street" does not.
    curSuggestions = e.makeSuggestionsOnPhrase("10");
    Assert.assertTrue(curSuggestions.size() == 2);
    Assert.assertTrue(curSuggestions.contains(dic.get(0)));
    Assert.assertTrue(curSuggestions.contains(dic.get(2)));


    Assert.assertTrue(e.makeSuggestionsOnPhrase("One").size() == 1);
  }
  
  /**
   * Engine should be robust to mixed cases, punctuation, and other ascii
   * character sets
   */
  @Test
  public void testDirtyInput() {
    // The test expects the returned line to be lowercased and without the '$', with the same two
    // leading results as the clean input.
    List<String> suggestionsFromDirtyInput = engine.makeSuggestions("$thERE ArE many t");
    Assert.assertTrue(suggestionsFromDirtyInput.get(0).equals("there are many truckin"));
    Assert.assertTrue(suggestionsFromDirtyInput.get(1).equals("there are many tests"));

  }
  
  /**
   * Engine should not provide suggestion when input has trailing whitespace
   */
  @Test
  public void testWhitespace() {
    // Trailing spaces are expected to give no suggestions at all, not matches for "pro".
    List<String> trailingWhitespaceSuggestions = engine.makeSuggestions("pro    ");
    Assert.assertTrue(trailingWhitespaceSuggestions.size() == 0);
  }
  
  /**
   * Engine should be robust to empty input
   */
  @Test
  public void testEmptyLine() {
    List<String> emptyLineSuggestions = engine.makeSuggestions("");
    Assert.assertTrue(emptyLineSuggestions.size() == 0);
  }
}
