package jet.reportLogic.objectLogic.tabularLogic;

import java.util.Vector;

import jet.util.IntVector;

/**
 * The tabular cells of a tabular by position: a row for each grid row where cells start, holding
 * the addresses of the cells that start in it from left to right.
 */
public class TabularTree {
    /**
     * Row i is the i-th row added, in the order of addTabularCells calls.
     */
    private Vector rows = new Vector();

    /**
     * Adds a row. The row is kept, not copied, so addresses added to it later belong to it.
     */
    public void addTabularCells(IntVector row) {
        rows.addElement(row);
    }

    /**
     * @return whether any row holds the address
     */
    public boolean contain(int address) {
        for (int i = 0; i < rows.size(); i++) {
            // This scans every row, so the cost grows with the number of cells.
            if (((IntVector) rows.elementAt(i)).contains(address)) {
                return true;
            }
        }
        return false;
    }

    public int getRowSize() {
        return rows.size();
    }

    public IntVector getRow(int index) {
        // An index outside 0..getRowSize()-1 throws ArrayIndexOutOfBoundsException.
        return (IntVector) rows.elementAt(index);
    }
}
