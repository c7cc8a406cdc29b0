package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import jet.bean.TableReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class RemoveTableGroupBuilderTest {

	private static JetRptNewTable groupedTable(String database) throws Exception {
		final JetRptNewTable[] shaped = new JetRptNewTable[1];
		TableReport run = new TableReport(database) {
			protected void shape(JetRptNewTable table) throws Exception {
				shaped[0] = table;
				ObjectLogicFactory.getTableLogic().addGroup(table, "NAME", "NAME", false);
			}
		};
		run.connection.close();
		return shaped[0];
	}

	/**
	 * A group removed from a table of another report that has the same names (as a view's copy of
	 * the report) is removed from the report's own table too.
	 */
	@Test
	public void aGroupRemovedFromACopyLeavesItsOriginalToo() throws Exception {
		JetRptNewTable original = groupedTable("removegrouporiginal");
		JetRptNewTable copy = groupedTable("removegroupcopy");
		new RemoveTableGroupBuilder(ObjectLogicFactory.getBasicComponentLogic().getIReportOf(original), copy, copy.getGroups().get(0), 0).build().doAction();
		assertEquals(0, copy.getGroups().size());
		assertEquals(0, original.getGroups().size());
	}
}
