package jet.export.pdf;

import java.awt.Color;

/**
 * One grid cell of a crosstab in points: x and y are its left and top, then its width, its
 * height and its fill color (null for no fill).
 */
class GridBox {
	float x;
	float y;
	float width;
	float height;
	Color fillColor;

	/**
	 * Stored as given; a width or height of 0 is not rejected.
	 */
	GridBox(float x, float y, float width, float height, Color fillColor) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fillColor = fillColor;
	}
}
