/*
 * Checks SortedTSV against the small index files: binary search results are compared with linear
 * reads from debugGetNthLine, and iteration order with the file order. The tests also cover a
 * missing file, a bad sorted field, an empty file, header-only and one-entry files, and cache
 * consistency. concurrentTest shares one SortedTSV between searching and iterating threads and
 * collects their failures through uncaught-exception handlers.
 */
package edu.brown.cs032.TSV;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;

public class SortedTSVTest {

	/**
	 * Walks every entry with an empty loop body, so that only next() and hasNext() run against the
	 * shared cursor.
	 */
	private static class IteratorUser implements Runnable {
		SortedTSV tsv;

		public IteratorUser(SortedTSV t) {
			tsv = t;
		}
		public void run(){
			for (Map<String, String> map : tsv);
		}
	}

	/**
	 * Repeats four searches 5000 times; after the first round most of these lookups can be
	 * answered from the search cache. An Assert failure throws AssertionError out of run(), where
	 * the thread's handler records it.
	 */
	private static class LookupUser implements Runnable {
		SortedTSV tsv;

		public LookupUser(SortedTSV t) {
			tsv = t;
		}
		public void run() {
			for (int i = 0; i < 5000; ++i)
			try {
				Assert.assertTrue(tsv.search("Jeff Bridges").get("id").equals("/m/0flw6"));
				Assert.assertTrue(tsv.search("Topher Grace").get("id").equals("/m/028r4y"));
				Assert.assertTrue(tsv.search("Will Smith").get("id").equals("/m/0147dk"));
				Assert.assertTrue(tsv.search("Willow Smith").get("id").equals("/m/03gq433"));
			} catch (IOException e) {
				e.printStackTrace();
				Assert.fail("IO exception while reading from file");
			}
		}
	}


	@Test
	public void testSearch() throws IOException {
		// LOAD THE FILE SO WE KNOW WHAT WE'RE DEALIN WITH

		SortedTSV tsv = null;
		try {
			tsv = new SortedTSV(new File("data/smallIndex.tsv"), "name");
		} catch (IOException e) { 
			Assert.fail("Couldn't load file"); 
			return;
		}

		// cannot seach for header
		Assert.assertTrue(tsv.search("name") == null);

		Assert.assertTrue(tsv.search("Jeff Bridges").get("id").equals("/m/0flw6"));
		Assert.assertTrue(tsv.search("Topher Grace").get("id").equals("/m/028r4y"));
		Assert.assertTrue(tsv.search("Will Smith").get("id").equals("/m/0147dk"));
		Assert.assertTrue(tsv.search("Willow Smith").get("id").equals("/m/03gq433"));

		// The search for Jeff Bridges cached the lines after it; a cached result carries the same
		// position as an uncached search.
		SortedTSV uncached = new SortedTSV(new File("data/smallIndex.tsv"), "name");
		Assert.assertEquals(uncached.search("Willow Smith").get("location_in_file"),
				tsv.search("Willow Smith").get("location_in_file"));
	}

	@Test(expected = IOException.class)
	public void testBadFile() throws IOException {
		// Opening the Scanner on a missing file throws FileNotFoundException, which is an
		// IOException.
		new SortedTSV(new File("imnothere.abcdss"), "one");
	}

	@Test(expected = IOException.class)
	public void testBadHeader() throws IOException{
		// "one" is not a header column, so the constructor closes its RandomAccessFile and throws.
		new SortedTSV(new File("data/smallIndex.tsv"), "one");
	}

	@Test(expected = IOException.class)
	public void testEmptyFile() throws IOException{
		new SortedTSV(new File("data/emptyfile.tsv"), "a");
	}

	@Test
	public void testLoadOnNoEntries() throws IOException {
		new SortedTSV(new File("data/noEntries.tsv"), "name");
	}

	@Test
	public void testSearchOnNoEntries() throws IOException{
		SortedTSV tsv = new SortedTSV(new File("data/noEntries.tsv"), "name");
		Assert.assertTrue(tsv.search("") == null);
		// Repeated on purpose: a failed search adds nothing to the cache, so the second call must
		// take the same path.
		Assert.assertTrue(tsv.search("") == null);
		Assert.assertTrue(tsv.search("/m/01") == null);
	}

	@Test
	public void testSearchOnOneEntry() throws IOException {
		// Sorted on "id" here, so the lookup value is an id and the result is checked by name.
		SortedTSV tsv = new SortedTSV(new File("data/oneEntry.tsv"), "id");
		Assert.assertTrue(tsv.search("id") == null);
		Assert.assertTrue(tsv.search("") == null);
		Assert.assertTrue(tsv.search("/m/01").get("name").equals("Een"));
	}

	@Test
	public void testBinarySearch() throws IOException {
		SortedTSV tsv = new SortedTSV(new File("data/smallIndex.tsv"), "name");
		
		Assert.assertTrue(tsv.debugGetNthLine(5).get("name").equals("Cate Blanchett"));

		// NOW LETS USE THE GETNTH TO TEST ON ALL THE INDICES
		for (int i = 1; i < 33; i++) {
			Map<String, String> nthEntry = tsv.debugGetNthLine(i);
			Map<String, String> binSearch = tsv.search(nthEntry.get("name"));

			Assert.assertTrue(nthEntry.get("name").equals(binSearch.get("name")));
			Assert.assertTrue(nthEntry.get("id").equals(binSearch.get("id")));
		}
	}


	@Test
	public void testIterator() throws IOException {
		// Make a nice tsv 
		SortedTSV tsv = new SortedTSV(new File("data/smallIndex.tsv"), "name");
		// Starts at 1 to match the 1-indexing of debugGetNthLine, since the iterator skips the
		// header.
		int lineNum = 1;
		for (Map<String, String> x : tsv) {
			if (x == null) {
				Assert.fail("Error in loading file");
			}
			Map<String, String> expectedMap = tsv.debugGetNthLine(lineNum);
			Assert.assertTrue(expectedMap.get("name").equals(x.get("name")));
			Assert.assertTrue(expectedMap.get("id").equals(x.get("id")));
			lineNum++;
		}
	}
		

	/**
	 * Each iterator keeps its own index and seeks to it before each step, so other threads moving
	 * the shared cursor between calls do not break its walk.
	 */
	@Test
	public void concurrentTest() throws IOException, InterruptedException {
		SortedTSV tsv = new SortedTSV(new File("data/smallIndex.tsv"), "name");
		List<Thread> threads = new ArrayList<Thread>();
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		// Failures inside the threads are collected and fail this test once all are joined.
		for (int i = 0; i < 5; i++) {
			Thread t = new Thread(new LookupUser(tsv));
			t.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
			threads.add(t);
			t.start();
		}
		for (int i = 0; i < 5; i++) {
			Thread t = new Thread(new IteratorUser(tsv));
			t.setUncaughtExceptionHandler((thread, e) -> failures.add(e));
			threads.add(t);
			t.start();
		}
		for (Thread t : threads) {
			t.join();
		}
		// Passing the failure list as the message shows every thread's error when the test fails.
		Assert.assertTrue(failures.toString(), failures.isEmpty());
	}

}
