package edu.brown.cs032.TSV;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Represents the data structure in the tsv file. Also supports searching for
 * a predefined field by binary search.
 *
 */
public class SortedTSV implements Iterable<Map<String, String>> {

	/**
	 * The header of the TSV file.
	 */
	private String[] header;


	/**
	 * The field of records that are alphabetically sorted.
	 */
	private String sortedField;


	/**
	 * A line parser for TSV files.
	 */
	private TSVLineParser lineParser;


	/**
	 * Since we need to do a lot of random access, keep a reference to
	 * the file.
	 */
	private File file;


	/**
	 * A reference of the file cursor so we don't have to initialize
	 * a new one.
	 */
	private RandomAccessFile cursor;


	/**
	 * A constant for the utf 8 unicode for newline.
	 */
	private final int UTF8_NEWLINE = '\n';


	/**
	 * Maps position to the line in the file.
	 */
	private Map<Long, String> lineOfPosition;


	/**
	 * A byte buffer for use in iterate.
	 */
	private byte[] iterateBuffer = new byte[1024];


	/**
	 * The position of the iterate buffer.
	 */
	private long iterateBufferPosition = -1;


	/**
	 * A list of searched lines. When binary search finds a line, it will also
	 * place surrounding entries inside the cache.
	 */
	private Map<String, Map<String, String>> searchCache = new HashMap<String, Map<String, String>>();


	/**
	 * The maximum size allowed in the position buffer before it gets cleared.
	 */
	private static final int POSITION_BUFFER_SIZE = 5000;


	/**
	 * The amount of byte buffer to read in when looking for a newline.
	 */
	private static final int NEWLINE_FIELD_SIZE = 1 << 6;


	/**
	 * The total amount of bytes in the file.
	 */
	private final long fileLength;


	/**
	 * Reads only the header line with a Scanner; the sorted field is checked against it after the
	 * RandomAccessFile is opened, so a bad field closes that file handle again.
	 */
	public SortedTSV(File file, String sortedField) throws IOException {
		lineOfPosition = new HashMap<Long, String>();
		try (Scanner scanner = new Scanner(file, "UTF-8")){
			if (!scanner.hasNextLine()) {
				throw new IOException("Empty file! Invalid TSV");
			} else {
				header = scanner.nextLine().split("\\t");
			}
		}

		this.sortedField = sortedField;
		this.file = file;
		this.cursor = new RandomAccessFile(file, "r");
		this.fileLength = cursor.length();
		this.lineParser = new TSVLineParser(header);

		// Can't do binary search if the field isn't alphabetized
		if (!Arrays.asList(header).contains(sortedField)) {
			cursor.close();
			throw new IOException("File header does not have requested field");
		}
	}


	/**
	 * Binary search for the pointer of the line with the specified value at the field.
	 * @param value A string representing the sortedField.
	 * @param top The lower bound of the search.
	 * @param bottom The upper bound of the search.
	 * @return the file pointer at the beginning of the line, or -1 if not found.
	 * @throws IOException if there's an error reading line.
	 */
	private synchronized long binSearchHelper(String value, long top, long bottom) throws IOException {
		// A window of one byte or less has no midpoint distinct from its bounds, so the search
		// stops there rather than looping forever.
		if (top >= bottom || bottom - top == 1) {
			return -1;
		}

		// MID POINT
		long mid = top + (bottom - top) / 2;

		// GET THE LINE and compare
		String line = getLineOf(mid);
		if (line == null) { return -1; }
		Map<String, String> entry = lineParser.read(line);
		if (entry == null) {
			// oops, this shouldn't happen
			throw new IOException("Error reading line " + line);
		}
		// getPrevNewLine works from the cursor, so the cursor must sit on mid before a match is
		// resolved to the start of its line.
		cursor.seek(mid);
		int cmp;
		if (entry != null && entry.get(sortedField) != null) {
			// Plain String.compareTo is used, so the file must be sorted by the same ordering
			// (case-sensitive, by UTF-16 code unit) for the halving to be correct.
			cmp = entry.get(sortedField).compareTo(value);
		}
		else {
			// bad entry
			throw new IOException("Bad line!" + line);
		}

		// WAS THIS THE LINE?
		if (cmp == 0) {
			// The returned value is the offset of the newline before the matched line, which
			// getLineOf treats as belonging to the following line.
			long ret = getPrevNewLine();
			// Called while the cursor is still at mid, so the lines cached are those after the
			// match.
			addToSearchBuffer(ret);
			return ret;
		}

		// CHECKING BELOW, SEARCH HIGHER
		if (cmp < 0) {
			// Mid stays in the next window instead of mid + 1 because mid is a byte inside a line,
			// and the rest of that line may still matter.
			return binSearchHelper(value, mid, bottom);
		}

		// CHECKING ABOVE
		else {
			return binSearchHelper(value, top, mid);
		}
	}


