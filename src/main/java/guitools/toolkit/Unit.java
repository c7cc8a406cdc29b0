package guitools.toolkit;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Converts between the report's layout unit, inches, centimeters and pixels. The layout unit is
 * 1/5760 inch, so one unit is a whole number of pixels' fractions at the usual resolutions
 * (60 units a pixel at 96 dpi, 80 at 72 dpi).
 */
public class Unit {
	/**
	 * Layout units in one inch.
	 */
	public static final int UNIT = 5760;

	/**
	 * Units per inch of the report files written before the layout unit was 1/5760 inch.
	 */
	public static final int OLD_UNIT = 65535;

	private static final double CM_PER_INCH = 2.54;

	/**
	 * -1 means not known yet; getResolution asks the screen on its first call.
	 */
	private static int resolution = -1;

	private static final String[] PAPER_NAMES = { "Letter", "Legal", "Executive", "Ledger", "A3",
			"A4", "A5", "B4", "B5" };

	/**
	 * The width and height of each paper of PAPER_NAMES, in inches, portrait.
	 */
	private static final double[][] PAPER_SIZES = { { 8.5, 11 }, { 8.5, 14 }, { 7.25, 10.5 },
			{ 11, 17 }, { 297 / 25.4, 420 / 25.4 }, { 210 / 25.4, 297 / 25.4 },
			{ 148 / 25.4, 210 / 25.4 }, { 250 / 25.4, 353 / 25.4 }, { 176 / 25.4, 250 / 25.4 } };

	private static final String[] ORIENT_NAMES = { "Portrait", "Landscape" };

	/**
	 * The screen resolution in dots per inch; 96 where there is no screen.
	 */
	public static int getResolution() {
		// Any value of 0 or less, including one given to setResolution, makes this ask the screen
		// again.
		if (resolution <= 0) {
			int res = 96;
			if (!GraphicsEnvironment.isHeadless()) {
				try {
					// The call may throw on a system without a usable display; 96 is kept then.
					res = Toolkit.getDefaultToolkit().getScreenResolution();
				} catch (Throwable t) {
					res = 96;
				}
			}
			resolution = res;
		}
		return resolution;
	}

	public static void setResolution(int res) {
		resolution = res;
	}

	public static int convertUnitToPixel(int unit) {
		return convertUnitToPixel(unit, getResolution());
	}

	public static int convertUnitToPixel(int unit, int res) {
		// The double keeps unit * res from overflowing int. Rounds to the nearest pixel: 5760
		// units at 96 dpi give 96, and 30 units give 0.5, rounded to 1.
		return (int) Math.round((double) unit * res / UNIT);
	}

	public static int convertUnitToPixel(double unit) {
		return convertUnitToPixel(unit, getResolution());
	}

	public static int convertUnitToPixel(double unit, int res) {
		return (int) Math.round(unit * res / UNIT);
	}

	/**
	 * Converts the rectangle from layout units to pixels at the screen resolution, in place.
	 */
	public static void convertUnitToPixel(Rectangle r) {
		int res = getResolution();
		// Each value is rounded on its own, so the pixel width may differ by one from the rounded
		// right edge minus the rounded x.
		r.setBounds(convertUnitToPixel(r.x, res), convertUnitToPixel(r.y, res), convertUnitToPixel(r.width, res),
				convertUnitToPixel(r.height, res));
	}

	public static int convertPixelToUnit(int pixel) {
		return convertPixelToUnit(pixel, getResolution());
	}

	public static int convertPixelToUnit(int pixel, int res) {
		// 288 pixels at 96 dpi are 17280 units, three inches.
		return (int) Math.round((double) pixel * UNIT / res);
	}

	public static int convertPixelToUnit(double pixel, int res) {
		return (int) Math.round(pixel * UNIT / res);
	}

	public static double convertPixelToInch(int pixel) {
		return (double) pixel / getResolution();
	}

	public static int convertInchToPixel(double inch) {
		return convertInchToPixel(inch, getResolution());
	}

	public static int convertInchToPixel(double inch, int res) {
		return (int) Math.round(inch * res);
	}

	public static double convertUnitToInch(int unit) {
		return (double) unit / UNIT;
	}

	public static double convertUnitToInch(double unit) {
		return unit / UNIT;
	}

	public static int convertInchToUnit(double inch) {
		// Half an inch is 2880 units; the shadow width of 0.045777 inch gives 263.68, rounded to
		// 264.
		return (int) Math.round(inch * UNIT);
	}

	public static double convertUnitToCentimeter(int unit) {
		return convertUnitToInch(unit) * CM_PER_INCH;
	}

	public static int convertCentimeterToUnit(double cm) {
		// 2.54 cm is 5760 units, one inch.
		return convertInchToUnit(cm / CM_PER_INCH);
	}

	/**
	 * Converts a pixel value from one resolution to another.
	 */
	public static int convertTwoRes(int value, int fromRes, int toRes) {
		// 10 pixels at 96 dpi become 7.5 at 72, rounded to 8.
		return (int) Math.round((double) value * toRes / fromRes);
	}

	/**
	 * Converts a value read from a report file into layout units.
	 * @param value the value as the file holds it.
	 * @param unitType the units per inch of the file; 0 or UNIT when it already holds layout units.
	 * @param line true for a line width, which keeps at least one unit when it is not zero.
	 */
	public static int upgrade(int value, int unitType, boolean line) {
		// A value of 0 or less, or UNIT itself, means the value is already in layout units.
		if (unitType <= 0 || unitType == UNIT) {
			return value;
		}
		// From an OLD_UNIT file, 65535 becomes 5760 (one inch), and 10 becomes 0.88, rounded to 1.
		int result = (int) Math.round((double) value * UNIT / unitType);
		// This keeps a thin line from vanishing: 5 old units round to 0 and become 1, or -1 for a
		// negative width.
		if (line && value != 0 && result == 0) {
			result = value > 0 ? 1 : -1;
		}
		return result;
	}

	public static String[] getPaperNames() {
		// Copies, so callers cannot change the table.
		return (String[]) PAPER_NAMES.clone();
	}

	public static String[] getOrientNames() {
		return (String[]) ORIENT_NAMES.clone();
	}

	/**
	 * The index of the named paper in getPaperNames, or -1.
	 */
	public static int getPaperType(String name) {
		// Case is ignored; a null name matches nothing and gives -1.
		for (int i = 0; i < PAPER_NAMES.length; i++) {
			if (PAPER_NAMES[i].equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public static String getPaperName(int type) {
		return type >= 0 && type < PAPER_NAMES.length ? PAPER_NAMES[type] : null;
	}

	/**
	 * The size of the paper in layout units.
	 * @param type the index of the paper, as getPaperType gives it.
	 * @param orient 0 for portrait, 1 for landscape.
	 */
	public static Dimension getUnitPaperSize(int type, int orient) {
		// An unknown type falls back to the first paper, Letter.
		double[] size = PAPER_SIZES[type >= 0 && type < PAPER_SIZES.length ? type : 0];
		int w = convertInchToUnit(size[0]);
		int h = convertInchToUnit(size[1]);
		// Any orient but 1 is portrait. Letter portrait is 48960 x 63360 units, and landscape
		// swaps the two.
		return orient == 1 ? new Dimension(h, w) : new Dimension(w, h);
	}
}
