package jet.export.rtf.api;

import java.awt.Color;

/**
 * A gradient fill from the start color to the end color, with a transparency in percent and the
 * report's gradient style.
 */
public class GradientInfo {

	private Color startColor;
	private Color endColor;
	/**
	 * A percent, stored as given; no range is checked here.
	 */
	private int transparency;
	private int style;

	public GradientInfo(Color startColor, Color endColor, int transparency) {
		// The three-argument form takes style 0.
		this(startColor, endColor, transparency, 0);
	}

	public GradientInfo(Color startColor, Color endColor, int transparency, int style) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.transparency = transparency;
		this.style = style;
	}

	public Color getStartColor() {
		return startColor;
	}

	public Color getEndColor() {
		return endColor;
	}

	public int getTransparency() {
		return transparency;
	}

	public int getStyle() {
		return style;
	}
}
