package jet.util;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;

/**
 * Estimates how much memory a picture takes.
 */
public class MemoryCounter {
	/**
	 * The bytes of the picture's pixels; at least 1 for any picture, 0 for none.
	 */
	public long estimate(Image image) {
		if (image == null) {
			return 0;
		}
		if (image instanceof BufferedImage) {
			DataBuffer db = ((BufferedImage) image).getRaster().getDataBuffer();
			// Elements times banks times bits each, over 8: a 10x10 TYPE_INT_RGB gives 100 * 1 *
			// 32 / 8 = 400.
			long bytes = (long) db.getSize() * db.getNumBanks() * DataBuffer.getDataTypeSize(db.getDataType()) / 8;
			return Math.max(bytes, 1);
		}
		// Other pictures count 4 bytes a pixel; an unknown size of -1 counts as 0.
		long w = Math.max(image.getWidth(null), 0), h = Math.max(image.getHeight(null), 0);
		return Math.max(w * h * 4, 1);
	}
}
