package jet.export.util;

/**
 * A line of an exported page in pixels, from its start point to its end point, with its style.
 */
public class ExpLine {
	private int startX;
	private int startY;
	private int endX;
	private int endY;

	/**
	 * Null until setLineStyle is called.
	 */
	private ExpLineStyle lineStyle;

	/**
	 * No order is required of the points, so a line may run either way.
	 */
	public ExpLine(int startX, int startY, int endX, int endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
	}

	public int getStartX() {
		return startX;
	}

	public int getStartY() {
		return startY;
	}

	public int getEndX() {
		return endX;
	}

	public int getEndY() {
		return endY;
	}

	public ExpLineStyle getLineStyle() {
		return lineStyle;
	}

	public void setLineStyle(ExpLineStyle lineStyle) {
		this.lineStyle = lineStyle;
	}
}
