package jet.export.rtf.api;

import java.awt.Color;

/**
 * A two-color pattern of a line: the fore color draws the pattern over the back color.
 */
public class PatternInfo {

	private Color foreColor;
	private Color backColor;

	/**
	 * Both colors are kept as given; LineInfo compares patterns by identity, not by these colors.
	 */
	public PatternInfo(Color foreColor, Color backColor) {
		this.foreColor = foreColor;
		this.backColor = backColor;
	}

	public Color getForeColor() {
		return foreColor;
	}

	public Color getBackColor() {
		return backColor;
	}
}
