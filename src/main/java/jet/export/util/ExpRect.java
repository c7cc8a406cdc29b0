/*
 * Holds the rectangle's position and size in public fields, filled by setRect and the
 * constructors, plus a background color and one ExpLineStyle per side. Each side's setter replaces
 * that side's line with a new ExpLineStyle and stores the changeby flag beside it. The
 * three-argument setters pass false, so setting a side without the flag clears an earlier true.
 */
package jet.export.util;

import java.awt.Color;
import java.awt.Rectangle;

/**
 * A rectangle of an exported page in pixels, with a background color and four border lines.
 * A border set with the formula flag records that a formula changed it, so that it is written
 * inline rather than through the shared style class.
 */
public class ExpRect {
	public int x;
	public int y;
	public int width;
	public int height;

	/**
	 * Null until setBgColor is called.
	 */
	private Color bgColor;
	/**
	 * Each side starts with a default ExpLineStyle and every setter assigns a new one, so the
	 * border getters never return null.
	 */
	private ExpLineStyle topBorder = new ExpLineStyle();
	private ExpLineStyle bottomBorder = new ExpLineStyle();
	private ExpLineStyle leftBorder = new ExpLineStyle();
	private ExpLineStyle rightBorder = new ExpLineStyle();
	/**
	 * Each flag is rewritten whenever its side is set, by either setter form.
	 */
	private boolean changebyTopBorder;
	private boolean changebyBottomBorder;
	private boolean changebyLeftBorder;
	private boolean changebyRightBorder;

	/**
	 * Leaves the rectangle at 0,0 with zero width and height.
	 */
	public ExpRect() {
	}

	public ExpRect(int x, int y, int width, int height) {
		setRect(x, y, width, height);
	}

	/**
	 * Copies the four int values, so later changes to r do not reach this object.
	 */
	public ExpRect(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	public void setRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Color getBgColor() {
		return bgColor;
	}

	public void setBgColor(Color bgColor) {
		this.bgColor = bgColor;
	}

	/** Sets the same line on all four sides. */
	public void setBorderStyle(int width, Color color, int style) {
		// Each call goes through the three-argument setter, so all four changeby flags end up
		// false.
		setTopBorder(width, color, style);
		setBottomBorder(width, color, style);
		setLeftBorder(width, color, style);
		setRightBorder(width, color, style);
	}

	public void setTopBorder(int width, Color color, int style) {
		setTopBorder(width, color, style, false);
	}

	public void setTopBorder(int width, Color color, int style, boolean changeby) {
		// Replaces the line rather than changing it, so an ExpLineStyle returned earlier by
		// getTopBorder keeps its old values.
		topBorder = new ExpLineStyle(width, color, style);
		changebyTopBorder = changeby;
	}

	public void setBottomBorder(int width, Color color, int style) {
		setBottomBorder(width, color, style, false);
	}

	public void setBottomBorder(int width, Color color, int style, boolean changeby) {
		bottomBorder = new ExpLineStyle(width, color, style);
		changebyBottomBorder = changeby;
	}

	public void setLeftBorder(int width, Color color, int style) {
		setLeftBorder(width, color, style, false);
	}

	public void setLeftBorder(int width, Color color, int style, boolean changeby) {
		leftBorder = new ExpLineStyle(width, color, style);
		changebyLeftBorder = changeby;
	}

	public void setRightBorder(int width, Color color, int style) {
		setRightBorder(width, color, style, false);
	}

	public void setRightBorder(int width, Color color, int style, boolean changeby) {
		rightBorder = new ExpLineStyle(width, color, style);
		changebyRightBorder = changeby;
	}

	public ExpLineStyle getTopBorder() {
		return topBorder;
	}

	public ExpLineStyle getBottomBorder() {
		return bottomBorder;
	}

	public ExpLineStyle getLeftBorder() {
		return leftBorder;
	}

	public ExpLineStyle getRightBorder() {
		return rightBorder;
	}

	public boolean isChangeby_topBorder() {
		return changebyTopBorder;
	}

	public boolean isChangeby_bottomBorder() {
		return changebyBottomBorder;
	}

	public boolean isChangeby_leftBorder() {
		return changebyLeftBorder;
	}

	public boolean isChangeby_rightBorder() {
		return changebyRightBorder;
	}
}
