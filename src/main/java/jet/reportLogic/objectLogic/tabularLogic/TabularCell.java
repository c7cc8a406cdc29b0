package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

/**
 * A cell of a tabular, known by its address: a set of grid cells that forms a rectangle once the
 * tabular is consistent, and the objects it holds (its sons).
 */
public class TabularCell {
    private int address;
    /**
     * Grid cells are held by reference, so shifting them changes every holder.
     */
    private Vector gridCells = new Vector();
    private Vector sons = new Vector();

    public TabularCell(int address) {
        this.address = address;
    }

    public TabularCell(int address, GridCell gridCell) {
        this(address);
        addGridCell(gridCell);
    }

    public int getAddress() {
        return address;
    }

    /**
     * @return the objects the cell holds; the vector itself, so changes to it stay
     */
    public Vector getSons() {
        return sons;
    }

    public void addGridCell(GridCell gridCell) {
        gridCells.addElement(gridCell);
    }

    public void removeGridCell(GridCell gridCell) {
        // Vector.removeElement uses equals, which GridCell does not override, so only this very
        // instance is removed. A different GridCell with the same x and y stays.
        gridCells.removeElement(gridCell);
    }

    /**
     * @return the grid cells themselves, so a change of their indexes changes the cell
     */
    public GridCell[] getGridCellArray() {
        // The array is new on each call, but its elements are the cells' own grid cells.
        return (GridCell[]) gridCells.toArray(new GridCell[gridCells.size()]);
    }

    public int getGridCellAmount() {
        return gridCells.size();
    }

    /**
     * Unlike removeGridCell, this matches by coordinates.
     */
    public boolean containGridCell(int x, int y) {
        for (int i = 0; i < gridCells.size(); i++) {
            GridCell gridCell = (GridCell) gridCells.elementAt(i);
            if (gridCell.x == x && gridCell.y == y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the grid cells of the column index.
     */
    public void removeGridCellX(int index) {
        // The loop runs backwards so that removing at i does not shift elements not yet visited.
        for (int i = gridCells.size() - 1; i >= 0; i--) {
            if (((GridCell) gridCells.elementAt(i)).x == index) {
                gridCells.removeElementAt(i);
            }
        }
    }

    /**
     * Drops the grid cells of the row index.
     */
    public void removeGridCellY(int index) {
        for (int i = gridCells.size() - 1; i >= 0; i--) {
            if (((GridCell) gridCells.elementAt(i)).y == index) {
                gridCells.removeElementAt(i);
            }
        }
    }

    /**
     * change may be negative; grid cells at x 2 and 3 become 4 and 5 with change 2.
     */
    public void increaseAllGridOnX(int change) {
        for (int i = 0; i < gridCells.size(); i++) {
            ((GridCell) gridCells.elementAt(i)).x += change;
        }
    }

    public void decreaseAllGridOnX(int change) {
        // A negative change here moves the cells the other way.
        increaseAllGridOnX(-change);
    }

    public void increaseAllGridOnY(int change) {
        for (int i = 0; i < gridCells.size(); i++) {
            ((GridCell) gridCells.elementAt(i)).y += change;
        }
    }

    public void decreaseAllGridOnY(int change) {
        increaseAllGridOnY(-change);
    }

    /**
     * The bounds are those of the grid cells; a cell without grid cells has none, and gives
     * Integer.MIN_VALUE for a maximum and Integer.MAX_VALUE for a minimum.
     */
    public int getMaxX() {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < gridCells.size(); i++) {
            max = Math.max(max, ((GridCell) gridCells.elementAt(i)).x);
        }
        return max;
    }

    public int getMaxY() {
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < gridCells.size(); i++) {
            max = Math.max(max, ((GridCell) gridCells.elementAt(i)).y);
        }
        return max;
    }

    public int getMinX() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < gridCells.size(); i++) {
            min = Math.min(min, ((GridCell) gridCells.elementAt(i)).x);
        }
        return min;
    }

    public int getMinY() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < gridCells.size(); i++) {
            min = Math.min(min, ((GridCell) gridCells.elementAt(i)).y);
        }
        return min;
    }

    public String toString() {
        // A cell with no grid cells prints its bounds as [2147483647, 2147483647 - -2147483648,
        // -2147483648].
        return "TabularCell " + address + " [" + getMinX() + ", " + getMinY() + " - " + getMaxX()
                + ", " + getMaxY() + "]";
    }
}
