/*
 * Places a table with StyleInherit turned off in a report that has a view. It then applies a
 * StyleInfo with no style name whose inherit flag is set, and checks that running the built action
 * turns the table's StyleInherit back on.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.StyleInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptReport;

import org.junit.Test;

public class ApplyCSSStyleActionBuilderTest {

	/** Inheriting the style needs no style name and turns StyleInherit on. */
	@Test
	public void anObjectInheritsItsStyleWithoutAName() throws Exception {
		ReportSetLogicImpl logic = new ReportSetLogicImpl();
		JetRptReport report = logic.addReport(logic.createReportSet(null), logic.createReport());
		// Adds a view to the report before building the action.
		ObjectLogicFactory.getReportLogic().addView(report, ObjectLogicFactory.getReportLogic().createView());
		JetRptNewTable table = ObjectLogicFactory.getTableLogic().createTable(new String[] { "ID" }, new String[] { "Id" });
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), table);
		// Starting from false makes the final assertion show a change made by the action.
		table.styleInherit.set(false);
		Vector objects = new Vector();
		objects.add(table);
		// Null name: inheriting needs no named style.
		StyleInfo style = new StyleInfo(null, false);
		style.setInheritStyle(true);
		// Builds and runs the action in one step; nothing is undone afterwards.
		new ApplyCSSStyleActionBuilder(report, objects, style).build().doAction();
		assertTrue(table.styleInherit.get());
	}
}
