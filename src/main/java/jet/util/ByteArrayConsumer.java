package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;

/**
 * Converts an image to packed RGB bytes, 3 per pixel; alpha is dropped.
 */
class ByteArrayConsumer {
	Dimension size;
	byte[] pixels;

	ByteArrayConsumer(Image img) {
		//We use pixel grabber to get data but with ImageConsumer we woul be able to
		//get pixels progressively
		int w = img.getWidth(null),
			h = img.getHeight(null);
		size = new Dimension(w, h);
		// The width and height must already be known; -1 from a not yet loaded image fails here.
		int[] pos = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pos, 0, w);
		try {
			pg.grabPixels();
		}
		catch (InterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(
					2,
					"interrupted waiting for pixels!",
					e);
		}
		// On abort the result is empty rather than partial, so callers must handle a length-0
		// array.
		if ((pg.getStatus() & ImageObserver.ABORT) != 0) {
			if (JRLog.isError(2))
				JRLog.error(2, "image fetch aborted or errored");
			//when error return an empty array
			pixels = new byte[0];
		}
		else {
			//	process the pixel to the byte array
			byte[] rgbs = new byte[pos.length * 3];
			int idx = 0;
			for (int i = 0; i < pos.length; i++) {
				int ii = pos[i];
				// The order is red, green, blue, e.g. 0xFF102030 becomes 0x10, 0x20, 0x30.
				rgbs[idx++] = (byte) (ii >>> 16 & 255);
				rgbs[idx++] = (byte) (ii >>> 8 & 255);
				rgbs[idx++] = (byte) (ii >>> 0 & 255);
			}
			pixels = rgbs;
		}
	}

	public byte[] getPixels() {
		return pixels;
	}
}
