package guitools.toolkit;

/**
 * The distance of an object's coordinate space from the page's; a nested offset adds the
 * position of an object to the offset of its container.
 */
public class Offset {
	public int dx;
	public int dy;

	public Offset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	/**
	 * The offset of an object at (x, y) inside a container whose offset is parent.
	 */
	public Offset(Offset parent, int x, int y) {
		// Offsets add up down the nesting: a parent at (100, 50) and a child at (10, 5) give (110,
		// 55).
		this(parent.dx + x, parent.dy + y);
	}

	public int getX() {
		return dx;
	}

	public int getY() {
		return dy;
	}

	public String toString() {
		return "Offset[" + dx + "," + dy + "]";
	}
}