	/**
	 * DEBUG METHOD TO CHECK THE VALIDITY OF THE TEST IN ORDER
	 * LINE IS 1 INDEXED. DON'T CALL THIS FROM YOUR PROGRAM EVER
	 *
	 * Gets the nth entry after the header, or null if there is none.
	 */
	public synchronized Map<String, String> debugGetNthLine(int n) throws IOException  {
		// LINE IS 1 INDEXED
		try (Scanner scanner = new Scanner(this.file)) {
			if (!scanner.hasNextLine()) {
				return null;
			} else {
				scanner.nextLine();
				while (scanner.hasNextLine() && n > 0) {
					String line = scanner.nextLine();
					if (--n == 0) {
						Map<String, String> entry = lineParser.read(line);
						if (entry == null) {
							throw new IOException("Could not read file on line: " + line);
						}
						return entry;
					}
				}
			}
		}
		return null;
	}



	public synchronized boolean equals(Object o) {
		if (!(o instanceof SortedTSV)) {
			return false;
		}
		SortedTSV s = (SortedTSV) o;
		return s.file.equals(file);
	}


	public int hashCode() {
		return file.hashCode();
	}


	/**
	 * Gets the line from the buffer. This method is for doing a buffered search for a position.
	 * @param buffer The byte buffer to search.
	 * @param position Gets the line surrounding the given position in the buffer. 
	 * @return The string or null if can't find the line.
	 * @throws IOException just in case something happens. but it shouldn't. 
	 */
	private synchronized String getLineOf(byte[] buffer, int position) throws IOException {
		// Returns null whenever either newline bounding the line falls outside the buffer, so
		// callers fall back to reading from the file.
		if (position < 0 || position >= buffer.length) {
			return null;
		}
		int prevNewLine;
		for (prevNewLine = position;
			 prevNewLine >= 0 && buffer[prevNewLine] != UTF8_NEWLINE; 
			 prevNewLine--);
		if (prevNewLine < 0) {
			return null;
		}
		int nextNewLine;
		for (nextNewLine = position + 1;
			 nextNewLine < buffer.length && buffer[nextNewLine] != UTF8_NEWLINE;
			 nextNewLine++);
		if (nextNewLine >= buffer.length) {
			return null;
		}
	    // Slices between the two newlines, excluding both; for newlines at 10 and 25 the line is
	    // bytes 11 to 24.
	    byte[] bytes = Arrays.copyOfRange(buffer, prevNewLine + 1, nextNewLine);
		return new String(bytes, "UTF-8");
	}


	/**
	 * Gets the line of the TSV file.
	 * @param position A file pointer within the line to get.
	 * @return A string representing the a line in the TSV file, or null if not valid.
	 * @throws IOException if errors reading.
	 */
	private synchronized String getLineOf(long position) throws IOException {
	    // Checks the per-position cache first; keys are exact byte offsets, so two offsets inside
	    // one line are cached separately.
	    if (lineOfPosition.get(position) != null) {
			return lineOfPosition.get(position);
		}
		String bufferedLine = null;
		// The buffer is used only if the position lies after its start and within its length; a
		// position before the buffer gives a negative index that the array helper rejects.
		if (position - iterateBufferPosition < iterateBuffer.length && iterateBufferPosition != -1) {
			bufferedLine = getLineOf(iterateBuffer, (int) (position - iterateBufferPosition));
			if (bufferedLine != null) {
				return bufferedLine;
			}
		}
		cursor.seek(position);
		// A position sitting on a newline resolves to the line after it, because getPrevNewLine
		// returns that same newline and begin is one past it.
		long begin = getPrevNewLine() + 1;
		long end = getNextNewLine();
		if (end - begin > Integer.MAX_VALUE) {
			throw new IllegalStateException("Weird giant line that we can't read in");
		}
		// Two adjacent newlines or a position at end of file give an empty range, reported as
		// null.
		if (begin >= end) {
			return null;
		}
		byte[] bytes = new byte[(int) (end - begin)];
		cursor.seek(begin);
		cursor.read(bytes);
		String line = new String(bytes, "UTF-8");
	    long currentPos = cursor.getFilePointer();
		// Refills the look-ahead buffer only when a full 1024 bytes remain after the line, so the
		// buffer never holds a short read.
		if (fileLength - currentPos > iterateBuffer.length) {
			cursor.read(iterateBuffer);
			iterateBufferPosition = currentPos;
		}
		// When the cache reaches 5000 entries it is emptied, and the current line is not added on
		// that call.
		if (lineOfPosition.size() < POSITION_BUFFER_SIZE) {
			lineOfPosition.put(position, line);
		} else {
			lineOfPosition.clear();
		}
		return line;
	}


