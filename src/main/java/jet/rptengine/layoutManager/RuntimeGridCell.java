package jet.rptengine.layoutManager;

/**
 * One grid cell of a runtime tabular: its column (x) and row (y) index. The tabular moves the
 * indexes in place when it inserts or removes lines.
 */
public class RuntimeGridCell {
	/**
	 * The fields are public and changeable. equals and hashCode use them, so a cell changed while
	 * in a hash-based collection can no longer be found there.
	 */
	public int x;
	public int y;

	public RuntimeGridCell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RuntimeGridCell)) {
			return false;
		}
		RuntimeGridCell cell = (RuntimeGridCell) obj;
		return cell.x == x && cell.y == y;
	}

	@Override
	public int hashCode() {
		// For example, (2, 3) gives 65.
		return x * 31 + y;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
