package jet.export.util;

/**
 * The area a group of objects is laid out in as a table: the offset added to the objects'
 * places, the size of the area, and the start of its container on the page (for the objects of
 * a container laid across pages, see CalculatedTableMaker).
 */
public class ParentInfo {
	private int x;
	private int y;
	private int width;
	private int height;
	private int startY;

	/**
	 * The place and size are fixed here, since there are no setters.
	 */
	public ParentInfo(int x, int y, int width, int height, int startY) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.startY = startY;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getStartY() {
		return startY;
	}
}
