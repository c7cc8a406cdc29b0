package jet.thinviewer;

import guitools.Painter;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws the underline of a paragraph text in its style: the underline styles 1 to 16 of a text
 * are drawn with the pen styles the exporters give them (1 solid, 2 double, 4 dotted, 10 dash
 * dot, ...).
 */
public class UnderLinePainter {
	/** pen style of each underline style, from 0 */
	private static final int[] PEN_STYLES = { 0, 1, 5, 6, 3, 9, 7, 8, 10, 11, 4, 12, 13, 14, 15, 16, 17 };

	private UnderLinePainter() {
	}

	/**
	 * Draws the underline from (x1, y1) to (x2, y2); an unknown style or no color draws nothing.
	 */
	public static void paint(Graphics g, int x1, int y1, int x2, int y2, int style, Color color) {
		// style indexes PEN_STYLES, so a negative or too large style would throw; it draws nothing
		// instead.
		if (style < 0 || style >= PEN_STYLES.length) {
			return;
		}
		Painter.drawLine(g, x1, y1, x2, y2, color, 1, PEN_STYLES[style]);
	}
}
