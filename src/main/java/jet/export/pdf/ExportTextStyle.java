package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

/**
 * The style of a text in the PDF, read once per template and cached: the text color, the font,
 * whether the font is embedded, the ascent of the font, the horizontal alignment, the right
 * padding in points; the underline (shown, line style, color) and the strikethrough (shown, line
 * style, color). The codes of the properties a formula changes are kept, so that a copy of a
 * cached entry reads them again.
 */
class ExportTextStyle {
	Color color;
	PDFFont font;
	boolean embedded;
	int ascent;
	int alignment;
	float rightPadding;
	boolean underline;
	int underlineStyle;
	Color underlineColor;
	boolean strikethrough;
	int strikethroughStyle;
	Color strikethroughColor;
	private Vector propsChangedBy;

	ExportTextStyle(Color color, PDFFont font, boolean embedded) {
		// Color, font and embedding are always set together through setFont.
		setFont(color, font, embedded);
	}

	/**
	 * A copy of a cached entry; the list of changed properties is shared, since it belongs to the
	 * template.
	 */
	ExportTextStyle(ExportTextStyle style) {
		// The main constructor sets color, font and embedding; every other field is copied by hand
		// below, so a field added to this class must be added here as well or copies lose it.
		this(style.color, style.font, style.embedded);
		this.ascent = style.ascent;
		this.alignment = style.alignment;
		this.rightPadding = style.rightPadding;
		this.underline = style.underline;
		this.underlineStyle = style.underlineStyle;
		this.underlineColor = style.underlineColor;
		this.strikethrough = style.strikethrough;
		this.strikethroughStyle = style.strikethroughStyle;
		this.strikethroughColor = style.strikethroughColor;
		// Shared, not copied: addPropsChangedBy on a copy adds to the source's list. When the
		// source has none, the copy's first add creates a list of its own.
		this.propsChangedBy = style.propsChangedBy;
	}

	void setFont(Color color, PDFFont font, boolean embedded) {
		this.color = color;
		this.font = font;
		this.embedded = embedded;
	}

	/**
	 * Changes only the color and keeps the font and its embedding.
	 */
	void setForeColor(Color color) {
		this.color = color;
	}

	void setUnderline(boolean underline, int lineStyle, Color color) {
		this.underline = underline;
		this.underlineStyle = lineStyle;
		this.underlineColor = color;
	}

	void setUnderlineColor(Color color) {
		this.underlineColor = color;
	}

	void setStrikethrough(boolean strikethrough, int lineStyle, Color color) {
		this.strikethrough = strikethrough;
		this.strikethroughStyle = lineStyle;
		this.strikethroughColor = color;
	}

	void setStrikethroughColor(Color color) {
		this.strikethroughColor = color;
	}

	void setAscent(int ascent) {
		this.ascent = ascent;
	}

	void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	void setRightPadding(float padding) {
		this.rightPadding = padding;
	}

	/** the codes of the properties that a formula changes, or null when there are none */
	Vector getPropsChangedBy() {
		return propsChangedBy;
	}

	void addPropsChangedBy(int code) {
		// The list is created on the first add only, so null means no property is changed by a
		// formula.
		if (propsChangedBy == null)
			propsChangedBy = new Vector();
		propsChangedBy.add(new Integer(code));
	}
}
