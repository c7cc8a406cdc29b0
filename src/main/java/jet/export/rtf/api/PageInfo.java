/*
 * Carries one page's geometry and background as a value: the constructor takes every property in
 * one call and there are only getters, so the settings stay fixed once built.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * The size, margins (all in twips) and background color of a page of the RTF document.
 */
public class PageInfo {

	private int width;
	private int height;
	private int leftMargin;
	private int topMargin;
	private int rightMargin;
	private int bottomMargin;
	private Color backGround;

	/**
	 * Arguments run width, height, then margins left, top, right, bottom, all in twips; the color
	 * is stored as given, null included.
	 */
	public PageInfo(int width, int height, int leftMargin, int topMargin, int rightMargin,
			int bottomMargin, Color backGround) {
		this.width = width;
		this.height = height;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.rightMargin = rightMargin;
		this.bottomMargin = bottomMargin;
		this.backGround = backGround;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getLeftMargin() {
		return leftMargin;
	}

	public int getTopMargin() {
		return topMargin;
	}

	public int getRightMargin() {
		return rightMargin;
	}

	public int getBottomMargin() {
		return bottomMargin;
	}

	public Color getBackGround() {
		return backGround;
	}
}
