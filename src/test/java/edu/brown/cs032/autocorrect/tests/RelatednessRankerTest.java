/*
 * JUnit tests for RelatednessRanker. Each test builds its own ranker and, except for the empty and
 * bad-character cases, feeds it a Corpus made by splitting text on single spaces. The tests check
 * that getRelatedness is symmetric and orders word pairs as expected. They also check that compare
 * orders Suggestion pairs, that a ranker with no corpus scores zero, and that a word with
 * non-letter characters throws IllegalArgumentException. JUnit 4 makes a new instance for each
 * test method, so the shared corpus field is rebuilt for every test.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.ranker.RelatednessRanker;
import edu.brown.cs032.autocorrect.backend.structures.Corpus;
import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;

import java.util.Arrays;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class RelatednessRankerTest {
	
	/**
	 * Grocery words sit together near the start and clothing words near the end, with filler
	 * between them. The big-corpus assertions expect same-group pairs to beat cross-group pairs.
	 */
	private final String EXAMPLE_TEXT = "i have to buy milk produce eggs flour" +
			" also bananas and strawberries something unrelated goes here we can put as much text as we" +
			" want i also have to buy shirts pants and buttons with socks";
	
	/**
	 * Splitting on a single space means a doubled space would yield an empty token.
	 */
	private final Corpus EXAMPLE_CORPUS = new Corpus(Arrays.asList(EXAMPLE_TEXT.split(" ")));

	@Test
	public void testRelatedness() {
		String text = "today was rainy and cloudy and crummy";
		List<String> corpusContents = Arrays.asList(text.split(" "));
		RelatednessRanker ranker = new RelatednessRanker();
		ranker.addCorpus(new Corpus(corpusContents));
		
		// test symmetry
		for (String a : corpusContents) {
			for (String b : corpusContents) {
				Assert.assertTrue(ranker.getRelatedness(a, b) == ranker.getRelatedness(b, a));
			}
		}
		
		// In "today was rainy and cloudy and crummy", "cloudy" sits between both occurrences of
		// "and", while "crummy" and "rainy" each touch only one of them.
		Assert.assertTrue(ranker.getRelatedness("and", "cloudy") >  ranker.getRelatedness("and", "crummy"));
		Assert.assertTrue(ranker.getRelatedness("and", "cloudy") >  ranker.getRelatedness("rainy", "and"));
		// Uses <= rather than <, so a tie between the two pairs also passes.
		Assert.assertTrue(ranker.getRelatedness("today", "crummy") <= ranker.getRelatedness("cloudy", "today"));
		Assert.assertTrue(ranker.getRelatedness("today", "cloudy") <= ranker.getRelatedness("today", "rainy"));
	}
	
	@Test
	public void testRelatednessBig() {
		RelatednessRanker ranker = new RelatednessRanker();
		ranker.addCorpus(EXAMPLE_CORPUS);
		
		Assert.assertTrue(ranker.getRelatedness("milk", "eggs") > ranker.getRelatedness("milk", "socks"));
		Assert.assertTrue(ranker.getRelatedness("bananas", "strawberries") > ranker.getRelatedness("socks", "bananas"));
		Assert.assertTrue(ranker.getRelatedness("flour", "strawberries") > ranker.getRelatedness("socks", "flour"));
		Assert.assertTrue(ranker.getRelatedness("shirts", "buttons") > ranker.getRelatedness("buttons", "bananas"));
		Assert.assertTrue(ranker.getRelatedness("shirts", "socks") > ranker.getRelatedness("shirts", "strawberries"));
		
	}
	
	@Test
	public void testCompare() {
		RelatednessRanker ranker = new RelatednessRanker();
		ranker.addCorpus(EXAMPLE_CORPUS);
		
		Suggestion exact = new Suggestion(Arrays.asList("some", "bananas", "socks"), "socks");
		Suggestion badExact = new Suggestion(Arrays.asList("an", "bananas", "socks"), "strawberries");
		// The replacement in exact equals the last word "socks", which makes it an exact match. A
		// negative result means it sorts ahead of the "strawberries" replacement.
		Assert.assertTrue(ranker.compare(exact, badExact) < 0);
		
		// With "eggs" in the sentence, replacing the final "s" with the grocery word
		// "strawberries" is expected to outrank the clothing word "shirts".
		Suggestion right1 = new Suggestion(Arrays.asList("some", "eggs", "and", "s"), "strawberries");
		Suggestion wrong1 = new Suggestion(Arrays.asList("some", "eggs", "and", "s"), "shirts");
		Assert.assertTrue(ranker.compare(wrong1, right1) > 0);
		
		Suggestion equal1 = new Suggestion(Arrays.asList("some", "eggs", "and", "s"), "strawberries");
		Suggestion equal2 = new Suggestion(Arrays.asList("some", "eggs", "and", "s"), "strawberries");
		// Two suggestions with the same words and replacement must compare as equal.
		Assert.assertTrue(ranker.compare(equal1, equal2) == 0);
		
		List<String> sentence = Arrays.asList("pants", "and", "bananas", "and", "s");
		Suggestion right2 = new Suggestion(sentence, "strawberries");
		Suggestion wrong2 = new Suggestion(sentence, "shirts");
		// The sentence holds both a clothing word and a grocery word, yet "strawberries" must
		// still sort first.
		Assert.assertTrue(ranker.compare(right2, wrong2) < 0);
		
	}
	
	@Test
	public void emptyRanker() {
		RelatednessRanker ranker = new RelatednessRanker();
		// No corpus has been added, so every pair scores zero.
		Assert.assertTrue(ranker.getRelatedness("a", "b") == 0);
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void funkyCharacter() {
		RelatednessRanker ranker = new RelatednessRanker();
		// The underscores and hyphen are not letters, which should make the call throw.
		ranker.getRelatedness("__-", "hi");
	}
}
