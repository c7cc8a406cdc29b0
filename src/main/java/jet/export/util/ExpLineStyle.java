package jet.export.util;

import java.awt.Color;

/**
 * One border line of an exported rectangle: width in pixels, color and the CSS name of its style.
 */
public class ExpLineStyle {
	/** CSS border styles, indexed by the report's line style; index 0 draws no border. */
	public static final String[] borderStyle = { "none", "solid", "dotted", "dashed", "dashed", "double" };

	private int lineWidth;
	private Color color;
	private int style;

	/**
	 * No width, no color and no line.
	 */
	public ExpLineStyle() {
		this(0, null, 0);
	}

	public ExpLineStyle(int lineWidth, Color color, int style) {
		this.lineWidth = lineWidth;
		this.color = color;
		// A style outside the table becomes 0, "none", so getLineStyle never indexes out of range.
		// Styles 3 and 4 both give "dashed".
		this.style = (style < 0 || style >= borderStyle.length) ? 0 : style;
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public Color getColor() {
		return color;
	}

	/** Returns the CSS name of the style, one of {@link #borderStyle}. */
	public String getLineStyle() {
		return borderStyle[style];
	}
}