	/**
	 * Returns position of the next newline after the current file position.
	 * When a newline is found, the cursor is moved back to where it was.
	 * @return The position of the next new line, or the file length if none can be found.
	 */
	private synchronized long getNextNewLine() throws IOException {
		long original = cursor.getFilePointer();
		// The search starts one byte past the cursor, so a newline at the cursor itself is
		// skipped; from offset 0 this finds the end of the header line.
		long pos = original + 1;
		
		// CASE WHERE THE LAST CHARACTER IS A NEW LINE
		if (pos >= fileLength) {
			return fileLength;
		}
		for (; pos < fileLength; pos += NEWLINE_FIELD_SIZE) {// ASSUME THERE'S A NEW LINE SOMEWHERE
			cursor.seek(pos);

			// MAKE A NEW ARRAY
			byte[] buffer = null;

			// The last chunk is shortened to the bytes left; for length 100 and pos 80 it reads 20
			// bytes instead of 64.
			if (pos + NEWLINE_FIELD_SIZE >= fileLength) {
				buffer = new byte[(int) (fileLength - pos)];
			} else {
				buffer = new byte[NEWLINE_FIELD_SIZE];
			}
			cursor.read(buffer);
			int i;

			// IT IS A NEW LINE
			for (i = 0; i < buffer.length && (buffer[i] != UTF8_NEWLINE); i++);

			// WE DIDN'T OVERFLOW
			if (i < buffer.length) {
				// WE FOUND A NEW LINE
				// SEEK TO ORIGINAL AND
				// RETURN NEW LINE
				if (buffer[i] == UTF8_NEWLINE) {
					cursor.seek(original);
					return i + pos;
				}
			}
		}

		// WE PROBABLY HIT THE LAST LINE
		return fileLength;
	}


	/**
	 * Caches the entries on the lines following the current cursor position,
	 * keyed by their sorted field.
	 */
	private synchronized void addToSearchBuffer(long position) throws IOException {
		// The cache is emptied only once it exceeds 5000, so it can reach 5040 entries before
		// clearing.
		if (searchCache.size() > POSITION_BUFFER_SIZE) {
			searchCache.clear();
		}
		// Cache the next few lines as well, since nearby lookups are likely
		for (int i = 0; i < POSITION_BUFFER_SIZE / 125; ++i) {
			long next = getNextNewLine();
			String line = getLineOf(next);
			if (line != null) {
				Map<String, String> entry = lineParser.read(line);
				if (entry != null) {
					String id = entry.get(sortedField);
					if (id != null) {
						// Cached entries carry their position like the results of search.
						addDataToMap(entry, next);
						searchCache.put(id, entry);
						// The cursor only advances when a line parses with the sorted field, so a
						// bad line stops progress and later passes re-read the same line.
						cursor.seek(next);
					}
				}
			}
		}
	}


