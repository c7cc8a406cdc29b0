package com.mirevo.awt;

/**
 * A graphics that fills shapes at double precision, without rounding the points to pixels.
 */
public interface Rasterable {
	/**
	 * The i-th point is (xpoints[i], ypoints[i]), with npoints points in all.
	 */
	public void fillPolygon(double[] xpoints, double[] ypoints, int npoints);
}
