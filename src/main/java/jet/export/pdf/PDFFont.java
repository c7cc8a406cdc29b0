package jet.export.pdf;

import java.awt.Font;

/**
 * A font of the PDF: a face, an AWT style (bold, italic) and a size in points. A face that starts
 * with "*" names a TrueType font of the font folder (Env.getFontPath()), which the PDF can embed;
 * such a font has no bold or italic file of its own, so its style is applied when the text is
 * drawn (isNeedChangeStyle, getTrueStyle). The other faces are drawn with the standard PDF fonts,
 * which have their styles.
 */
class PDFFont {
	private String face;
	private int style;
	private float size;
	private Font awtFont;

	PDFFont(String face, int style, float size) {
		// A null face becomes "", so isJFont and getName never see null; an empty face is not a
		// font of the font folder.
		this.face = face == null ? "" : face;
		this.style = style;
		this.size = size;
	}

	/** the face as written in the report, "*" included */
	String getFace() {
		return face;
	}

	/** the face without the "*" of a font of the font folder */
	String getName() {
		// Drops the leading "*": "*ArialNarrow" gives "ArialNarrow".
		return isJFont() ? face.substring(1) : face;
	}

	int getStyle() {
		return style;
	}

	float getSize() {
		return size;
	}

	/** whether this is a font of the font folder (its face starts with "*") */
	boolean isJFont() {
		return face.startsWith("*");
	}

	/** whether the bold or italic style must be applied when the text is drawn */
	boolean isNeedChangeStyle() {
		// A standard font has a file for each style, so only a font of the folder that is not
		// plain needs its style applied.
		return isJFont() && style != Font.PLAIN;
	}

	/** the style for the iText font, which has the bits of the AWT style */
	int getTrueStyle() {
		// Only the bold and italic bits are carried over; AWT BOLD|ITALIC gives iText BOLD|ITALIC,
		// and any other bit is dropped.
		int trueStyle = com.lowagie.text.Font.NORMAL;
		if ((style & Font.BOLD) != 0)
			trueStyle |= com.lowagie.text.Font.BOLD;
		if ((style & Font.ITALIC) != 0)
			trueStyle |= com.lowagie.text.Font.ITALIC;
		return trueStyle;
	}

	/** the AWT font of the same face, style and size, to measure the text */
	Font getAwtFont() {
		if (awtFont == null)
			awtFont = new Font(getName(), style, 1).deriveFont(size);
		return awtFont;
	}
}
