package jet.export.rtf.api;

import java.awt.Color;

/**
 * The shading of a paragraph or a table cell: the color it is filled with.
 */
public class ShadeInfo {

	/**
	 * Null until setFilledColor is called.
	 */
	private Color filledColor;

	public ShadeInfo() {
	}

	public void setFilledColor(Color color) {
		this.filledColor = color;
	}

	public Color getFilledColor() {
		return filledColor;
	}
}
