package jet.export.rtf.api;

/**
 * A font of the RTF document: its name, size, bold and italic, and its effects.
 */
public class FontInfo {

	private String fontName;
	private int fontSize;
	private boolean bold;
	private boolean italic;
	private FontEffectInfo effect;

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

	/** the effects, or null when the font has none */
	public FontEffectInfo getEffect() {
		return effect;
	}
}
