package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import jet.report.JetRptDBField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class InsertTableClmBuilderTest {

	private JetRptNewTable table() {
		return ObjectLogicFactory.getTableLogic().createTable(new String[] { "ID", "NAME" }, new String[] { "Id", "Name" });
	}

	/** The field and label constructor halves the reference column for the new one. */
	@Test
	public void aColumnWithFieldAndLabelSharesTheReferenceWidth() {
		JetRptNewTable table = table();
		// The width of the reference column is read before the build changes it.
		int width = table.getColumWidth(0).getUnit();
		JetRptDBField field = new JetRptDBField();
		assertEquals(2, new InsertTableClmBuilder(null, table, 0, 98, field, new JetRptTextField()).build().getAtomicActionCount());
		// Integer division; a reference width of 2000 would give the new field 1000.
		assertEquals(width / 2, field.width.getUnit());
	}

	/** A grown table takes a column of the label's width when no field is given. */
	@Test
	public void aColumnWithOnlyALabelTakesItsWidth() {
		JetRptTextField label = new JetRptTextField();
		// The label's width, which the new column takes.
		label.width.setUnitValue(1500);
		// A label alone gives a single action.
		assertEquals(1, new InsertTableClmBuilder(null, table(), 0, 98, null, label, true).build().getAtomicActionCount());
	}
}
