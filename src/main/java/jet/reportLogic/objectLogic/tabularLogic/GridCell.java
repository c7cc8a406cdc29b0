package jet.reportLogic.objectLogic.tabularLogic;

/**
 * One cell of the grid of a tabular: x is its column and y its row. A tabular cell is made of grid
 * cells, and moving rows or columns shifts the indexes in place.
 */
public class GridCell {
    /**
     * These are public and changed in place by TabularCell, so a GridCell held by two cells moves
     * in both.
     */
    public int x;
    public int y;

    public GridCell(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
