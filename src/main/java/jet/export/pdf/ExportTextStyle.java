package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

/**
 * The style of a text in the PDF, read once per template and cached: C the text color, S the
 * font, A whether the font is embedded, G the ascent of the font, E the horizontal alignment, H
 * the right padding in points; I, F and B the underline (shown, line style, color), Z, J and D
 * the strikethrough (shown, line style, color). The codes of the properties a formula changes
 * are kept, so that a copy of a cached entry reads them again.
 */
class ExportTextStyle {
	Color C;
	PDFFont S;
	boolean A;
	int G;
	int E;
	float H;
	boolean I;
	int F;
	Color B;
	boolean Z;
	int J;
	Color D;
	private Vector propsChangedBy;

	ExportTextStyle(Color color, PDFFont font, boolean embedded) {
		setFont(color, font, embedded);
	}

	/**
	 * A copy of a cached entry; the list of changed properties is shared, since it belongs to the
	 * template.
	 */
	ExportTextStyle(ExportTextStyle style) {
		this(style.C, style.S, style.A);
		this.G = style.G;
		this.E = style.E;
		this.H = style.H;
		this.I = style.I;
		this.F = style.F;
		this.B = style.B;
		this.Z = style.Z;
		this.J = style.J;
		this.D = style.D;
		this.propsChangedBy = style.propsChangedBy;
	}

	void setFont(Color color, PDFFont font, boolean embedded) {
		this.C = color;
		this.S = font;
		this.A = embedded;
	}

	void setForeColor(Color color) {
		this.C = color;
	}

	void setUnderline(boolean underline, int lineStyle, Color color) {
		this.I = underline;
		this.F = lineStyle;
		this.B = color;
	}

	void setUnderlineColor(Color color) {
		this.B = color;
	}

	void setStrikethrough(boolean strikethrough, int lineStyle, Color color) {
		this.Z = strikethrough;
		this.J = lineStyle;
		this.D = color;
	}

	void setStrikethroughColor(Color color) {
		this.D = color;
	}

	void setAscent(int ascent) {
		this.G = ascent;
	}

	void setAlignment(int alignment) {
		this.E = alignment;
	}

	void setRightPadding(float padding) {
		this.H = padding;
	}

	/** the codes of the properties that a formula changes, or null when there are none */
	Vector getPropsChangedBy() {
		return propsChangedBy;
	}

	void addPropsChangedBy(int code) {
		if (propsChangedBy == null)
			propsChangedBy = new Vector();
		propsChangedBy.add(new Integer(code));
	}
}
