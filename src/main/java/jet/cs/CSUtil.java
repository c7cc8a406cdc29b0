package jet.cs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the client and server: query strings of the server's requests and answers, escaping,
 * and plain string work.
 */
public class CSUtil {
	/** The separator of the lines of a script file. */
	public static final String LINE = "\n";

	/** The separator of the parts of a local file path. */
	public static final String fileSep = java.io.File.separator;

	/** The characters that are never escaped in a query. */
	private static final String SAFE_CHARS = ".-_*";

	private static final String ENCODING = "UTF-8";

	private CSUtil() {
	}

	/**
	 * Appends name=value to a query, escaping both; a null value appends nothing.
	 */
	public static void appendQry(String name, String value, StringBuffer qry) {
		if (value == null) {
			return;
		}
		int len = qry.length();
		// '&' goes only between pairs: "a=1" becomes "a=1&b=2", but "x?" becomes "x?b=2" and an
		// empty buffer gets no leading '&'.
		if (len > 0 && qry.charAt(len - 1) != '?' && qry.charAt(len - 1) != '&') {
			qry.append('&');
		}
		qry.append(replWithEsc(name)).append('=').append(replWithEsc(value));
	}

	/**
	 * Escapes a string for a URL: every character but letters, digits and . - _ * becomes %XX
	 * (its UTF-8 bytes).
	 */
	public static String replWithEsc(String s) {
		return replWithEsc(s, SAFE_CHARS);
	}

	/**
	 * Escapes a string for a URL, leaving letters, digits and the given characters as they are.
	 */
	public static String replWithEsc(String s, String keep) {
		if (s == null) {
			return null;
		}
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The c < 128 test is needed because isLetterOrDigit is also true for non-ASCII
			// letters, which must still be escaped.
			if ((c < 128 && Character.isLetterOrDigit(c)) || keep.indexOf(c) >= 0) {
				buf.append(c);
				continue;
			}
			String ch = String.valueOf(c);
			// A surrogate pair is encoded as one code point, giving its four UTF-8 bytes; a lone
			// surrogate is encoded alone.
			if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
				ch = s.substring(i, i + 2);
				i++;
			}
			byte[] bytes;
			try {
				bytes = ch.getBytes(ENCODING);
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java platform must support, so this fallback to the
				// platform default is not expected to run.
				bytes = ch.getBytes();
			}
			for (int j = 0; j < bytes.length; j++) {
				int b = bytes[j] & 0xFF;
				// Each byte becomes %XX in upper-case hex: 'é' gives "%C3%A9", and a space gives
				// "%20", not '+'.
				buf.append('%').append(Character.toUpperCase(Character.forDigit(b >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
			}
		}
		return buf.toString();
	}

	/**
	 * Replaces every occurrence of a substring; a null string stays null.
	 */
	public static String replaceSubstrings(String s, String from, String to) {
		// An empty 'from' returns s unchanged; indexOf("") would match at every position and the
		// loop would never end.
		if (s == null || from == null || from.length() == 0) {
			return s;
		}
		StringBuffer buf = new StringBuffer(s.length());
		int start = 0;
		int pos;
		while ((pos = s.indexOf(from, start)) >= 0) {
			buf.append(s, start, pos).append(to);
			start = pos + from.length();
		}
		buf.append(s.substring(start));
		return buf.toString();
	}

	/**
	 * Parses a query string (name=value pairs joined by &amp;, escaped) into its pairs.
	 */
	public static Properties parseQuery(String query) {
		Properties props = new Properties();
		if (query == null) {
			return props;
		}
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			// Pieces without '=' or with an empty name, as "=x", are skipped. StringTokenizer also
			// drops empty pieces, so "a=1&&b=2" gives two pairs.
			if (eq <= 0) {
				continue;
			}
			// With a name given twice, the last value wins.
			props.put(unescape(pair.substring(0, eq)), unescape(pair.substring(eq + 1)));
		}
		return props;
	}

	/**
	 * Parses name=value pairs separated by the given tag (a script file's lines), taking the
	 * values as they are written; blanks around names and values are dropped.
	 */
	public static Properties parseQueryWithTag(String query, String tag) {
		Properties props = new Properties();
		if (query == null) {
			return props;
		}
		int start = 0;
		// The <= is needed to read the piece after the last tag, even an empty one. For example,
		// "a=1\nb=2" with tag "\n" gives a=1 and b=2.
		while (start <= query.length()) {
			int end = query.indexOf(tag, start);
			if (end < 0) {
				end = query.length();
			}
			String pair = query.substring(start, end);
			int eq = pair.indexOf('=');
			// Values are taken as written, not unescaped; pairs with a blank name are skipped.
			if (eq > 0 && pair.substring(0, eq).trim().length() > 0) {
				props.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
			}
			start = end + tag.length();
		}
		return props;
	}

	/**
	 * Splits a list of names that the server separates with ';'.
	 */
	public static Vector parseStringToVector(String s) {
		Vector v = new Vector();
		if (s == null) {
			return v;
		}
		StringTokenizer st = new StringTokenizer(s, ";");
		while (st.hasMoreTokens()) {
			String item = st.nextToken().trim();
			if (item.length() > 0) {
				v.addElement(item);
			}
		}
		return v;
	}

	/**
	 * "true" (in any case) is true; anything else, null included, is false.
	 */
	public static boolean getBoolean(String s) {
		return s != null && s.trim().equalsIgnoreCase("true");
	}

	private static String unescape(String s) {
		try {
			// URLDecoder also turns '+' into a space.
			return URLDecoder.decode(s, ENCODING);
		} catch (UnsupportedEncodingException e) {
			return s;
		} catch (IllegalArgumentException e) {
			// a stray '%' is kept as it is
			return s;
		}
	}
}
