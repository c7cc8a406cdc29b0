package jet.export.util;

import java.awt.Color;

/**
 * The border of a report container in pixels: how its corners join (the BorderJoint property,
 * 0 miter or 1 round), the radius of round corners, one width and color, and the line styles of
 * the four sides in the order top, bottom, left, right.
 */
public class BorderProperties {
	/**
	 * Values of BorderJoint: 0 keeps sharp corners and 1 rounds them by roundJointRadius.
	 */
	public static final int BORDERJOINT_MITER = 0;
	public static final int BORDERJOINT_ROUND = 1;

	private int borderJoint = BORDERJOINT_MITER;
	private float roundJointRadius;
	private int borderWidth;
	private Color borderColor;
	/**
	 * One style per side, all 0 until set.
	 */
	private int[] borderStyle = new int[4];

	public int getBorderJoint() {
		return borderJoint;
	}

	public void setBorderJoint(int borderJoint) {
		this.borderJoint = borderJoint;
	}

	public float getRoundJointRadius() {
		return roundJointRadius;
	}

	public void setRoundJointRadius(float roundJointRadius) {
		this.roundJointRadius = roundJointRadius;
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	/** Returns the line styles of the sides top, bottom, left and right. */
	public int[] getBorderStyle() {
		// The array itself is returned, so a change to it changes this border.
		return borderStyle;
	}

	/**
	 * Stored as given: not copied, and not checked to hold four values.
	 */
	public void setBorderStyle(int[] borderStyle) {
		this.borderStyle = borderStyle;
	}
}
