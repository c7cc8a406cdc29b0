/*
 * Forwards drawing calls to Painter, rounding float box and oval positions to the nearest pixel;
 * line coordinates are already ints and pass straight through.
 */
package util;

import java.awt.Color;
import java.awt.Graphics;

import guitools.Painter;

/**
 * The drawing of Painter for shapes whose position is not a whole number of pixels.
 */
public class RenderToolkit {
	private RenderToolkit() {
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c, int width, int style) {
		Painter.drawLine(g, x1, y1, x2, y2, c, width, style);
	}

	public static void drawBox(Graphics g, float x, float y, int w, int h, Color fill, Color border, int width,
			int style) {
		// Math.round on a float rounds halves upward: x 2.5 becomes 3, and -2.5 becomes -2.
		Painter.drawBox(g, Math.round(x), Math.round(y), w, h, fill, border, width, style);
	}

	public static void drawOval(Graphics g, float x, float y, int w, int h, Color fill, Color border, int width,
			int style) {
		Painter.drawOval(g, Math.round(x), Math.round(y), w, h, fill, border, width, style);
	}
}
