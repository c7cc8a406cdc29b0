package jet.export.rtf.api;

import java.awt.Color;

/**
 * A font of the RTF document: its name, size, bold and italic, and its effects.
 */
public class FontInfo {

	private String fontName;
	/**
	 * In points; RtfParagraphText doubles it for \fs, and 0 or less writes no size.
	 */
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private FontEffectInfo effect;
	private boolean underline;
	/**
	 * Read only after setUnderline; nothing here turns underlining off again.
	 */
	private byte underlineStyle;
	private Color underlineColor;

	public FontInfo() {
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setBold(boolean bold) {
		this.bold = bold;
	}

	public boolean isBold() {
		return bold;
	}

	public void setItalic(boolean italic) {
		this.italic = italic;
	}

	public boolean isItalic() {
		return italic;
	}

	public void setEffect(FontEffectInfo effect) {
		this.effect = effect;
	}

	/**
	 * Underlines the text in the report's underline style (0 or 1 single, 2 double, 3 thick, 4
	 * dotted, 5 dashed, 6 dash dot, 7 dash dot dot, 8 words, 9 wave) and color (null: the text's).
	 */
	public void setUnderline(byte style, Color color) {
		// Every call turns underlining on, whatever the style.
		underline = true;
		underlineStyle = style;
		underlineColor = color;
	}

	public boolean isUnderline() {
		return underline;
	}

	public byte getUnderlineStyle() {
		return underlineStyle;
	}

	public Color getUnderlineColor() {
		return underlineColor;
	}

	/** the effects, or null when the font has none */
	public FontEffectInfo getEffect() {
		return effect;
	}
}
