package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.CodaBarWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.UPCEReader;
import com.google.zxing.oned.UPCEWriter;

import barcode.BarcodeConstants;
import guitools.toolkit.Unit;

/**
 * The settings of a linear barcode (symbology, message, bar sizes, human readable text), and its
 * drawing. The bar patterns come from the ZXing encoders; this class sizes them: the narrow
 * width, bar height and quiet zone are in the units of the scale mode, turned into pixels at
 * getUnit() dots per inch, and the wide elements of code 39 and codabar are ratio times the
 * narrow width. UPC and EAN codes may carry a 2 or 5 digit supplement. A message the symbology
 * cannot encode draws as its text alone.
 */
public class BarcodeConstraints implements BarcodeConstants {
	/**
	 * The index of a character is its code 39 value, so this order decides the check character.
	 */
	private static final String CODE_39_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%";

	/** The left hand digit codes of UPC and EAN, bar modules as 1. */
	private static final String[] L_CODES = { "0001101", "0011001", "0010011", "0111101",
			"0100011", "0110001", "0101111", "0111011", "0110111", "0001011" };

	/** The parity of the 5 digit supplement by its checksum, G for even. */
	private static final String[] SUPPLEMENT_5_PARITY = { "GGLLL", "GLGLL", "GLLGL", "GLLLG",
			"LGGLL", "LLGGL", "LLLGG", "LGLGL", "LGLLG", "LLGLG" };

	/** The parity of the 2 digit supplement by its value modulo 4. */
	private static final String[] SUPPLEMENT_2_PARITY = { "LL", "LG", "GL", "GG" };

	/** Modules between a UPC or EAN code and its supplement. */
	private static final int SUPPLEMENT_GAP = 9;

	private int symbology = CODE_128;
	private int bar128Type = CODE_128_AUTO;
	private String message = "";
	private String supplement = "";
	private boolean checkEnable = false;
	private short narrowWidth = 1;
	private float ratio = 2;
	private short quietZone = 0;
	private short barHeight = 50;
	private int scaleMode = SCALE_POINTS;
	private boolean hrDisplay = true;
	private Font hrFont = new Font("Dialog", Font.PLAIN, 10);
	private int orientation = 0;
	private Color foreground = Color.black;
	private Color background = null;
	private float unit = Unit.getResolution();
	private boolean exportToPDF = false;

	/** The bars as {x, width} in pixels from the left edge, the quiet zone included. */
	private List bars = Collections.EMPTY_LIST;
	private double codeWidth = 0;
	private String text = "";

