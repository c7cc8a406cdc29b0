package jet.rptengine.layoutManager;

import java.util.ArrayList;

import jet.util.IntVector;

/**
 * A cell of a runtime tabular: the grid cells it covers, and the indexes of the cells merged into
 * it (its sons).
 */
public class RuntimeTabularCell {
	/**
	 * Fixed for the life of the cell.
	 */
	private final int cellIndex;
	private final ArrayList gridCells = new ArrayList();
	private final IntVector sons = new IntVector();

	public RuntimeTabularCell(int cellIndex) {
		this.cellIndex = cellIndex;
	}

	public int getCellIndex() {
		return cellIndex;
	}

	/**
	 * Adds a grid cell the cell does not cover yet.
	 */
	public void addCell(RuntimeGridCell cell) {
		// Compared by coordinates, so two objects for the same grid spot are never both kept.
		if (!containCell(cell.x, cell.y)) {
			gridCells.add(cell);
		}
	}

	public void removeCell(RuntimeGridCell cell) {
		// equals compares coordinates, so any cell at the same spot removes the first stored one.
		gridCells.remove(cell);
	}

	public boolean containCell(int x, int y) {
		for (int i = 0; i < gridCells.size(); i++) {
			RuntimeGridCell cell = (RuntimeGridCell) gridCells.get(i);
			if (cell.x == x && cell.y == y) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the grid cells of column x.
	 */
	public void removeCellX(int x) {
		// Walks backwards, so a removal does not skip the element that follows.
		for (int i = gridCells.size() - 1; i >= 0; i--) {
			if (((RuntimeGridCell) gridCells.get(i)).x == x) {
				gridCells.remove(i);
			}
		}
	}

	/**
	 * Removes the grid cells of row y.
	 */
	public void removeCellY(int y) {
		for (int i = gridCells.size() - 1; i >= 0; i--) {
			if (((RuntimeGridCell) gridCells.get(i)).y == y) {
				gridCells.remove(i);
			}
		}
	}

	/**
	 * The grid cells in the order they were added; the array is a copy, its cells are not.
	 */
	public RuntimeGridCell[] getGridCellArray() {
		return (RuntimeGridCell[]) gridCells.toArray(new RuntimeGridCell[gridCells.size()]);
	}

	/**
	 * How many grid cells the cell covers.
	 */
	public int geGridCellAmount() {
		return gridCells.size();
	}

	public IntVector getSons() {
		// The live list: changes made by callers change this cell's sons.
		return sons;
	}
}
