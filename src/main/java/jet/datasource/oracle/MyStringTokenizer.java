package jet.datasource.oracle;

/**
 * Splits a string at a separator string. Unlike java.util.StringTokenizer the separator is a
 * whole string, not a set of characters, and empty tokens (before, between or after the
 * separators) are kept.
 */
class MyStringTokenizer {
	private final String text;
	private final String separator;
	private int position;

	/**
	 * The separator must be non-empty: an empty one matches at the current position, so the
	 * position would never move.
	 */
	MyStringTokenizer(String text, String separator) {
		this.text = text == null ? "" : text;
		this.separator = separator;
		// Empty or null text gives no tokens at all, not one empty token.
		this.position = this.text.length() == 0 ? -1 : 0;
	}

	boolean hasMoreTokens() {
		return position >= 0;
	}

	String nextToken() {
		int end = text.indexOf(separator, position);
		String token;
		if (end < 0) {
			token = text.substring(position);
			position = -1;
		} else {
			token = text.substring(position, end);
			// A trailing separator leaves position at the end, so one more empty token follows,
			// e.g. "a," gives "a" and "".
			position = end + separator.length();
		}
		return token;
	}
}
