package com.mirevo.image.encoder.gif;

/**
 * A rectangle of one frame whose colors fit one GIF palette: its place, delay, bit depth, palette
 * (reds, greens, blues and the Integer transparent index) and one palette index per pixel.
 */
class SubFrame {
	int x;
	int y;
	int width;
	int height;
	int delay;
	int bitDepth;
	Object[] palette;
	/**
	 * One entry per pixel, so a 4 x 3 rectangle has 12.
	 */
	byte[] indices;
}