	/**
	 * Encodes the message (and supplement) into bars and works out their width. Throws
	 * IllegalArgumentException when the symbology cannot encode them; the barcode then has no bars
	 * and its text is the message.
	 */
	public void calculateWidth() {
		// These are cleared first so that, when an encoder throws, the barcode has no bars, the
		// message as its text and a width of the two quiet zones.
		bars = Collections.EMPTY_LIST;
		text = message == null ? "" : message;
		double quiet = toPixels(quietZone);
		codeWidth = 2 * quiet;

		String msg = text;
		boolean[] code;
		switch (symbology) {
			case UPC_A:
				// UPC-A is drawn as an EAN-13 with a leading 0.
				code = new EAN13Writer().encode("0" + msg);
				// An 11 digit message gets its check digit in the text, so the text shows all 12
				// digits.
				msg = msg.length() == 11 ? msg + checkDigit(msg) : msg;
				break;
			case UPC_E:
				code = new UPCEWriter().encode(msg);
				// The UPC-E check digit is worked out on the UPC-A form of the 7 digits.
				msg = msg.length() == 7 ? msg + checkDigit(UPCEReader.convertUPCEtoUPCA(msg)) : msg;
				break;
			case EAN_13:
				code = new EAN13Writer().encode(msg);
				msg = msg.length() == 12 ? msg + checkDigit(msg) : msg;
				break;
			case EAN_8:
				code = new EAN8Writer().encode(msg);
				msg = msg.length() == 7 ? msg + checkDigit(msg) : msg;
				break;
			case CODE_39:
				// The check character goes into the message before encoding, so it is in both the
				// bars and the text.
				if (checkEnable)
					msg = msg + code39Check(msg);
				code = new Code39Writer().encode(msg);
				break;
			case CODABAR:
				code = new CodaBarWriter().encode(msg);
				break;
			default:
				java.util.Map hints = new java.util.HashMap();
				// Only the fixed types force a code set; CODE_128_AUTO and any other value let the
				// encoder choose.
				if (bar128Type >= CODE_128_A && bar128Type <= CODE_128_C)
					hints.put(EncodeHintType.FORCE_CODE_SET, "ABC".substring(bar128Type, bar128Type + 1));
				code = new Code128Writer().encode(msg, hints);
		}

		boolean[] extra = null;
		String sup = supplement == null ? "" : supplement.trim();
		// A supplement is ignored for every symbology but UPC and EAN, which relies on those being
		// 0 to 3.
		if (sup.length() > 0 && symbology <= EAN_8)
			extra = encodeSupplement(sup);

		// A narrow width of 0 or less draws modules 1 pixel wide.
		double narrow = narrowWidth > 0 ? toPixels(narrowWidth) : 1;
		// Only code 39 and codabar have wide elements of ratio times the narrow width; elsewhere a
		// run of two modules stays two narrow widths. Example: narrow 2 px and ratio 2.5 give wide
		// elements of 5 px.
		double wide = symbology == CODE_39 || symbology == CODABAR ? narrow * ratio : 2 * narrow;
		List list = new ArrayList();
		double x = addBars(list, code, quiet, narrow, wide);
		if (extra != null) {
			// The supplement starts SUPPLEMENT_GAP narrow widths after the last element of the
			// code, and its elements never use the ratio.
			x = addBars(list, extra, x + SUPPLEMENT_GAP * narrow, narrow, 2 * narrow);
			msg = msg + " " + sup;
		}
		bars = list;
		// The right quiet zone follows the last element; the left one is the start x.
		codeWidth = x + quiet;
		text = msg;
	}

	/**
	 * Adds the bars of the modules at x: each run of like modules is one element, of the narrow
	 * width a module, or the wide width for a run of two where the symbology has wide elements.
	 * @return the x after the last element
	 */
	private double addBars(List list, boolean[] modules, double x, double narrow, double wide) {
		int i = 0;
		while (i < modules.length) {
			int j = i;
			while (j < modules.length && modules[j] == modules[i])
				j++;
			// A run of two is one wide element; runs of one, or of three or more, are that many
			// narrow widths.
			double w = (j - i) == 2 ? wide : (j - i) * narrow;
			// Light runs only move x on; only dark runs become bars.
			if (modules[i])
				list.add(new double[] { x, w });
			x += w;
			i = j;
		}
		return x;
	}

