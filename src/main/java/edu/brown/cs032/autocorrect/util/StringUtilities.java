package edu.brown.cs032.autocorrect.util;

import java.util.List;

/**
 * Checks on the words and phrases that the autocorrect structures accept.
 */
public class StringUtilities {

	/**
	 * Returns true if every character of the string is ASCII.
	 */
	public static boolean isAllAscii(String str) {
		for (int i = 0; i < str.length(); i++) {
			// Compares UTF-16 chars, so any char above 127, including each half of a surrogate
			// pair, fails; a null string throws.
			if (str.charAt(i) > 127) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if every string of the list is ASCII.
	 */
	public static boolean isAsciiList(List<String> list) {
		// An empty list passes.
		for (String s : list) {
			if (!isAllAscii(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true if the word holds only lowercase letters a to z; the empty word is clean.
	 */
	public static boolean isCleanWord(String word) {
		// matches needs the whole string to fit, so "Cat", "a b" and "a1" fail.
		return word.matches("[a-z]*");
	}

	/**
	 * Returns true if every word of the list is clean.
	 */
	public static boolean isCleanList(List<String> list) {
		for (String s : list) {
			if (!isCleanWord(s)) {
				return false;
			}
		}
		return true;
	}
}
