package jet.bean;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;

/**
 * The margins of the printed page, in units of MediaPrintableArea (1000 for millimetres); the
 * printable area follows from them and the paper size, turned with the page orientation.
 */
public class CustomMediaMargin extends CustomMedia {
	private final float top, left, bottom, right;
	private final int units;
	/**
	 * Starts at 0, portrait, until setLandScape is called.
	 */
	private byte orientation;

	public CustomMediaMargin(float top, float left, float bottom, float right, int units) {
		super("MediaPrintableArea");
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
		this.units = units;
	}

	/**
	 * 0 portrait, 1 landscape, 2 reverse portrait, 3 reverse landscape.
	 */
	public void setLandScape(byte orientation) {
		// Values other than 1 to 3 are treated as portrait.
		this.orientation = orientation;
	}

	/**
	 * The area inside the margins on paper of this size. The margins belong to the page, so a
	 * turned page puts them on other edges of the paper.
	 */
	public MediaPrintableArea getPrintableArea(MediaSize size) {
		float t = top, l = left, b = bottom, r = right;
		switch (orientation) {
			case 1: // turned a quarter to the left: the page's top lies on the paper's left edge
				t = right; l = top; b = left; r = bottom;
				break;
			case 2:
				t = bottom; l = right; b = top; r = left;
				break;
			case 3:
				t = left; l = bottom; b = right; r = top;
				break;
			default:
				break;
		}
		// Example: A4 (210 x 297 mm) with margins top 10, left 20, bottom 30, right 40. Portrait
		// gives x 20, y 10, 150 wide, 257 high; landscape gives x 10, y 40, 170 wide, 237 high.
		// Margins that leave no width or height make MediaPrintableArea throw.
		return new MediaPrintableArea(l, t, size.getX(units) - l - r, size.getY(units) - t - b, units);
	}
}