	/**
	 * The 2 or 5 digit supplement of UPC and EAN codes: a start pattern, then each digit in odd
	 * (L) or even (G) parity, set by the digits, with a separator between digits.
	 */
	private static boolean[] encodeSupplement(String digits) {
		String parity;
		if (digits.length() == 2 && isDigits(digits)) {
			// Example: "34" gives 34 % 4 = 2, so parity "GL".
			parity = SUPPLEMENT_2_PARITY[Integer.parseInt(digits) % 4];
		} else if (digits.length() == 5 && isDigits(digits)) {
			int sum = 0;
			for (int i = 0; i < 5; i++)
				sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 3 : 9);
			parity = SUPPLEMENT_5_PARITY[sum % 10];
		} else {
			// calculateWidth passes this on, so a bad supplement leaves the barcode with its text
			// only.
			throw new IllegalArgumentException("A supplement has 2 or 5 digits: " + digits);
		}
		// The start pattern; "01" then goes between the digits.
		StringBuffer modules = new StringBuffer("1011");
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0)
				modules.append("01");
			String l = L_CODES[digits.charAt(i) - '0'];
			if (parity.charAt(i) == 'L') {
				modules.append(l);
			} else {
				// the even parity code is the left hand code inverted and reversed
				for (int k = l.length() - 1; k >= 0; k--)
					modules.append(l.charAt(k) == '1' ? '0' : '1');
			}
		}
		boolean[] result = new boolean[modules.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = modules.charAt(i) == '1';
		return result;
	}

	private static boolean isDigits(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * The UPC and EAN check digit: weights 3 and 1 from the rightmost digit on, modulo 10.
	 */
	private static char checkDigit(String digits) {
		int sum = 0;
		// The weight switches between 3 and 1 through 4 - weight. Example: "9638507" sums 21 + 0 +
		// 15 + 8 + 9 + 6 + 27 = 86, so the check digit is 4.
		for (int i = digits.length() - 1, weight = 3; i >= 0; i--, weight = 4 - weight)
			sum += (digits.charAt(i) - '0') * weight;
		// The outer modulo turns 10 into 0 when the sum is a multiple of 10.
		return (char) ('0' + (10 - sum % 10) % 10);
	}

	/**
	 * The code 39 check character: the sum of the characters' values modulo 43.
	 */
	private static char code39Check(String msg) {
		int sum = 0;
		for (int i = 0; i < msg.length(); i++) {
			int value = CODE_39_CHARS.indexOf(msg.charAt(i));
			// A character outside CODE_39_CHARS has no value, so the message cannot take a check
			// character.
			if (value < 0)
				throw new IllegalArgumentException("No code 39 check character for " + msg);
			sum += value;
		}
		return CODE_39_CHARS.charAt(sum % 43);
	}

	/**
	 * @return a length in the units of the scale mode, in pixels
	 */
	private double toPixels(double length) {
		// Mils are thousandths of an inch, metric lengths hundredths of a millimetre (2540 to the
		// inch), and points 1/72 inch. Example: a 50 point bar height at 96 dpi is 66.7 pixels.
		switch (scaleMode) {
			case SCALE_MILS:
				return length * unit / 1000;
			case SCALE_METRIC:
				return length * unit / 2540;
			default:
				return length * unit / 72;
		}
	}

	/**
	 * Encodes what it can: a message the symbology refuses leaves the text alone to draw.
	 */
	private void prepare() {
		// Encoding errors are dropped here so that the size and the painting still show the
		// message text.
		try {
			calculateWidth();
		} catch (IllegalArgumentException e) {
		}
	}

	private FontMetrics getMetrics() {
		// A 1 by 1 image gives a Graphics to measure the font with, without any component on
		// screen.
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		try {
			return g.getFontMetrics(hrFont);
		} finally {
			g.dispose();
		}
	}

	private double getTextHeight(FontMetrics fm) {
		return hrDisplay ? fm.getAscent() + fm.getDescent() : 0;
	}

	/**
	 * @return the size of the barcode, unrotated, in pixels: the bars with their quiet zones, and
	 *         the text below them when it is shown
	 */
	public Dimension getPreferredSize() {
		prepare();
		FontMetrics fm = getMetrics();
		// The wider of the bars and the text, so a long text is not cut.
		double width = Math.max(codeWidth, hrDisplay ? fm.stringWidth(text) : 0);
		double height = toPixels(barHeight) + getTextHeight(fm);
		return new Dimension((int) Math.ceil(width), (int) Math.ceil(height));
	}

	/**
	 * Paints the barcode centred on the origin of g, turned counterclockwise by the orientation
	 * in degrees. For PDF the bars keep their exact widths; otherwise their edges fall on whole
	 * pixels.
	 */
	public void paint(Graphics g) {
		prepare();
		FontMetrics fm = getMetrics();
		double barH = toPixels(barHeight);
		double width = Math.max(codeWidth, hrDisplay ? fm.stringWidth(text) : 0);
		double height = barH + getTextHeight(fm);

		// This is a copy, so the rotation, translation, colour and font do not stay on the
		// caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			// The rotation comes before the translation, so the barcode turns about its own
			// centre. Java2D turns clockwise for positive angles, hence the minus.
			if (orientation % 360 != 0)
				g2.rotate(-Math.toRadians(orientation));
			g2.translate(-Math.round(width / 2), -Math.round(height / 2));
			if (background != null) {
				g2.setColor(background);
				fill(g2, 0, 0, width, height);
			}
			g2.setColor(foreground != null ? foreground : Color.black);
			// Centres the bars when the text is wider than they are.
			double offset = (width - codeWidth) / 2;
			for (int i = 0; i < bars.size(); i++) {
				double[] bar = (double[]) bars.get(i);
				fill(g2, offset + bar[0], 0, bar[1], barH);
			}
			if (hrDisplay && text.length() > 0) {
				g2.setFont(hrFont);
				// The baseline is one ascent below the bars, so the text starts right under them.
				g2.drawString(text, (float) ((width - fm.stringWidth(text)) / 2),
						(float) (barH + fm.getAscent()));
			}
		} finally {
			g2.dispose();
		}
	}

	private void fill(Graphics2D g2, double x, double y, double w, double h) {
		if (exportToPDF) {
			g2.fill(new Rectangle2D.Double(x, y, w, h));
		} else {
			// Both edges are rounded rather than the width, so touching elements neither overlap
			// nor leave a gap. Example: x 1.4 and width 1.4 fill from pixel 1, 2 pixels wide.
			int left = (int) Math.round(x);
			int top = (int) Math.round(y);
			g2.fillRect(left, top, (int) Math.round(x + w) - left, (int) Math.round(y + h) - top);
		}
	}

	public int getBarSymbology() {
		return symbology;
	}

	public void setBarSymbology(int symbology) {
		this.symbology = symbology;
	}

	public int getBar128Type() {
		return bar128Type;
	}

	public void setBar128Type(int bar128Type) {
		this.bar128Type = bar128Type;
	}

	public String getBarMessage() {
		return message;
	}

	public void setBarMessage(String message) {
		this.message = message;
	}

	public String getBarSupplement() {
		return supplement;
	}

	public void setBarSupplement(String supplement) {
		this.supplement = supplement;
	}

	public boolean getBarCheckEnable() {
		return checkEnable;
	}

	public void setBarCheckEnable(boolean checkEnable) {
		this.checkEnable = checkEnable;
	}

	public short getBarNarrowWidth() {
		return narrowWidth;
	}

	public void setBarNarrowWidth(short narrowWidth) {
		this.narrowWidth = narrowWidth;
	}

	public float getBarRatio() {
		return ratio;
	}

	public void setBarRatio(float ratio) {
		this.ratio = ratio;
	}

	public short getBarQuietZone() {
		return quietZone;
	}

	public void setBarQuietZone(short quietZone) {
		this.quietZone = quietZone;
	}

	public short getBarHeight() {
		return barHeight;
	}

	public void setBarHeight(short barHeight) {
		this.barHeight = barHeight;
	}

	public int getBarScaleMode() {
		return scaleMode;
	}

	public void setBarScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}

	public boolean getBarHRDisplay() {
		return hrDisplay;
	}

	public void setBarHRDisplay(boolean hrDisplay) {
		this.hrDisplay = hrDisplay;
	}

	/**
	 * A null font keeps the current one.
	 */
	public void setBarHRFont(Font hrFont) {
		if (hrFont != null)
			this.hrFont = hrFont;
	}

	public int getBarOrientation() {
		return orientation;
	}

	public void setBarOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * @param unit the dots per inch the sizes are drawn at
	 */
	public void setUnit(float unit) {
		this.unit = unit;
	}

	public void setIsExportToPDF(boolean exportToPDF) {
		this.exportToPDF = exportToPDF;
	}
}
