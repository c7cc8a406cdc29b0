/*
 * Grabs an AWT image's pixels into one frame and writes them as GIF.
 */
package com.mirevo.image.encoder;

import java.awt.Image;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import com.mirevo.image.encoder.gif.GIFEncoder;

/**
 * Encodes an AWT image as GIF.
 */
public class ImageEncoder {
	public void encode(Image img, DataOutput output) throws IOException {
		Vector frames = new Vector();
		if (!new ImageFrameGrabber().startGrab(img, frames)) {
			// Failing here stops before GIFEncoder runs, so nothing is written to the output.
			throw new IOException("cannot grab the pixels of the image");
		}
		GIFEncoder.encode(output, frames);
	}
}
