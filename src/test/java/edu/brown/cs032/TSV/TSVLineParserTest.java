/*
 * Checks how TSVLineParser maps tab-separated fields to header names.
 */
package edu.brown.cs032.TSV;

import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class TSVLineParserTest {

	TSVLineParser lineParser;

	public TSVLineParserTest() {
		String[] header = {"id", "name"};
		lineParser = new TSVLineParser(header);
	}

	@Test
	public void testBasicParsing() {
		Map<String, String> a = lineParser.read("x\tbob");
		Assert.assertTrue(a.get("id").equals("x"));
		Assert.assertTrue(a.get("name").equals("bob"));
	}

	@Test
	public void testEmptyArgs() {
		// A line with fewer fields than the header still parses, and the missing columns read as
		// null.
		Map<String, String> a = lineParser.read("/m/01");
		Assert.assertTrue(a.get("id").equals("/m/01"));
		Assert.assertTrue(a.get("name") == null);
	}

	@Test
	public void testBadLine() {
		// More fields than header columns makes read return null.
		Map<String, String> a = lineParser.read("x\tbob\tabc");
		Assert.assertTrue (a == null);
	}

}
