/*
 * Drives TableAction edits on tables built by TableReport subclasses. The anonymous shape hook can
 * only hand the table, and for one test a group, out through a final array holder. Each edit is
 * wrapped in an Action, run with doAction and checked, and in two tests undone and checked again.
 * The report's connection is closed right after construction, since the tests go on to use only
 * the shaped table.
 */
package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import jet.bean.TableReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class TableActionTest {

	/** Undo of an inline panel insert removes the panel and its column, and no other row. */
	@Test
	public void undoRemovesTheInsertedInlinePanel() throws Exception {
		final Object[] shaped = new Object[2];
		TableReport run = new TableReport("inlinepanelundo") {
			protected void shape(JetRptNewTable table) throws Exception {
				shaped[0] = table;
				shaped[1] = ObjectLogicFactory.getTableLogic().addGroup(table, "ID", "ID", false);
			}
		};
		run.connection.close();
		JetRptNewTable table = (JetRptNewTable) shaped[0];
		// Row and column counts are taken before the insert; after undo both must match, showing
		// the inserted rows and column are gone.
		int rows = table.getRowNum();
		int columns = table.getColumNum();
		TableAction insert = new TableAction();
		insert.prepareToInsertInlineRow(table, (JetRptTableGroup) shaped[1], 0, 3, 99);
		Action edit = new Action();
		edit.addAtomicAction(insert);
		edit.doAction();
		assertEquals(1, table.getInlinePanels().size());
		edit.undo();
		assertEquals(0, table.getInlinePanels().size());
		assertEquals(rows, table.getRowNum());
		assertEquals(columns, table.getColumNum());
	}

	/** Undo of a column moved one place to the left puts it back. */
	@Test
	public void undoMovesAColumnBack() throws Exception {
		final JetRptNewTable[] shaped = new JetRptNewTable[1];
		TableReport run = new TableReport("movecolumnundo") {
			protected void shape(JetRptNewTable table) throws Exception {
				shaped[0] = table;
			}
		};
		run.connection.close();
		JetRptNewTable table = shaped[0];
		// Column 1 is captured so its identity can be tracked: moved one place left it sits at
		// index 0, and undo must return it to index 1.
		Object second = table.getColumn(1);
		TableAction move = new TableAction();
		move.prepareToMoveColumn(table, 1, 1, 99);
		Action edit = new Action();
		edit.addAtomicAction(move);
		edit.doAction();
		assertEquals(second, table.getColumn(0));
		edit.undo();
		assertEquals(second, table.getColumn(1));
	}

	/** A group inserted with its name left and above keeps its header shown, as the name is there. */
	@Test
	public void insertsAGroupWithItsNameLeftAndAbove() throws Exception {
		final JetRptNewTable[] shaped = new JetRptNewTable[1];
		TableReport run = new TableReport("groupnameleftabove") {
			protected void shape(JetRptNewTable table) throws Exception {
				shaped[0] = table;
			}
		};
		run.connection.close();
		JetRptNewTable table = shaped[0];
		TableGroupParamsInfo params = new TableGroupParamsInfo(null, table);
		params.setByName("ID");
		params.setBlName("ID");
		params.setGpNameLocation(TableGroupParamsInfo.GROUP_NAME_LOCATION_LEFT_ABOVE);
		TableAction insert = new TableAction();
		insert.prepareToInsertGroup(table, params);
		Action edit = new Action();
		edit.addAtomicAction(insert);
		edit.doAction();
		JetRptTableGroupHeader header = null;
		// The first group header found under any group of the table is kept; if none is found,
		// header stays null and the assertion below throws a NullPointerException.
		for (Object child : table.getChildren()) {
			if (child instanceof JetRptTableGroup) {
				for (Object row : ((JetRptTableGroup) child).getChildren()) {
					if (row instanceof JetRptTableGroupHeader && header == null) {
						header = (JetRptTableGroupHeader) row;
					}
				}
			}
		}
		assertFalse(header.getInvisible().booleanValue());
	}
}
