package jet.lc;

import java.awt.Color;

import jet.ireport.IRptBody;

/**
 * The body of a library component's content: the objects it shows, with its box styles. Every
 * four-sided array runs top, right, bottom, left.
 */
public interface LCBody extends LCElement, IRptBody {
	/**
	 * Styles, widths and colors line up by index, so index 0 of each describes the top border.
	 */
	public int[] getBorderStyles();

	public int[] getBorderWidthsInUnit();

	public Color[] getBorderColors();

	public int[] getMarginsInUnit();

	public int[] getPaddingsInUnit();

	public Color getBackground();
}
