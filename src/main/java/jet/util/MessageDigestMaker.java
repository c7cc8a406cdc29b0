package jet.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Makes a key of the content of a picture or of bytes, so that equal pictures share one key,
 * from an MD5 digest.
 */
public class MessageDigestMaker {
	private final MessageDigest md;

	public MessageDigestMaker() {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The key of the bytes.
	 */
	public synchronized Integer generate(byte[] bytes) {
		// A MessageDigest holds state between calls; synchronized keeps calls from mixing, and
		// digest resets it.
		byte[] d = md.digest(bytes);
		// The key is the first 4 digest bytes, big-endian, so different contents can share a key.
		return new Integer(((d[0] & 0xff) << 24) | ((d[1] & 0xff) << 16) | ((d[2] & 0xff) << 8) | (d[3] & 0xff));
	}

	/**
	 * The key of the size and the pixels of the picture.
	 * @throws JRInterruptedException if the thread is interrupted while the pixels are read.
	 */
	public Integer generate(Image image) {
		int w = image.getWidth(null), h = image.getHeight(null);
		int[] pixels = new int[Math.max(w, 0) * Math.max(h, 0)];
		PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
		try {
			pg.grabPixels();
		} catch (InterruptedException e) {
			throw new JRInterruptedException();
		}
		// Width and height come first, so equal pixels laid out in another shape give another key.
		byte[] bytes = new byte[8 + pixels.length * 4];
		int p = 0;
		for (int v : new int[] { w, h }) {
			bytes[p++] = (byte) (v >>> 24); bytes[p++] = (byte) (v >>> 16); bytes[p++] = (byte) (v >>> 8); bytes[p++] = (byte) v;
		}
		for (int i = 0; i < pixels.length; i++) {
			int v = pixels[i];
			bytes[p++] = (byte) (v >>> 24); bytes[p++] = (byte) (v >>> 16); bytes[p++] = (byte) (v >>> 8); bytes[p++] = (byte) v;
		}
		return generate(bytes);
	}
}