	/**
	 * Finds the first previous newline.
	 * The cursor is moved back to where it was.
	 * @return The position of the previous newline, or 0 if there is none.
	 * @throws IOException If reading file.
	 */
	private synchronized long getPrevNewLine() throws IOException {
		long original = cursor.getFilePointer();
		long pos = original;
		
		// TOO SHORT
		if (pos < 0) {
			return 0;
		}
		
		byte[] buffer;
		// Scans backwards in 64-byte chunks ending at pos, so the byte at the cursor is checked
		// too; on a newline the cursor's own offset is returned.
		for (; pos > 0; pos -= buffer.length) {
			buffer = null;
			if (pos - NEWLINE_FIELD_SIZE < 0) {
				buffer = new byte[(int) pos];
			} else {
				buffer = new byte[NEWLINE_FIELD_SIZE];
			}
			// The chunk covers pos - 63 through pos inclusive, so the first chunk reaches one byte
			// past the cursor.
			cursor.seek(pos - (buffer.length - 1));
			cursor.read(buffer);
			int i;

			// NEW LINE
			for (i = buffer.length - 1; i >= 0 && (buffer[i] != UTF8_NEWLINE);	i--);

			// WE DIDN'T OVERFLOW AND FOUND NEW LINE
			if (i >= 0) {
				if (buffer[i] == UTF8_NEWLINE) {
					cursor.seek(original);
					// Converts the index within the chunk back to a file offset: chunk start plus
					// i.
					return pos - (buffer.length - 1 - i);
				}
			}
		}

		// THE FIRST CHARACTER IN THE FILE IS THE FIRST CHAR IN A NEW LINE
		// THIS SHOULD ONLY HAPPEN ON THE FIRST LINE OF THE FILE
		// CAUSE WE ASSUME MULTIPLE LINES
		// MAKE SURE TO SEEK TO THE ORIGINAL POSITION
		cursor.seek(original);
		// Reaching here means no newline before the cursor, and pos has dropped to 0 or below.
		return pos;
	}


	/**
	 * Searches for the given row based on the sorted field.
	 * @param value the value of the sorted field to lookup.
	 * @return a hashmap that contains the variables. or null if not found.
	 * @throws IOException if something goes wrong in reading from file.
	 */
	public synchronized Map<String, String> search(String value) throws IOException {
		// Cache hits return the same map object stored earlier, so changes a caller makes to it
		// show up in later searches.
		Map<String, String> buffered = searchCache.get(value); 
		if (buffered != null) {
			return buffered;
		}

		// LET US BEGIN...
		// set the current position to the head
		cursor.seek(0);

		// set the bottom of the binary search
		long bottom = fileLength;

		// the top is the second line in the file
		long top = getNextNewLine();
		
		// GET THE START COORDINATES OF THE LINE CONTAINING ENTRY, OR -1 IF FAILED
		long startOfLine = binSearchHelper(value, top, bottom);
		
		// NOT FOUND
		if (startOfLine == -1) {
			return null;
		}
		// found line
		buffered = lineParser.read(getLineOf(startOfLine));
		// Adds "location_in_file" to the returned map, so it has one more key than the header.
		addDataToMap(buffered, startOfLine);
		return buffered;
	}


	/**
	 * Not synchronized, although it moves the shared cursor through getLineOf; other callers of
	 * this class hold the lock.
	 */
	public Map<String, String> searchByFilePointer(long filePointer) throws IOException {
		Map<String, String> buffered = lineParser.read(getLineOf(filePointer));
		addDataToMap(buffered, filePointer);
		return buffered;
	}


	/**
	 * Adds keys to the map.
	 *
	 * Adds the position of the line in the file under "location_in_file".
	 */
	private void addDataToMap(Map<String, String> map, long filePointer) {
		if (map != null) {
			map.put("location_in_file", Long.toString(filePointer));
		}
	}


	/**
	 * like above method but for duplicates
	 */
	public synchronized List<Map<String, String>> searchForDuplicates(String value) throws IOException {
		// Let us beginnnn...
		// set the current position to the head
		cursor.seek(0);

		// set the bottom of the binary search
		long bottom = fileLength;

		// the top is the second line in the file (first line after header)
		long top = getNextNewLine();
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();

		// get the start coordinates of the line containing given indexed value, or -1 if failed
		long startOfLine = binSearchHelper(value, top, bottom);
		
		// Value not in file
		if (startOfLine == -1) {
			return results;
		}

		// Begin at the beginning of the line holding the value
		long index = startOfLine;
		Map<String, String> lineVal = null;
		String line;

		// Searches from the beginning of the line backwards
		do {
			// Gets the line from the current index values
			line = getLineOf(index);
			if (line == null) { break; }

			// Parse the line to the TSV map
			lineVal = lineParser.read(line);

			// If value is still the same, add to duplicates. Else, break
			if (lineVal != null && lineVal.get(sortedField) != null 
				&& lineVal.get(sortedField).equals(value)) {
				results.add(lineVal);
			} else {
				break;
			}
			// Move index to the previous line
			cursor.seek(index - 1);
			index = getPrevNewLine();
		} while (index > 0 && lineVal != null);

		// Now searching starts from the center line and works forward. 
		// Subsequent searches work the same as earlier ones
		cursor.seek(startOfLine);
		// Steps past the matched line, which was already added during the backward scan.
		index = getNextNewLine();

		do {
			line = getLineOf(index);
			if (line == null) { break; }
			lineVal = lineParser.read(line);
			if (lineVal != null && lineVal.get(sortedField) != null 
				&& lineVal.get(sortedField).equals(value)) {
				results.add(lineVal);
			} else {
				break;
			}
			cursor.seek(index);
			index = getNextNewLine();
		} while (index < fileLength && lineVal != null);
		return results;
	}


