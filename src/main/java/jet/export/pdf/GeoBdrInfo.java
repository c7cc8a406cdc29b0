package jet.export.pdf;

import java.awt.Color;

/**
 * The border of a shape, kept to be drawn after the content of the page: the shape type (23
 * rectangle, 20 round rectangle, 22 line, 19 oval, 18 arc), its geometry x, y, width, height (for
 * a line the end point instead of width and height), the line width, style and color, the corner
 * of a round rectangle, and the start angle and arc angle of an arc.
 */
class GeoBdrInfo {
	float x;
	/**
	 * For a line (type 22), width and height hold the end point, so they are coordinates, not
	 * sizes.
	 */
	float y;
	float width;
	float height;
	int type;
	Color color;
	float lineWidth;
	int lineStyle;
	int corner;
	int startAngle;
	int arcAngle;

	/**
	 * Every argument is stored as given; the type code and the sizes are not checked here.
	 */
	GeoBdrInfo(float x, float y, float width, float height, int type, Color color, float lineWidth,
			int lineStyle, int corner, int startAngle, int arcAngle) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.type = type;
		this.color = color;
		this.lineWidth = lineWidth;
		this.lineStyle = lineStyle;
		this.corner = corner;
		this.startAngle = startAngle;
		this.arcAngle = arcAngle;
	}
}
