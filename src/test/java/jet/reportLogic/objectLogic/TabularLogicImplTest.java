/*
 * Places a 2 x 2 tabular in a report body and puts one text field in each of the first two cells.
 * It merges those two cells, checks that the base cell now holds both fields, then deletes row 0
 * and checks that the remaining cells are empty.
 */
package jet.reportLogic.objectLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jet.report.JetRptTextField;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReport;
import jet.util.IntVector;

import org.junit.Test;

public class TabularLogicImplTest {

	/** Cells 0 and 1 of a 2 x 2 tabular each hold a field; merged, the base cell holds both. */
	@Test(timeout = 10000)
	public void mergeKeepsTheContentOfTheMergedCells() {
		TabularLogicImpl logic = new TabularLogicImpl();
		ReportSetLogicImpl sets = new ReportSetLogicImpl();
		JetRptReport report = sets.addReport(sets.createReportSet(null), sets.createReport());
		// Two rows of two columns, four cells numbered row by row.
		JetRptTabular tab = logic.createTabular(2, 2);
		ObjectLogicFactory.getBasicComponentLogic().add(report.getRptBody(), tab);
		JetRptTextField a = new JetRptTextField();
		JetRptTextField b = new JetRptTextField();
		ObjectLogicFactory.getBasicComponentLogic().add(tab.getTabularCell(0), a);
		ObjectLogicFactory.getBasicComponentLogic().add(tab.getTabularCell(1), b);
		// Cells 0 and 1 form the first row.
		IntVector ids = new IntVector();
		ids.addElement(0);
		ids.addElement(1);

		logic.merge(tab, ids);
		// Four cells minus the one merged into cell 0 leaves 3.
		assertEquals(3, tab.getTabularCells().length);
		assertTrue(tab.getTabularCell(0).getChildren().contains(a));
		assertTrue(tab.getTabularCell(0).getChildren().contains(b));
		// The field from cell 1 is moved: its parent becomes the base cell, not just the list that
		// holds it.
		assertEquals(tab.getTabularCell(0), b.getParent());

		// deleting the merged row drops its content, it moves nowhere
		logic.deleteRow(tab, 0);
		// Removing the merged row leaves only the two cells of the second row.
		assertEquals(2, tab.getTabularCells().length);
		// Neither remaining cell received a field from the deleted row.
		assertEquals(0, tab.getTabularCells()[0].getChildren().size() + tab.getTabularCells()[1].getChildren().size());
	}
}
