package guitools.toolkit;

/**
 * The conversions of Unit at the resolution of PDF, 72 dots an inch.
 */
public class PDFUnit extends Unit {
	public static final int PDF_RESOLUTION = 72;

	public static int getResolution() {
		return PDF_RESOLUTION;
	}

	/**
	 * Static, so this hides Unit's method rather than overriding it; at 72 dpi, 80 units make one
	 * pixel.
	 */
	public static int convertUnitToPixel(int unit) {
		return convertUnitToPixel(unit, PDF_RESOLUTION);
	}
}
