package jet.datastream;

import java.awt.Color;
import java.util.StringTokenizer;

/**
 * A line through several points of a map area, given in units by its "Coordinates" property as
 * x1,y1,x2,y2,...
 */
public class DSPolyLine extends JRObjectResult {
	public Color getLineColorValue() {
		return (Color) getPropertyByName("LineColor").getObject();
	}

	public int getLineStyle() {
		return ((Integer) getPropertyByName("LineStyle").getObject()).intValue();
	}

	public int getLineWidth() {
		return ((Integer) getPropertyByName("LineWidth").getObject()).intValue();
	}

	/** The points, polygon[i][0] the x and polygon[i][1] the y of point i. */
	public int[][] getPolygon() {
		StringTokenizer st = new StringTokenizer(String.valueOf(getPropertyByName("Coordinates").getObject()), ",");
		// An odd token count drops the last token, so "1,2,3" gives one point (1,2). A token that
		// is not an integer throws NumberFormatException.
		int[][] polygon = new int[st.countTokens() / 2][2];
		for (int i = 0; i < polygon.length; i++) {
			polygon[i][0] = Integer.parseInt(st.nextToken().trim());
			polygon[i][1] = Integer.parseInt(st.nextToken().trim());
		}
		return polygon;
	}

	public Object clone() {
		return dup(new DSPolyLine());
	}
}
