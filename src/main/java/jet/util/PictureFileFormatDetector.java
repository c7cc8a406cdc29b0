package jet.util;

/**
 * Tells the format of a picture from its first bytes, as the media types of a picture field
 * name them: 0 GIF, 1 bitmap, 3 PNG, 4 JPEG.
 */
public class PictureFileFormatDetector {
	public static final int GIF = 0;
	public static final int BMP = 1;
	public static final int PNG = 3;
	public static final int JPEG = 4;
	public static final int UNKNOWN = -1;

	private PictureFileFormatDetector() {
	}

	/**
	 * @return the format of the picture, or UNKNOWN.
	 */
	public static int getPictureFileType(byte[] b) {
		// Fewer than four bytes can't hold a signature checked here.
		if (b == null || b.length < 4) {
			return UNKNOWN;
		}
		if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
			return GIF;
		}
		// Only two bytes are tested, so any data starting "BM" counts as a bitmap.
		if (b[0] == 'B' && b[1] == 'M') {
			return BMP;
		}
		if ((b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return PNG;
		}
		if ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return JPEG;
		}
		return UNKNOWN;
	}
}
