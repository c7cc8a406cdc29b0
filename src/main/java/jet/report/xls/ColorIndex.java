package jet.report.xls;

import java.awt.Color;

/**
 * A color of the palette with its index, its hue, saturation and brightness, and the nearest
 * other color found so far when the palette is compacted.
 */
public class ColorIndex extends PaletteColorIndex {
	private final int color;
	private final float[] hsb;
	/**
	 * Starts at Float.MAX_VALUE, so any first distance recorded counts as nearer.
	 */
	private float nearestDistance = Float.MAX_VALUE;
	private int nearestColor;

	public ColorIndex(int index, int color) {
		super(index);
		this.color = color;
		// Until a nearer color is recorded, the nearest color is the color itself.
		this.nearestColor = color;
		// Takes red, green and blue from bits 16-23, 8-15 and 0-7; higher bits, alpha included,
		// are masked off. 0x336699 gives 51, 102 and 153.
		this.hsb = Color.RGBtoHSB((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, null);
	}

	/** the RGB value of this color */
	public int getColor() {
		return color;
	}

	/** hue, 0 to 1 */
	public float getHue() {
		return hsb[0];
	}

	/** saturation, 0 to 1 */
	public float getSaturation() {
		return hsb[1];
	}

	/** brightness, 0 to 1 */
	public float getBrightness() {
		return hsb[2];
	}

	/** the distance to the nearest color found so far */
	public float getNearestDistance() {
		return nearestDistance;
	}

	/** records a nearer color and its distance */
	public void setNearest(float distance, int color) {
		// Keeps the values without comparing them, so the caller must check that the distance is
		// smaller than getNearestDistance.
		this.nearestDistance = distance;
		this.nearestColor = color;
	}

	/** the RGB value of the nearest color found so far */
	public int getNearestColor() {
		return nearestColor;
	}
}
