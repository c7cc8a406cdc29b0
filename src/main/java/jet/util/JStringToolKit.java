package jet.util;

import java.util.Vector;

/**
 * String helpers that take their separators literally, not as regular expressions.
 */
public class JStringToolKit {
	private JStringToolKit() {
	}

	/**
	 * Splits the string at each occurrence of the separator; empty parts are kept. No string has
	 * no parts.
	 */
	public static String[] splitString(String s, String separator) {
		if (s == null)
			return new String[0];
		Vector parts = new Vector();
		int start = 0;
		int i;
		// An empty separator would match at every index without moving on, so it leaves the whole
		// string as one part.
		while (separator.length() > 0 && (i = s.indexOf(separator, start)) >= 0) {
			parts.addElement(s.substring(start, i));
			start = i + separator.length();
		}
		// The rest after the last separator is always added: "a,b," split at "," gives "a", "b"
		// and "".
		parts.addElement(s.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Replaces each occurrence of the text with the replacement.
	 */
	public static String replaceAll(String s, String text, String replacement) {
		if (s == null || text == null || text.length() == 0) {
			return s;
		}
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		while ((i = s.indexOf(text, start)) >= 0) {
			sb.append(s.substring(start, i)).append(replacement);
			start = i + text.length();
		}
		return sb.append(s.substring(start)).toString();
	}
}
