/*
 * Keeps a clob's text in memory, with null read as empty text, and returns 1-based substrings.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Clob;

/**
 * A clob held in memory as a string.
 */
public class MirevoClobBaseString implements Clob {
	protected String text;

	public MirevoClobBaseString(String text) {
		this.text = text == null ? "" : text;
	}

	public long length() {
		return text.length();
	}

	public String getSubString(long pos, int length) {
		int from = (int) (pos - 1);
		// A position one past the end gives an empty string; a position below 1 or further out
		// throws.
		if (from < 0 || from > text.length()) {
			throw new IndexOutOfBoundsException("position " + pos + " out of 1.." + (text.length() + 1));
		}
		return text.substring(from, from + Math.max(0, Math.min(length, text.length() - from)));
	}

	public String toString() {
		return text;
	}
}
