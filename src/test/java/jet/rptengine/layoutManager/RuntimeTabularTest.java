/*
 * Checks, on a 2 x 2 tabular of one-grid cells, that a merge needs its cells to fill their box,
 * that a split restores them, and grid lookup.
 */
package jet.rptengine.layoutManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jet.util.IntVector;

import org.junit.Test;

public class RuntimeTabularTest {

	/** cells[y][x]: the index of the one-grid cell at (x, y) of a 2 x 2 tabular */
	private static int[][] fill(RuntimeTabular tabular) {
		int[][] cells = new int[2][2];
		for (int y = 0; y < 2; y++) {
			for (int x = 0; x < 2; x++) {
				RuntimeTabularCell cell = new RuntimeTabularCell(tabular.generateCellIndex());
				cell.addCell(new RuntimeGridCell(x, y));
				tabular.addTabularCell(cell);
				cells[y][x] = cell.getCellIndex();
			}
		}
		return cells;
	}

	private static IntVector of(int a, int b) {
		IntVector v = new IntVector();
		v.addElement(a);
		v.addElement(b);
		return v;
	}

	@Test
	public void mergesOnlyCellsThatFillTheirBoxAndSplitsThemBack() {
		RuntimeTabular tabular = new RuntimeTabular(2, 2);
		int[][] cells = fill(tabular);

		// The merged cell keeps its first cell's index, and the second cell is dropped.
		int merged = tabular.merge(of(cells[0][0], cells[0][1]));
		assertEquals(cells[0][0], merged);
		assertEquals(2, tabular.getTabularCell(merged).geGridCellAmount());
		assertNull(tabular.getTabularCell(cells[0][1]));
		assertEquals(2, tabular.getGridWidth(merged));

		// the merged top row with the lower left cell leaves a gap in their 2 x 2 box
		assertEquals(-1, tabular.merge(of(merged, cells[1][0])));

		// The split leaves four cells again, with the grid at (1, 1) still in its own cell.
		tabular.split(merged, 1, 2);
		assertEquals(4, tabular.getTabularCellAmount());
		assertEquals(1, tabular.getGridWidth(merged));
		assertEquals(cells[1][1], tabular.findTabularCellByCell(1, 1, tabular.getTabularCells()));
	}

	@Test
	public void findsTheLastCellByItsGrid() {
		RuntimeTabular tabular = new RuntimeTabular(2, 2);
		int[][] cells = fill(tabular);
		// Grid (1, 1) is the last cell that fill adds.
		assertEquals(cells[1][1], tabular.getCellIndex(1, 1));
	}
}
