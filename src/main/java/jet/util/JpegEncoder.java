/*
 * Draws the picture onto an RGB buffer over white, then writes that buffer with the first JPEG
 * writer that ImageIO offers, at an explicit compression quality of quality/100.
 */
package jet.util;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes a picture as JPEG at a quality from 0 to 100, through the JPEG writer of javax.imageio.
 */
public class JpegEncoder {
	private final Image image;
	private final int quality;
	private final OutputStream out;

	public JpegEncoder(Image image, int quality, OutputStream out) {
		this.image = image;
		// The quality is clamped: 150 becomes 100 and -5 becomes 0.
		this.quality = Math.max(0, Math.min(100, quality));
		this.out = out;
	}

	/**
	 * Writes the picture to the stream.
	 */
	public void Compress() throws IOException {
		int w = image.getWidth(null), h = image.getHeight(null);
		BufferedImage rgb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = rgb.createGraphics();
		// Transparent pixels are filled with white, because the RGB buffer has no alpha channel.
		g.drawImage(image, 0, 0, java.awt.Color.white, null);
		g.dispose();
		Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
		// next throws NoSuchElementException when no JPEG writer is installed.
		ImageWriter writer = (ImageWriter) writers.next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		// A quality of 75 is passed as 0.75.
		param.setCompressionQuality(quality / 100f);
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.write(null, new IIOImage(rgb, null, null), param);
		} finally {
			// The writer and the stream are released even when write throws.
			writer.dispose();
			ios.close();
		}
	}
}
