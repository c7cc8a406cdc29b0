package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

/**
 * The border, background, shadow, pattern and link settings of a field, read once per template
 * and cached: D the background, I the border width in points, F the styles of the top, left,
 * bottom and right lines, C the border color, Z the sum of the line styles (0 for no border), S the
 * pattern style, J whether there is a shadow and B its color, A whether the field links in the
 * PDF. The codes of the properties a formula changes are kept, so that a copy of a cached entry
 * reads them again.
 */
class ExportRectFromV7 {
	Color D;
	float I;
	int[] F;
	Color C;
	int Z;
	int S;
	boolean J;
	Color B;
	boolean A;
	private Vector propsChangedBy;

	ExportRectFromV7(Color background, float borderWidth, int[] borderStyle, Color borderColor,
			int borderCount, int patternStyle) {
		this.D = background;
		this.I = borderWidth;
		this.F = borderStyle;
		this.C = borderColor;
		this.Z = borderCount;
		this.S = patternStyle;
	}

	/**
	 * A copy of a cached entry; the list of changed properties is shared, since it belongs to the
	 * template.
	 */
	ExportRectFromV7(ExportRectFromV7 rect) {
		this(rect.D, rect.I, rect.F, rect.C, rect.Z, rect.S);
		this.J = rect.J;
		this.B = rect.B;
		this.A = rect.A;
		this.propsChangedBy = rect.propsChangedBy;
	}

	void setShadow(boolean hasShadow, Color shadowColor) {
		this.J = hasShadow;
		this.B = shadowColor;
	}

	void setHasShadow(boolean hasShadow) {
		this.J = hasShadow;
	}

	void setShadowColor(Color shadowColor) {
		this.B = shadowColor;
	}

	void setBorderCount(int count) {
		this.Z = count;
	}

	void setBorderStyle(int[] style) {
		this.F = style;
	}

	void setBorderColor(Color color) {
		this.C = color;
	}

	void setBorderWidth(float width) {
		this.I = width;
	}

	void setBackground(Color background) {
		this.D = background;
	}

	void setEnablelink(boolean link) {
		this.A = link;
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
