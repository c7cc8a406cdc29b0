package jet.util;

/**
 * String tests.
 */
public class StringTools {
	private StringTools() {
	}

	/**
	 * Tells whether the string is null or holds nothing but white space.
	 */
	public static boolean nullOrAllSpaces(String s) {
		// trim only drops characters up to U+0020, so other Unicode spaces count as content.
		return s == null || s.trim().length() == 0;
	}
}
