package jet.util;

import java.awt.Color;

/**
 * Colours in text: "#RRGGBB" (also "0xRRGGBB" or a decimal RGB number), "rgb(r, g, b)" or
 * "r,g,b", and "Transparent" for no colour.
 */
public class MiscTools {
	public static final String TRANSPARENT = "Transparent";

	private MiscTools() {
	}

	/**
	 * The colour the text names; null for "Transparent".
	 * @throws NumberFormatException if the text is no colour.
	 */
	public static Color _mapStringToColor(String s) {
		if (s == null) {
			throw new NumberFormatException("null");
		}
		String t = s.trim();
		if (t.equalsIgnoreCase(TRANSPARENT) || t.equalsIgnoreCase("null")) {
			return null;
		}
		if (t.startsWith("#")) {
			return new Color(Integer.parseInt(t.substring(1), 16));
		}
		// "rgb(...)" is reduced to its list and read as "r,g,b".
		if (t.toLowerCase().startsWith("rgb(") && t.endsWith(")")) {
			t = t.substring(4, t.length() - 1);
		}
		if (t.indexOf(',') >= 0) {
			String[] parts = t.split(",");
			// Exactly three parts; a part outside 0..255 makes Color throw
			// IllegalArgumentException.
			if (parts.length != 3) {
				throw new NumberFormatException(s);
			}
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		}
		// Integer.decode reads "0x", "#" and decimal; the mask drops any alpha bits.
		return new Color(Integer.decode(t).intValue() & 0xffffff);
	}

	/**
	 * As _mapStringToColor, but text that is no colour gives null.
	 */
	public static Color mapStringToColor(String s) {
		try {
			return _mapStringToColor(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * "#RRGGBB", or "Transparent" for null.
	 */
	public static String mapColorToString(Color c) {
		if (c == null) {
			return TRANSPARENT;
		}
		String hex = Integer.toHexString(c.getRGB() & 0xffffff).toUpperCase();
		// Pads to six digits: "FF" gives "#0000FF".
		return "#000000".substring(0, 7 - hex.length()) + hex;
	}
}
