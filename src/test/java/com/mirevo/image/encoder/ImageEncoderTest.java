/*
 * Encodes small images with ImageEncoder into a byte stream and reads them back with ImageIO,
 * checking colours pixel by pixel and that full transparency survives.
 */
package com.mirevo.image.encoder;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageEncoderTest {
	@Test
	public void gifReadsBackWithTheSamePixels() throws Exception {
		// Odd sizes and a pattern of three colours make mistakes in row or column handling show up
		// in the pixel comparison.
		BufferedImage img = new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, x % 3 == 0 ? 0xFF0000 : (y % 2 == 0 ? 0x00FF00 : 0x0000FF));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageEncoder().encode(img, new DataOutputStream(out));

		BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				// Only the low 24 bits are compared, so an alpha byte added or dropped by the
				// round trip does not matter.
				assertEquals(img.getRGB(x, y) & 0xFFFFFF, back.getRGB(x, y) & 0xFFFFFF);
			}
		}
	}

	@Test
	public void transparentPixelsStayTransparent() throws Exception {
		BufferedImage img = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
		for (int x = 0; x < 4; x++) {
			img.setRGB(x, 0, 0xFF0000FF);
			img.setRGB(x, 1, x == 2 ? 0 : 0xFF0000FF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageEncoder().encode(img, new DataOutputStream(out));

		BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(0xFF0000FF, back.getRGB(3, 1));
		// An unsigned shift right by 24 leaves the alpha byte, which must be 0 for the pixel
		// written as 0.
		assertEquals(0, back.getRGB(2, 1) >>> 24);
	}
}
