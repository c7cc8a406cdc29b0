package com.mirevo.jdbc.txt;

/**
 * Splits the text of a delimited line into its fields. Unlike java.util.StringTokenizer, the
 * delimiter is a whole string, not a set of characters, and an empty field between two
 * delimiters is a token, so the fields keep their positions: "a,,c" with "," gives "a", "" and
 * "c". A delimiter at the very end closes the last field and adds no empty one.
 */
public class StringTokenizer {
	private final String text;
	private final String delimiter;
	private int position = 0;

	public StringTokenizer(String text, String delimiter) {
		this.text = text == null ? "" : text;
		this.delimiter = delimiter;
	}

	public boolean hasMoreTokens() {
		// Empty or null text gives no token at all, not one empty field.
		return position < text.length();
	}

	/**
	 * @return the next field, without its delimiter
	 * @throws java.util.NoSuchElementException when there is no field left
	 */
	public String nextToken() {
		if (!hasMoreTokens())
			throw new java.util.NoSuchElementException();
		// A null or empty delimiter gives the rest of the text as one token.
		int end = delimiter == null || delimiter.length() == 0 ? -1 : text.indexOf(delimiter, position);
		String token;
		if (end < 0) {
			token = text.substring(position);
			position = text.length();
		} else {
			token = text.substring(position, end);
			// The whole delimiter is skipped. With "a,b," and ",", this leaves position at the end
			// after "b", so no empty token follows.
			position = end + delimiter.length();
		}
		return token;
	}
}
