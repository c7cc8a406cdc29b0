package jet.export.pdf;

/**
 * A border line from (x1, y1) to (x2, y2) in points, drawn with its line style.
 */
class ExportLine {
	float x1;
	float y1;
	float x2;
	float y2;
	/**
	 * Null until setExpLineStyle is called; the constructor leaves it unset.
	 */
	ExportLineStyle lineStyle;

	ExportLine(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	void setExpLineStyle(ExportLineStyle style) {
		this.lineStyle = style;
	}
}
