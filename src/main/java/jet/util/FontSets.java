package jet.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.Env;

/**
 * The fonts a report can use: the fonts of the system by their family names, and TrueType fonts
 * of the report's own, whose names begin with "*". A "*" font is a .ttf file of that name in the
 * font path of the report home, or a font read from a report result and registered with putFont.
 * The bold or italic variant of "*Name" is the file "Name Bold", "Name Italic" or
 * "Name Bold Italic", where there is one.
 */
public class FontSets {
	/**
	 * This prefix sets a report's own font apart from a system family of the same name.
	 */
	public static final String TRUETYPE_PREFIX = "*";
	private static final String FONT_EXT = ".ttf";

	/** The loaded "*" fonts, by their names with the "*". */
	private static final Hashtable loaded = new Hashtable();
	/** Other names under which a "*" font is known. */
	private static final Hashtable aliases = new Hashtable();

	private FontSets() {
	}

	private static String resolve(String name) {
		// Aliases are looked up once, not in a chain.
		String key = (String) aliases.get(name);
		return key == null ? name : key;
	}

	/**
	 * The font of the name, style and size in points.
	 */
	public static Font getFont(String name, int style, int size) {
		return getFont(name, style, (float) size);
	}

	public static Font getFont(String name, int style, float size) {
		String key = resolve(name);
		// A "*" font whose file cannot be loaded falls through to a system font of the same name
		// without the "*".
		if (key != null && key.startsWith(TRUETYPE_PREFIX)) {
			String styled = getMapFontNameForUser(key, style);
			Font base = load(styled);
			if (base != null) {
				// The styled file already holds the style; a plain file gets it derived.
				return base.deriveFont(styled.equals(key) ? style : Font.PLAIN, size);
			}
			key = key.substring(1);
		}
		// The font is made at size 1 and then scaled, so a fractional point size is kept as it is.
		return new Font(key, style, 1).deriveFont(size);
	}

	/**
	 * The font of the name and style at a size in points, scaled from 72 dpi to the resolution.
	 */
	public static Font getFont(String name, int style, float size, int resolution) {
		// Sizes are scaled so that a point is one pixel at 72 dpi; for example, 10 points at 96
		// dpi gives 10 * 96 / 72 = 13.33.
		return getFont(name, style, size * resolution / 72f);
	}

	/**
	 * This is synchronized so that two threads do not both read the same file. A failed load is
	 * not remembered, so it is tried again on every call.
	 */
	private static synchronized Font load(String key) {
		Font font = (Font) loaded.get(key);
		if (font == null) {
			String path = getFontPath(key);
			if (path != null) {
				try {
					font = Font.createFont(Font.TRUETYPE_FONT, new File(path));
					loaded.put(key, font);
				} catch (Exception e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, "Cannot load font " + path, e);
					}
				}
			}
		}
		return font;
	}

	/**
	 * The file of a "*" font in the font path of the report home, or null.
	 */
	public static String getFontPath(String fontName) {
		String dir = Env.getFontPath();
		if (dir == null || fontName == null) {
			return null;
		}
		// A name given with or without the "*" finds the same file.
		return getUserFontPath(dir, fontName.startsWith(TRUETYPE_PREFIX) ? fontName.substring(1) : fontName);
	}

	/**
	 * The file of the font in the folder, or null if it is not there.
	 * @param fontName the name without the "*".
	 */
	public static String getUserFontPath(String dir, String fontName) {
		// The extension is added in lower case, so "Name" is looked for as "Name.ttf".
		File f = new File(dir, fontName + FONT_EXT);
		return f.isFile() ? f.getPath() : null;
	}

	/**
	 * The name of the variant of a "*" font that has the style, or the name itself when the font
	 * has no such variant.
	 */
	public static String getMapFontNameForUser(String fontName, int style) {
		// A plain style always maps to the font itself.
		if (fontName == null || !fontName.startsWith(TRUETYPE_PREFIX) || style == Font.PLAIN) {
			return fontName;
		}
		// Font.BOLD is 1 and Font.ITALIC is 2. Because PLAIN has already returned, a style without
		// the bold bit must be italic here.
		String suffix = (style & Font.BOLD) != 0 ? ((style & Font.ITALIC) != 0 ? " Bold Italic" : " Bold") : " Italic";
		String styled = fontName + suffix;
		// A variant counts if it is registered in memory or has a file in the font path.
		return loaded.containsKey(styled) || getFontPath(styled) != null ? styled : fontName;
	}

	/**
	 * The style that the font really has when the style is asked for: for a "*" font, the style
	 * of its variant, or plain when it has none; for a system font, the style asked for.
	 */
	public static int getTrueFontStyleForUser(String fontName, int style) {
		String key = resolve(fontName);
		if (key == null || !key.startsWith(TRUETYPE_PREFIX)) {
			return style;
		}
		// A "*" font without the styled variant reports PLAIN, not the style asked for.
		return getMapFontNameForUser(key, style).equals(key) ? Font.PLAIN : style;
	}

	/**
	 * Tells whether the font is a TrueType font of the report's own.
	 */
	public static boolean isTrueType(String fontName) {
		String key = resolve(fontName);
		// A name registered with putFont counts as TrueType even without the "*".
		return key != null && (key.startsWith(TRUETYPE_PREFIX) || loaded.containsKey(key));
	}

	/**
	 * The style of a loaded TrueType font, as its font name tells it.
	 */
	public static int getTrueTypeFontStyle(String fontName) {
		String key = resolve(fontName);
		Font font = key == null ? null : load(key);
		String name = font == null ? key : font.getFontName();
		if (name == null) {
			return Font.PLAIN;
		}
		// The style is read from the words "Bold" and "Italic" in the font's name,
		// case-sensitively.
		return (name.indexOf("Bold") >= 0 ? Font.BOLD : 0) | (name.indexOf("Italic") >= 0 ? Font.ITALIC : 0);
	}

	public static boolean exists(String fontName) {
		// This looks only at the registered name; aliases are not resolved.
		return loaded.containsKey(fontName);
	}

	/**
	 * Registers a font under its name (with the "*").
	 */
	public static synchronized void putFont(String fontName, Font font) {
		loaded.put(fontName, font);
	}

	/**
	 * Makes the font known under another name too.
	 */
	public static synchronized void addFont(String name, String fontName) {
		aliases.put(name, fontName);
	}

	public static synchronized void unloadAllFonts() {
		loaded.clear();
		aliases.clear();
	}

	/**
	 * The names of all fonts: the system's families, then the "*" fonts that are loaded or lie
	 * in the font path.
	 */
	public static String[] getAllFonts() {
		Vector names = new Vector();
		String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < families.length; i++) {
			names.addElement(families[i]);
		}
		// Loaded names are added without checking for duplicates, even where one equals a system
		// family name.
		for (Enumeration e = loaded.keys(); e.hasMoreElements();) {
			names.addElement(e.nextElement());
		}
		String dir = Env.getFontPath();
		String[] files = dir == null ? null : new File(dir).list();
		for (int i = 0; files != null && i < files.length; i++) {
			// The extension check ignores case, and the "*" name keeps the case of the file name
			// minus its last four characters.
			if (files[i].toLowerCase().endsWith(FONT_EXT)) {
				String name = TRUETYPE_PREFIX + files[i].substring(0, files[i].length() - FONT_EXT.length());
				// A font that is both loaded and on disk is listed once.
				if (!names.contains(name)) {
					names.addElement(name);
				}
			}
		}
		String[] all = new String[names.size()];
		names.copyInto(all);
		return all;
	}
}
