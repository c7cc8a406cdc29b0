package jet.util;

import java.io.UnsupportedEncodingException;

/**
 * Converts text that was read in one encoding into another, the encodings given by their index
 * in EncodingSupport.encodings.
 */
public class Converter {
	private Converter() {
	}

	/**
	 * The text whose bytes in the encoding from are read in the encoding to; the text itself when
	 * an index names no encoding.
	 */
	public static String convertString(String text, int from, int to) {
		String[][] enc = EncodingSupport.encodings;
		// null text, an index out of range, or the same encoding on both sides gives the text
		// unchanged.
		if (text == null || from < 0 || to < 0 || from >= enc.length || to >= enc.length || from == to) {
			return text;
		}
		try {
			return new String(text.getBytes(enc[from][0]), enc[to][0]);
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
}
