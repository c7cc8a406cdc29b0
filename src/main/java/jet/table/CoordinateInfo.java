package jet.table;

/**
 * The place and size a table row or cell takes while the table is laid out, and for a cell its
 * span and grid position.
 */
class CoordinateInfo {
	private int width;
	private int height;
	private int x;
	private int y;
	/**
	 * Spans start at 1, so a cell whose spans are never set covers one column and one row. Every
	 * other field starts at 0.
	 */
	private int colSpan = 1;
	private int rowSpan = 1;
	private int gridX;
	private int gridY;

	int getWidth() {
		return width;
	}

	void setWidth(int width) {
		this.width = width;
	}

	int getHeight() {
		return height;
	}

	void setHeight(int height) {
		this.height = height;
	}

	int getX() {
		return x;
	}

	void setX(int x) {
		this.x = x;
	}

	int getY() {
		return y;
	}

	void setY(int y) {
		this.y = y;
	}

	int getColSpan() {
		return colSpan;
	}

	void setColSpan(int colSpan) {
		this.colSpan = colSpan;
	}

	int getRowSpan() {
		return rowSpan;
	}

	void setRowSpan(int rowSpan) {
		this.rowSpan = rowSpan;
	}

	int getGridX() {
		return gridX;
	}

	void setGridX(int gridX) {
		this.gridX = gridX;
	}

	int getGridY() {
		return gridY;
	}

	void setGridY(int gridY) {
		this.gridY = gridY;
	}
}
