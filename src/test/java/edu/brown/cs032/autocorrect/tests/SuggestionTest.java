/*
 * JUnit tests for Suggestion. They check that getFirstWordOfReplacement returns the text up to the
 * first space, and that isExactMatch holds only when the replacement equals the sentence's last
 * word.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.suggestion.Suggestion;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class SuggestionTest {
	
	@Test
	public void whitespace() {
		Suggestion s = new Suggestion(Arrays.asList("hi", "there"), "the result");
		Assert.assertTrue(s.getFirstWordOfReplacement().equals("the"));
	}
	
	@Test
	public void validSuggestion(){
		Suggestion s = new Suggestion(Arrays.asList("hi","there"),"thar");
		// The replacement "thar" differs from the last word "there".
		Assert.assertFalse(s.isExactMatch());
		//no change so  it should be an exact match
		Suggestion g = new Suggestion(Arrays.asList("hello","there"),"there");
		Assert.assertTrue(g.isExactMatch());
		Suggestion f = new Suggestion(Arrays.asList("hello","there"),"hello there");
		// A multi-word replacement is not an exact match, even though it repeats the sentence.
		Assert.assertFalse(f.isExactMatch());
	}

}
