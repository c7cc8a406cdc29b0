/*
 * Drives the merge and split logic of a bare Tabular grid. It checks that a merge is rejected,
 * with -1, unless the cells form a rectangle. It then merges two neighbouring cells and splits the
 * result again, reading the cell count, cell extents and the owner of a grid position after each
 * step.
 */
package jet.reportLogic.objectLogic.tabularLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import jet.util.IntVector;

import org.junit.Test;

public class TabularTest {

    private static IntVector addresses(int a, int b) {
        IntVector v = new IntVector();
        v.addElement(a);
        v.addElement(b);
        return v;
    }

    /** Cells 0..5 of a 2 x 3 tabular, row by row. */
    @Test
    public void mergesOnlyRectanglesAndSplitsBack() {
        Tabular tabular = new Tabular(2, 3);

        // Cells 0 and 4 on their own do not form a rectangle, so the merge is refused.
        assertFalse(tabular.isMergable(addresses(0, 4)));
        assertEquals(-1, tabular.merge(addresses(0, 4)));

        // The merge returns the index of the base cell, here 0.
        assertEquals(0, tabular.merge(addresses(0, 1)));
        assertEquals(5, tabular.getTabularCellAmount());
        // After the merge, cell 0 reaches column x = 1.
        assertEquals(1, tabular.getMaxX(0));
        // Grid position (1, 0), once cell 1's own, now belongs to cell 0.
        assertEquals(0, tabular.findTabularCellByCell(1, 0, tabular.getTabularCells()));

        // The split returns the indexes of the cells it creates, one here, which brings the count
        // back to 6.
        int[] parts = tabular.split(0, 1, 2);
        assertEquals(1, parts.length);
        assertEquals(6, tabular.getTabularCellAmount());
        // After the split, cell 0 covers column 0 alone again, and position (1, 0) belongs to the
        // new cell.
        assertEquals(0, tabular.getMaxX(0));
        assertEquals(parts[0], tabular.findTabularCellByCell(1, 0, tabular.getTabularCells()));
    }
}
