package jet.export.rtf;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;

import jet.export.rtf.api.FontEffectInfo;
import jet.export.rtf.api.FontInfo;

/**
 * The font of a text of the report, as the RTF writer takes it (FontInfo) and as Java measures it
 * (Font, FontRenderContext). Sizes are points. struckOut tells whether the text is struck out, underlined whether
 * it is underlined.
 */
class PropertyInfo {

	/** struck out */
	public boolean struckOut;

	/** underlined */
	public boolean underlined;

	private FontInfo fontInfo;

	private Font font;

	/**
	 * One context for all fonts: no transform, no antialiasing and fractional metrics, so the
	 * measures do not depend on a screen.
	 */
	private static final FontRenderContext FONT_RENDER = new FontRenderContext(null, false, true);

	PropertyInfo(String fontName, int size, boolean bold, boolean italic, boolean strike) {
		struckOut = strike;
		fontInfo = new FontInfo();
		fontInfo.setFontName(fontName);
		fontInfo.setFontSize(size);
		fontInfo.setBold(bold);
		fontInfo.setItalic(italic);
		// Only struck-out text gets an effect; other text leaves the FontInfo's effect as it was.
		if (strike) {
			FontEffectInfo effect = new FontEffectInfo();
			effect.setStrike(true);
			fontInfo.setEffect(effect);
		}
		int style = (bold ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : Font.PLAIN);
		// The Java font takes the same point size as the RTF font, so measures match what is
		// written.
		font = new Font(fontName, style, size);
	}

	/**
	 * Underlines the text in the underline style and color (see FontInfo.setUnderline).
	 */
	void setUnderline(byte style, Color color) {
		// The constructor leaves underlined false; only this method sets it.
		underlined = true;
		fontInfo.setUnderline(style, color);
	}

	FontInfo getFontInfo() {
		return fontInfo;
	}

	Font getFont() {
		return font;
	}

	FontRenderContext getFontRender() {
		return FONT_RENDER;
	}

	/**
	 * The ascent and descent of the font in tenths of a point (half twips): with the font size
	 * times 10 for each line the caller gets the height of the text in twips.
	 */
	float getAsCentDsCent() {
		LineMetrics lm = font.getLineMetrics("Xg", FONT_RENDER);
		// E.g. ascent 9.1 and descent 2.3 give 114.
		return (lm.getAscent() + lm.getDescent()) * 10;
	}
}
