/*
 * JUnit tests for the suggestion generators and the LED distance function. The exact, whitespace
 * and prefix generators are built over a CompactTrie, and the LED generator over a plain word
 * list. Each test feeds strings to suggest and checks which strings come back in the returned
 * list. The LED tests check the distance counts for insertions, deletions, substitutions and swaps
 * against a fixed threshold.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.structures.CompactTrie;
import edu.brown.cs032.autocorrect.backend.structures.Trie;
import edu.brown.cs032.autocorrect.backend.suggestion.ExactSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.LEDSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.PrefixSuggestionGenerator;
import edu.brown.cs032.autocorrect.backend.suggestion.WhiteSpaceSuggestionGenerator;

import java.util.ArrayList;
import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class SuggestionGeneratorTest {
	/**
	 * Tests our ExactSuggestionGenerator
	 */
	@Test
	public void testExactGenerator() {
		Trie dictionary = new CompactTrie();
		dictionary.insert("hello");
		dictionary.insert("world");
		dictionary.insert("hell");
		ExactSuggestionGenerator exact = new ExactSuggestionGenerator(dictionary);

		// Only a full dictionary word comes back, so "hel" (a prefix of "hello") gets nothing.
		ArrayList<String> suggestions = exact.suggest("hello");
		Assert.assertTrue(suggestions.contains("hello") && suggestions.size() == 1);
		suggestions = exact.suggest("world");
		Assert.assertTrue(suggestions.contains("world") && suggestions.size() == 1);
		suggestions = exact.suggest("hell");
		Assert.assertTrue(suggestions.contains("hell") && suggestions.size() == 1);
		suggestions = exact.suggest("hel");
		Assert.assertTrue(suggestions.size() == 0);
	}
	
	/**
	 * Test our LED distance calculator
	 */
	@Test
	public void testLEDDistanceCalculator() {
		// The word list is empty because only the distance method is exercised here, with
		// threshold 3.
		LEDSuggestionGenerator sug = new LEDSuggestionGenerator(new ArrayList<String>(), 3);
		
		//At threshold
		Assert.assertTrue(sug.calculateLEDToThreshold("chair","hacit") == 3);
		
		//Different
		Assert.assertTrue(sug.calculateLEDToThreshold("cat", "cdat") == 1);
		// One substitution, d to a.
		Assert.assertTrue(sug.calculateLEDToThreshold("cdt", "cat") == 1);
		// One insertion of the leading c.
		Assert.assertTrue(sug.calculateLEDToThreshold("at", "cat") == 1);
		// Substitute k to s and e to i, then insert g: 3 edits.
		Assert.assertTrue(sug.calculateLEDToThreshold("sitting", "kitten") == 3);
		// Only checks that the result exceeds the threshold, not its exact value.
		Assert.assertTrue(sug.calculateLEDToThreshold("abcdef", "sadsadsad") > 3);
		
		//At threshold
		Assert.assertTrue(sug.calculateLEDToThreshold("balloon", "ballsy") == 3);
		Assert.assertTrue(sug.calculateLEDToThreshold("donna", "dumma") == 3);
		
		//Same word with swap
		Assert.assertTrue(sug.calculateLEDToThreshold("the", "hte") == 2);
	}


	/**
	 * Test our LEDSuggestionGenerator
	 */
	@Test
	public void testLEDGenerator() {
		ArrayList<String> words = new ArrayList<>();
		words.add("near");
		words.add("chair");
		// With threshold 2, suggest keeps dictionary words within distance 2 of the input.
		LEDSuggestionGenerator sug = new LEDSuggestionGenerator(words, 2);
		
		//Within threshold - same length
		Assert.assertTrue(sug.suggest("chaer").contains("chair"));
		Assert.assertTrue(sug.suggest("naer").contains("near"));
		
		//Exceeds threshold, should return nothing
		Assert.assertFalse(sug.suggest("hacit").contains("chair"));
		
		//Should return nothing on a blank string
		Assert.assertTrue(sug.suggest("").size() == 0);
		
		//Should be case sensitive
		Assert.assertTrue(sug.suggest("NAER").size() == 0);
	}
	
	
	/**
	 * Test our LEDSuggestionGenerator with case-insensitive matching turned on
	 */
	@Test
	public void testLEDGeneratorCase() {
		ArrayList<String> words = new ArrayList<>();
		words.add("near");
		words.add("chair");
		// The third argument true turns on case-insensitive matching.
		LEDSuggestionGenerator sug = new LEDSuggestionGenerator(words, 2, true);
		
		//Within threshold - same length
		Assert.assertTrue(sug.suggest("chaer").contains("chair"));
		Assert.assertTrue(sug.suggest("naer").contains("near"));
		
		//Exceeds threshold, should return nothing
		Assert.assertFalse(sug.suggest("hacit").contains("chair"));
		
		//Should return nothing on a blank string
		Assert.assertTrue(sug.suggest("").size() == 0);
		
		//Should not be case sensitive
		Assert.assertTrue(sug.suggest("NAER").size() == 1);
		// "CHIAR" lowercased is "chiar", a swap of "ai" from "chair", which costs 2 and stays
		// within the threshold.
		Assert.assertTrue(sug.suggest("CHIAR").contains("chair"));
	}


	/**
	 * Test our whitespace generator
	 */
	@Test
	public void testWhiteSpaceGenerator() {
		Trie dict1 = new CompactTrie();
		dict1.insert("mouse");
		dict1.insert("cheese");
		WhiteSpaceSuggestionGenerator sug1 = new WhiteSpaceSuggestionGenerator(dict1);
		
		// The input splits into two dictionary words joined by one space.
		Assert.assertTrue(sug1.suggest("mousecheese").contains("mouse cheese"));
		
		//Should assume a single word is correct
		Assert.assertTrue(sug1.suggest("mouse").size() == 0);
		Assert.assertTrue(sug1.suggest("cheese").size() == 0);
		
		Trie dict2 = new CompactTrie();
		dict2.insert("foobar");
		dict2.insert("foo");
		dict2.insert("baz");
		dict2.insert("barbaz");
		WhiteSpaceSuggestionGenerator sug2 = new WhiteSpaceSuggestionGenerator(dict2);
		
		// Both valid two-word splits of "foobarbaz" must appear in the result.
		Assert.assertTrue(
				(sug2.suggest("foobarbaz").contains("foo barbaz")) &&
				(sug2.suggest("foobarbaz").contains("foobar baz")));
	}
	
	
	@Test
	public void testPrefixGenerator() {
		Trie dictionary = new CompactTrie();
		dictionary.insert("chicken");
		
		PrefixSuggestionGenerator sug = new PrefixSuggestionGenerator(dictionary);
		Assert.assertTrue(sug.suggest("chicken").contains("chicken"));
		Assert.assertTrue(sug.suggest("chic").contains("chicken"));
		
		//Test every prefix of a random string
		String randomString = "";
		Random r = new Random();
		// The bound r.nextInt(20) is redrawn on every pass, so the length is random and can be
		// zero.
		for(int i = 0; i < r.nextInt(20); i++) {
			// nextInt(26) picks a lowercase letter from a to z inclusive.
			randomString += (char)('a' + r.nextInt('z'-'a'+1));
		}
		
		dictionary.insert(randomString);
		
		// Starts at 1 so the empty prefix is never queried, and ends at the full string. If the
		// random string is empty, the loop runs zero times.
		for (int i = 1; i <= randomString.length(); i++) {
			Assert.assertTrue(sug.suggest(randomString.substring(0, i)).contains(randomString));
		}
	}
}
