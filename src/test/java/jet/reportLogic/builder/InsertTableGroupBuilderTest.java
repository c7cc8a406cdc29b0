package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import jet.bean.TableReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class InsertTableGroupBuilderTest {

	/**
	 * A group inserted into another with createGC true gets a group column of its own: the outer
	 * group's header is not merged across it.
	 */
	@Test
	public void aGroupAskedWithItsColumnGetsIt() throws Exception {
		final Object[] shaped = new Object[2];
		TableReport run = new TableReport("insertgroupgc") {
			protected void shape(JetRptNewTable table) throws Exception {
				shaped[0] = table;
				shaped[1] = ObjectLogicFactory.getTableLogic().addGroup(table, "NAME", "NAME", false);
			}
		};
		run.connection.close();
		JetRptTableGroup outer = (JetRptTableGroup) shaped[1];
		new InsertTableGroupBuilder(null, shaped[0], outer, "ID", "ID", 98, true).build().doAction();
		JetRptTableGroupHeader header = (JetRptTableGroupHeader) outer.getChildren().elementAt(0);
		assertEquals(2, header.getChildren().size());
	}
}
