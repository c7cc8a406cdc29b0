package jet.export.pdf;

/**
 * A string to draw at x, y (its top left, in points) with the text style Z; I is the string.
 */
class ExportText {
	String I;
	float x;
	float y;
	ExportTextStyle Z;

	ExportText(String text, float x, float y, ExportTextStyle style) {
		this.I = text;
		this.x = x;
		this.y = y;
		this.Z = style;
	}
}
