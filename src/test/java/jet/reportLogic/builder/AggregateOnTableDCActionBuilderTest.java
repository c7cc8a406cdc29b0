/*
 * Builds an aggregate on column 0 of a deep copy of a report's table and checks that the builder
 * yields two atomic actions. Per the test's own comment, the second one targets the original table
 * in the report body.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class AggregateOnTableDCActionBuilderTest {

	/** An aggregate on a copy of a report's table is added to the report's table too. */
	@Test
	public void anAggregateOnACopyIsAddedToItsOriginalToo() {
		ReportSetLogicImpl logic = new ReportSetLogicImpl();
		JetRptReport report = logic.addReport(logic.createReportSet(null), logic.createReport());
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "ID", "NAME" }, new String[] { "Id", "Name" });
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), table);
		// The copy is not placed anywhere, while the original is in the report body.
		JetRptNewTable copy = (JetRptNewTable) table.deepDup();
		// Column 0 is ID; an empty JetRptDBField is enough to build the actions.
		assertEquals(2, new AggregateOnTableDCActionBuilder(report, copy, 0, new JetRptDBField()).build().getAtomicActionCount());
	}
}
