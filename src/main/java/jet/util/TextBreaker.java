package jet.util;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

/**
 * Measures and clips text in a font, with integer font metrics or, for high precision,
 * fractional ones.
 */
public class TextBreaker {
	/** The toolkit whose font metrics the engine measures text with. */
	public static final Toolkit defaultKit = Toolkit.getDefaultToolkit();

	/**
	 * Antialiased with fractional metrics; ROUGH has both off, which gives integer advances.
	 */
	private static final FontRenderContext EXACT = new FontRenderContext(null, true, true);
	private static final FontRenderContext ROUGH = new FontRenderContext(null, false, false);

	private TextBreaker() {
	}

	public static Toolkit getDefaultToolkit() {
		return defaultKit;
	}

	private static Rectangle2D bounds(String s, Font font, boolean highPrecision) {
		return font.getStringBounds(s, highPrecision ? EXACT : ROUGH);
	}

	/**
	 * The width of the text in pixels, rounded up.
	 */
	public static int charsWidth(String s, Font font, boolean highPrecision) {
		// Rounded up so the text fits the width it is given: 10.2 gives 11.
		return (int) Math.ceil(bounds(s, font, highPrecision).getWidth());
	}

	/**
	 * The width of the text in pixels of the resolution res, for a font whose size was already
	 * given in pixels of res (as FontSets.getFont makes it); measured with fractional metrics.
	 */
	public static int charsWidth(String s, Font font, int res) {
		return charsWidth(s, font, true);
	}

	/**
	 * The height of a line of the text in pixels.
	 */
	public static double charsHeight(String s, Font font, boolean highPrecision) {
		return bounds(s, font, highPrecision).getHeight();
	}

	/**
	 * The part of the text that fits the width: its start for left (0) and justified (3)
	 * alignment, its end for right (2) alignment, its middle for centred (1) alignment.
	 */
	public static String clipString(String s, Font font, int align, int width, boolean highPrecision) {
		String r = s;
		boolean fromStart = true;
		// Drops one character a pass and measures again until the text fits; a width narrower than
		// any single character gives "".
		while (r.length() > 0 && charsWidth(r, font, highPrecision) > width) {
			// Centred text loses its last character, then its first, in turn, keeping the middle:
			// "abcde" loses e, then a, giving "bcd". Justified and any other alignment lose
			// characters from the end.
			if (align == 2 || (align == 1 && !fromStart)) {
				r = r.substring(1);
			} else {
				r = r.substring(0, r.length() - 1);
			}
			fromStart = !fromStart;
		}
		return r;
	}
}
