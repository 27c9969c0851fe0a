package edu.brown.cs032.TSV;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads one line of a TSV file into a map from the header's fields to the line's values.
 */
public class TSVLineParser {

	/**
	 * The fields of the header, in column order.
	 */
	private String[] header;


	/**
	 * Creates a parser for lines under the given header.
	 * @param header The fields of the header line, in column order.
	 */
	public TSVLineParser(String[] header) {
		this.header = header;
	}


	/**
	 * Maps each header field to the tab-separated value at its position.
	 * @param line A line of the TSV file, without its newline.
	 * @return the map, without the fields the line is too short for, or null if the line has more
	 * fields than the header.
	 */
	public Map<String, String> read(String line) {
		// split drops trailing empty strings, so "a\tb\t\t" gives two values and the last fields
		// stay out of the map, while an empty line maps the first field to "".
		String[] values = line.split("\t");
		if (values.length > header.length) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < values.length; i++) {
			// A header that names the same field twice keeps the value of the later column.
			map.put(header[i], values[i]);
		}
		return map;
	}
}
