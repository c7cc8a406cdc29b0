package jet.export.pdf;

import java.awt.Color;
import java.util.Vector;

/**
 * The border, background, shadow, pattern and link settings of a field, read once per template
 * and cached: the background, the border width in points, the border styles of the top, left,
 * bottom and right lines, the border color, the border count (the sum of the line styles, 0 for no
 * border), the pattern style, whether there is a shadow and its color, and whether the field links
 * in the PDF. The codes of the properties a formula changes are kept, so that a copy of a cached
 * entry reads them again.
 */
class ExportRectFromV7 {
	Color background;
	float borderWidth;
	/**
	 * The array is stored as given, and a copy shares it with its source, so changing an element
	 * of a copy also changes the cached entry; replace the array through setBorderStyle instead.
	 */
	int[] borderStyle;
	Color borderColor;
	int borderCount;
	int patternStyle;
	boolean hasShadow;
	Color shadowColor;
	boolean enableLink;
	private Vector propsChangedBy;

	ExportRectFromV7(Color background, float borderWidth, int[] borderStyle, Color borderColor,
			int borderCount, int patternStyle) {
		this.background = background;
		this.borderWidth = borderWidth;
		this.borderStyle = borderStyle;
		this.borderColor = borderColor;
		this.borderCount = borderCount;
		this.patternStyle = patternStyle;
	}

	/**
	 * A copy of a cached entry; the list of changed properties is shared, since it belongs to the
	 * template.
	 */
	ExportRectFromV7(ExportRectFromV7 rect) {
		this(rect.background, rect.borderWidth, rect.borderStyle, rect.borderColor, rect.borderCount, rect.patternStyle);
		this.hasShadow = rect.hasShadow;
		this.shadowColor = rect.shadowColor;
		this.enableLink = rect.enableLink;
		// Shared, not copied: addPropsChangedBy on a copy adds to the source's list. When the
		// source has none, the copy's first add creates a list of its own.
		this.propsChangedBy = rect.propsChangedBy;
	}

	void setShadow(boolean hasShadow, Color shadowColor) {
		this.hasShadow = hasShadow;
		this.shadowColor = shadowColor;
	}

	void setHasShadow(boolean hasShadow) {
		this.hasShadow = hasShadow;
	}

	void setShadowColor(Color shadowColor) {
		this.shadowColor = shadowColor;
	}

	void setBorderCount(int count) {
		// The count is not derived from borderStyle, so a change of the styles needs a matching
		// call here.
		this.borderCount = count;
	}

	void setBorderStyle(int[] style) {
		this.borderStyle = style;
	}

	void setBorderColor(Color color) {
		this.borderColor = color;
	}

	void setBorderWidth(float width) {
		this.borderWidth = width;
	}

	void setBackground(Color background) {
		this.background = background;
	}

	void setEnablelink(boolean link) {
		this.enableLink = link;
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
