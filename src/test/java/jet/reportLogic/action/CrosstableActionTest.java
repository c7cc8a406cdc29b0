/*
 * Builds a crosstab with NAME rows, ID columns and a Sum of ID, and adds it to a report body. It
 * then resets column 0 to a duplicate of its own header info through a CrosstableAction wrapped in
 * an Action. The test checks that the edit runs, can be undone, and leaves the column on ID.
 */
package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import jet.bean.TableReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.CreateObjectService;

import org.junit.Test;

public class CrosstableActionTest {

	/** A column reset to a copy of its own header info, format included, runs and can be undone. */
	@Test
	public void aColumnResetsToACopyOfItsHeader() throws Exception {
		TableReport run = new TableReport("crosstabreset");
		// Only the report structure is used, so the database connection is closed right away.
		run.connection.close();
		Vector rows = new Vector();
		rows.add(new CTHdFldInfo("NAME", false));
		Vector columns = new Vector();
		columns.add(new CTHdFldInfo("ID", true));
		Vector sums = new Vector();
		CTSumFldInfo sum = new CTSumFldInfo();
		sum.set_relativeField("ID");
		sum.set_aggFunc("Sum");
		sums.add(sum);
		// A row header on NAME, a column header on ID and a Sum aggregate of ID.
		JetRptCTCrossTab crosstab = (JetRptCTCrossTab) new CreateObjectService().createCrosstable(rows, columns, sums, true, 0, null);
		// The crosstab must sit in the report body before the reset, so that the action works on a
		// placed object.
		ObjectLogicFactory.getBasicComponentLogic().add(run.report.getRptBody(), crosstab);
		CrosstableAction reset = new CrosstableAction();
		// duplicate() hands the reset a separate copy of column 0's header info, so the new value
		// is equal to the old one but is not the same object.
		reset.prepareToResetColumn(crosstab, CrosstableInfo.getCrosstableInfo(crosstab).getColumnFldInfo(0).duplicate(), 0);
		Action edit = new Action();
		edit.addAtomicAction(reset);
		edit.doAction();
		assertTrue(edit.isUndoable());
		// Resetting to an equal copy must leave the column field name unchanged.
		assertEquals("ID", CrosstableInfo.getCrosstableInfo(crosstab).getColumnFldInfo(0).get_fldname());
	}
}
