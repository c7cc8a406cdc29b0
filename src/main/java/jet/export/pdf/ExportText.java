package jet.export.pdf;

/**
 * A string to draw at x, y (its top left, in points) with the given text style.
 */
class ExportText {
	String text;
	float x;
	float y;
	/**
	 * The style is stored as given, not copied, so a later change to it shows in this text.
	 */
	ExportTextStyle style;

	ExportText(String text, float x, float y, ExportTextStyle style) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.style = style;
	}
}
