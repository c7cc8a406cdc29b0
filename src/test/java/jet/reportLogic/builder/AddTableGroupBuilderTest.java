/*
 * Checks that building a group on a deep copy of a report's table yields two atomic actions, two
 * distinct action objects. Per the test's own comment, one action is for the copy and one for the
 * table in the report body.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class AddTableGroupBuilderTest {

	/** A group on a copy of a report's table goes into the copy and into the report's table. */
	@Test
	public void aGroupOnACopyIsAddedToItsOriginalToo() {
		ReportSetLogicImpl logic = new ReportSetLogicImpl();
		// Creates a report set and adds a new report to it, giving a body that the table can live
		// in.
		JetRptReport report = logic.addReport(logic.createReportSet(null), logic.createReport());
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "ID", "NAME" }, new String[] { "Id", "Name" });
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), table);
		// deepDup makes a copy that the report body does not contain; the builder must find the
		// original from it.
		JetRptNewTable copy = (JetRptNewTable) table.deepDup();
		Action action = new AddTableGroupBuilder(report, copy, copy, "NAME", "NAME").build();
		assertEquals(2, action.getAtomicActionCount());
		// The two actions must be distinct objects, not one action listed twice.
		assertNotSame(action.getAtomicAction(0), action.getAtomicAction(1));
	}
}
