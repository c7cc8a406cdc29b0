/*
 * Writes a result file for the single report "sales", holding a permission table byRegion and
 * record indexes eastOrders, both under table "orders". It then opens the file with the load
 * controller and checks that both int arrays read back unchanged.
 */
package jet.ie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import jet.reportset.JetRptReportSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PRSDSaveLoadTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** The permission tables and record indexes of a bursting run's result file load back. */
	@Test
	public void permissionTablesAndRecordIndexesLoadBack() throws Exception {
		String name = new File(dir.getRoot(), "burst.rsd").getPath();
		PRSDSaveControler saver = new PRSDSaveControler(name);
		saver.setReportNames(new String[] {"sales"});
		JetRptReportSet set = new JetRptReportSet();
		set.setInstName("sales");
		saver.setRptSet(0, set);
		saver.setDataPermTab(0, "byRegion", 0, "orders", new int[] {1, 0, 1});
		saver.setRecordIndexs(0, "eastOrders", 0, "orders", new int[] {2, 5});
		saver.write();
		saver.clear();

		PRSDLoadControler loader = new PRSDLoadControler(name);
		loader.openFile();
		assertArrayEquals(new int[] {1, 0, 1}, loader.getDataPermTab(0, "byRegion").getAllElements());
		assertArrayEquals(new int[] {2, 5}, loader.getRecordIndexs(0, "eastOrders").getAllElements());
		// eastOrders was stored only as record indexes, so it is not found among the permission
		// tables.
		assertNull(loader.getDataPermTab(0, "eastOrders"));
		loader.clear();
	}
}
