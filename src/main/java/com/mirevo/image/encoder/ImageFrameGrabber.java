package com.mirevo.image.encoder;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.util.Vector;

/**
 * Takes the pixels of an AWT image as ImageFrames, for the image encoders.
 */
public class ImageFrameGrabber {
	/**
	 * Grabs the image and adds its frame to frames.
	 *
	 * @return false when the pixels cannot be had (the image failed or the grab was interrupted)
	 */
	public boolean startGrab(Image img, Vector frames) {
		// Width and height of -1 take the whole image. forceRGB false keeps the image's own color
		// model, so the pixels may be byte[].
		PixelGrabber grabber = new PixelGrabber(img, 0, 0, -1, -1, false);
		try {
			if (!grabber.grabPixels()) {
				return false;
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
			return false;
		}
		// An empty image or one without pixels counts as a failure.
		if (grabber.getWidth() <= 0 || grabber.getHeight() <= 0 || grabber.getPixels() == null) {
			return false;
		}
		ImageFrame frame = new ImageFrame();
		frame.width = grabber.getWidth();
		frame.height = grabber.getHeight();
		frame.model = grabber.getColorModel();
		frame.pixels = grabber.getPixels();
		frames.addElement(frame);
		return true;
	}
}
