package jet.export.pdf;

import java.awt.Color;

/**
 * One grid cell of a crosstab in points: I and Z are its left and top, C its width, B its height,
 * D its fill color (null for no fill).
 */
class GridBox {
	float I;
	float Z;
	float C;
	float B;
	Color D;

	GridBox(float x, float y, float width, float height, Color fillColor) {
		this.I = x;
		this.Z = y;
		this.C = width;
		this.B = height;
		this.D = fillColor;
	}
}
