package com.mirevo.awt.font;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.IOException;

import jet.ie.FontInputStream;
import jet.util.FontSets;
import jet.util.RandomInputable;

/**
 * Loads a font that an older result file carries, so its pages show in the font they were laid
 * out with on a machine that lacks it.
 */
public class JMFont {
	/**
	 * Only static methods, so it is never instantiated.
	 */
	private JMFont() {
	}

	/**
	 * Reads the TrueType font that starts at the input's position and registers it under the
	 * name, unless a font of that name is known already.
	 */
	public static void loadFont(String fontName, RandomInputable in) throws IOException {
		// A font already registered under the name wins, and the input is then left unread.
		if (FontSets.exists(fontName)) {
			return;
		}
		try {
			FontSets.putFont(fontName, Font.createFont(Font.TRUETYPE_FONT, new FontInputStream(in, -1)));
		} catch (FontFormatException e) {
			// Callers deal only with IOException; the font name is kept in the message and the
			// cause is kept too.
			throw new IOException("font " + fontName + ": " + e.getMessage(), e);
		}
	}
}
