package jet.export.pdf;

import java.awt.Color;

/**
 * The border of a shape, kept to be drawn after the content of the page: the shape type I (23
 * rectangle, 20 round rectangle, 22 line, 19 oval, 18 arc), its geometry F, J, S, A (for a line
 * the end point instead of width and height), the line width E, style Z and color G, the corner C
 * of a round rectangle, and the start angle B and arc angle D of an arc.
 */
class GeoBdrInfo {
	float F;
	float J;
	float S;
	float A;
	int I;
	Color G;
	float E;
	int Z;
	int C;
	int B;
	int D;

	GeoBdrInfo(float x, float y, float width, float height, int type, Color color, float lineWidth,
			int lineStyle, int corner, int startAngle, int arcAngle) {
		this.F = x;
		this.J = y;
		this.S = width;
		this.A = height;
		this.I = type;
		this.G = color;
		this.E = lineWidth;
		this.Z = lineStyle;
		this.C = corner;
		this.B = startAngle;
		this.D = arcAngle;
	}
}
