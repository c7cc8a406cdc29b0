/*
 * Holds an image to embed in the RTF output, either an AWT Image or a file, together with its
 * size, an optional position, a hyperlink, a display area and crop margins. getBytes turns the
 * source into bytes: a rendered AWT image is PNG-encoded and then written as two hex characters
 * per byte, while a file is returned as read.
 */
package jet.export.rtf.api;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jet.export.util.ImageEncoder;

public final class ImageInfo {
	private Image image;
	private int[] showArea;
	private int[] clipSize;
	private File imageFile;
	private int width;
	private int height;
	/**
	 * True only for the Image constructor; it selects the PNG and hex branch in getBytes.
	 */
	private boolean fromImage = false;
	private static byte[] HEX_DIGITS = {
		(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
		(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) 'a',
		(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'};

    private HyperLinkInfo hyperLink;
    private int x;
    private int y;

    /**
     * Leaves x and y at 0 and imageFile null.
     */
    public ImageInfo(Image image, int width, int height) {
		this.image = image;
		this.width = width;
		this.height = height;
		this.fromImage = true;
	}

	public ImageInfo(File imageFile, int x, int y, int width, int height) {
		this.imageFile = imageFile;
		this.width = width;
		this.height = height;
        this.x = x;
        this.y = y;
    }

	public void setHyperLink(HyperLinkInfo link) {
		hyperLink = link;
	}

	public HyperLinkInfo getHyperLink() {
		return hyperLink;
	}

	public byte[] getBytes() throws IOException {
		if (fromImage) {
			ImageEncoder handler = new ImageEncoder();
			byte[] imgBytes = handler.renderImageToPNG(image);
			// Two output characters per input byte, high nibble first, so 100 PNG bytes give 200.
			byte[] result = new byte[imgBytes.length * 2];
			int k = 0;
			for (int i = 0; i < imgBytes.length; i++) {
				// The mask keeps the index in 0..15 even for negative bytes: byte -1 shifts to -1,
				// and -1 & 0xf is 15.
				result[k++] = HEX_DIGITS[imgBytes[i] >> 4 & 0xf];
				result[k++] = HEX_DIGITS[imgBytes[i] & 0xf];
			}
			return result;
		}
		FileInputStream fis = new FileInputStream(imageFile);
		byte[] result = new byte[fis.available()];
		fis.read(result);
		fis.close();
		return result;
	}

/**
 * @return File
 */
	public File getImageFile() {
		return imageFile;
	}

/**
 *
 * @param width int
 * @param height int
 */
	public void setShowArea(int width, int height) {
		// Non-positive sizes are ignored, leaving the earlier area, or null if none was set.
		if (width > 0 && height > 0) {
			showArea = new int[] {
				width, height};
		}
	}

/**
 * Return Array,length==2
 * @return int[]
 */
	public int[] getShowWH() {
		return showArea;
	}

/**
 * Original image size
 * @return int
 */
	public int getImageWidth() {
		return width;
	}

/**
 *
 * @return int
 */
	public int getImageHeight() {
		return height;
	}

/**
 * If you want  crop the image,you can use this method
 * @param l int
 * @param t int
 * @param r int
 * @param b int
 */
	public void setClipSize(int l, int t, int r, int b) {
		clipSize = new int[4];
		// Negative margins are clamped to 0, so setClipSize(-5, 10, 0, 3) stores {0, 10, 0, 3}.
		clipSize[0] = (l >= 0) ? l : 0;
		clipSize[1] = (t >= 0) ? t : 0;
		clipSize[2] = (r >= 0) ? r : 0;
		clipSize[3] = (b >= 0) ? b : 0;
	}

/**
 * Return array,length==4
 * @return int[]
 */
	public int[] getClipSize() {
		return clipSize;
	}

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