	/**
	 * Does a linear search for duplicates
	 */
	public synchronized List<Map<String, String>> slowSearchForDuplicates(String value) throws IOException {
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		try (Scanner scanner = new Scanner(this.file)) {
			if (!scanner.hasNextLine()) {
				// An empty file yields null here but an empty list when no rows match.
				return null;
			} else {
				scanner.nextLine();
				while (scanner.hasNextLine()) {
					String line = scanner.nextLine();
					Map<String, String> entry = lineParser.read(line);
					if (entry == null) {
						throw new IOException("Error reading file: Could not read line " + line);
					} else if (entry != null && entry.get(sortedField) != null 
							&& entry.get(sortedField).equals(value)) {
						results.add(entry);
					}
				}
			}
		}
		return results;
	}


	/**
	 * Does a linear search for the first entry whose sorted field equals the value.
	 */
	public synchronized Map<String, String> slowSearch(String value) throws IOException {
		try (Scanner scanner = new Scanner(this.file)) {
			if (!scanner.hasNextLine()) {
				return null;
			} else {
				scanner.nextLine();
				while (scanner.hasNextLine()) {
					String line = scanner.nextLine();
					Map<String, String> entry = lineParser.read(line);
					if (entry == null) {
						throw new IOException("Error reading file: Could not read line " + line);
					} else if (entry != null && entry.get(sortedField) != null 
						&& entry.get(sortedField).equals(value)) {
						return entry;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Does a linear search for the first entry whose given field equals the value.
	 * 
	 */
	public synchronized Map<String, String> slowSearchByField(String value, String field) throws IOException {
		try (Scanner scanner = new Scanner(this.file)) {
			if (!scanner.hasNextLine()) {
				return null;
			} else {
				scanner.nextLine();
				while (scanner.hasNextLine()) {
					String line = scanner.nextLine();
					Map<String, String> entry = lineParser.read(line);
					if (entry == null) {
						throw new IOException("Could not read file on line " + line);
					} else if (entry != null && entry.get(field) != null 
						&& entry.get(field).equals(value)) {
						return entry;
					}
				}
			}
		}
		return null;
	}


	/**
	 * Iterates over the entries of the file, skipping the header.
	 */
	public class TSVIterator implements Iterator<Map<String, String>> {

		/**
		 * Byte offset of the newline before the next line to return.
		 */
		long index;

		public TSVIterator() throws IOException {
			synchronized (SortedTSV.this) {
				// Go to the top of the file and skip over the header
				cursor.seek(0);
				index = getNextNewLine();
			}
		}

		public synchronized boolean hasNext() {
			synchronized(SortedTSV.this) {
				try {
					if (index < 0) {
						// Something is wrong with us.
						throw new IOException("FIXME");
					}
					// fileLength - 1 treats a final trailing newline as the end, so no empty last
					// record is produced.
					return index < fileLength - 1;
				} catch (IOException e)	{
					return false;
				}
			}
		}

		public void remove() {
			throw new UnsupportedOperationException("Cannot remove!");
		}

		public synchronized Map<String, String> next() {
			synchronized(SortedTSV.this) {
				try {
					long originalIndex = index;
 					String line = getLineOf(index);

					// getLineOf may move the cursor, so it is reset to index before looking for
					// the following newline.
					cursor.seek(index);
					index = getNextNewLine();
					
					if (line == null) {
						// The index has already advanced, so a null line is returned once and
						// iteration continues.
						return null;
					}
					Map<String, String> map = lineParser.read(line);
					addDataToMap(map, originalIndex);
					return map;
				} catch (IOException e) {
					// A read error ends the iteration, since the index can no longer advance.
					index = fileLength;
					return null;
				}
			} 
		}
	}

	/**
	 * Gets an iterator over the TSV file.
	 */
	public synchronized Iterator<Map<String, String>> iterator() {
		try{
			return new TSVIterator();
		} catch (IOException e) { 
			// Return an empty iterator
			return (new ArrayList<Map<String, String>>()).iterator();
			} 
	}
}
