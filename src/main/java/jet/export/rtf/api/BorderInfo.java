package jet.export.rtf.api;

import java.awt.Color;

/**
 * The border of a side of a table cell: its color, style (as LineInfo: 0 none, 1 single, 2
 * double) and width.
 */
public class BorderInfo {

	private Color color;
	/**
	 * Defaults to single, so a border given only a color or width is still written.
	 */
	private byte lineStyle = 1;
	/**
	 * RtfParagraphText reads this as EMUs and divides it by 635 to get twips.
	 */
	private int lineWidth;

	public BorderInfo() {
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setLineStyle(byte lineStyle) {
		this.lineStyle = lineStyle;
	}

	public byte getLineStyle() {
		return lineStyle;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	public int getLineWidth() {
		return lineWidth;
	}
}
