/*
 * Checks that Corpus can read data/sherlock.txt from the working directory, and that building one
 * from a list containing "-" throws IllegalArgumentException.
 */
package edu.brown.cs032.autocorrect.tests;

import edu.brown.cs032.autocorrect.backend.structures.Corpus;

import java.io.FileNotFoundException;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Test;

public class CorpusTests {
  @Test
  public void simpleCase() {
    try {
      Corpus.fromFile("data/sherlock.txt");
    } catch (FileNotFoundException e) {
      Assert.assertTrue(false);
    }
  }
  
  @Test(expected=IllegalArgumentException.class)
  public void testFunkyCharacters() {
    new Corpus(Arrays.asList(new String[]{
        "-",
        "a"
    }));
  }
}
