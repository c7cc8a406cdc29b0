package com.mirevo.awt;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle at double precision. An intersection of rectangles that do not overlap has a width
 * or height of zero or less.
 */
public class Rect2D extends Rectangle2D.Double {
	private static final long serialVersionUID = 1L;

	public Rect2D(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public Rect2D dup() {
		// A new object, so changing the copy leaves this one alone.
		return new Rect2D(x, y, width, height);
	}

	/**
	 * @return the smallest rectangle holding this one and r
	 */
	public Rect2D union(Rect2D r) {
		double x1 = Math.min(x, r.x);
		double y1 = Math.min(y, r.y);
		// Example: (0,0,10,10) and (5,5,10,10) give (0,0,15,15).
		return new Rect2D(x1, y1, Math.max(x + width, r.x + r.width) - x1, Math.max(y + height, r.y + r.height) - y1);
	}

	/**
	 * @return the rectangle this one and r share
	 */
	public Rect2D intersection(Rect2D r) {
		double x1 = Math.max(x, r.x);
		double y1 = Math.max(y, r.y);
		// Example: (0,0,10,10) and (20,0,5,5) give x 20, width -10, so they share nothing.
		return new Rect2D(x1, y1, Math.min(x + width, r.x + r.width) - x1, Math.min(y + height, r.y + r.height) - y1);
	}
}
