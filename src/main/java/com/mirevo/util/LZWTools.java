package com.mirevo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.mirevo.image.encoder.gif.LZWEncoder;

/**
 * LZW compression of image data.
 */
public class LZWTools {
	private LZWTools() {
	}

	/**
	 * Compresses palette indices as GIF89a image data: the LZW code stream for the given minimum
	 * code size, without the sub-block lengths (the caller cuts it into sub-blocks).
	 */
	public static byte[] compressDataForGIF89(byte[] indices, int codeSize) {
		// The size is only a first guess; the stream grows as needed.
		ByteArrayOutputStream blocks = new ByteArrayOutputStream(indices.length / 2 + 16);
		try {
			new LZWEncoder(indices.length, 1, indices, codeSize).encode(blocks);
		} catch (IOException e) {
			// a ByteArrayOutputStream does not fail
			throw new IllegalStateException(e);
		}
		// drop the code size byte in front, the length byte of each sub-block and the terminator
		byte[] b = blocks.toByteArray();
		ByteArrayOutputStream data = new ByteArrayOutputStream(b.length);
		// Starting at 1 skips the code size byte. Each step reads a length byte, then copies that
		// many bytes. E.g. [cs, 3, a, b, c, 0] gives a, b, c; the 0 terminator copies nothing.
		for (int i = 1; i < b.length;) {
			int len = b[i] & 0xFF;
			data.write(b, i + 1, len);
			i += len + 1;
		}
		return data.toByteArray();
	}
}
