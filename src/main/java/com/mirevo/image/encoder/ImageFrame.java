package com.mirevo.image.encoder;

import java.awt.image.ColorModel;

/**
 * One frame of an image: its place on the canvas, how long it shows, and its pixels in their
 * color model (byte[] for an indexed model of at most 8 bits, else int[]), row by row.
 */
public class ImageFrame {
	/**
	 * The grabber leaves x, y and delay at 0: a single frame at the canvas origin.
	 */
	public int x;
	public int y;
	public int width;
	public int height;
	/** How long the frame shows, in milliseconds. */
	public int delay;
	public ColorModel model;
	public Object pixels;
}
