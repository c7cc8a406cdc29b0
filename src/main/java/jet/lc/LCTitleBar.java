package jet.lc;

import java.awt.Color;

/**
 * The title bar settings of a library component: its height, box styles, colors, font and
 * alignments. Every four-sided array runs top, right, bottom, left.
 */
public interface LCTitleBar {
	public int getBarHeightInUnit();

	public int[] getBorderStyles();

	public int[] getBorderWidthsInUnit();

	public Color[] getBorderColors();

	public int[] getMarginsInUnit();

	public int[] getPaddingsInUnit();

	public Color getBackground();

	public Color getForeground();

	public String getFontFace();

	public int getFontSize();

	public int getFontStyle();

	/**
	 * Strikethrough and underline are kept as their own flags, apart from the style that
	 * getFontStyle returns.
	 */
	public boolean isStrikethrough();

	public boolean isUnderLine();

	public int getHorizontalAlignment();

	public int getVerticalAlignment();
}
