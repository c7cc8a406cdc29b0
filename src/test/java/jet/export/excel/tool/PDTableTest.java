/*
 * Checks that a PDTable made with 2 still takes positions after clear.
 */
package jet.export.excel.tool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PDTableTest {

	/** A cleared table takes positions again. */
	@Test
	public void takesPositionsAfterClear() {
		PDTable table = new PDTable(2);
		table.put(10, 20);
		table.clear();
		table.put(30, 40);
		table.getPD(50, 60);
		// The expected 2 counts the put of 30, 40 and the getPD of 50, 60, so the put made before
		// clear must no longer be counted.
		assertEquals(2, table.size());
	}
}
