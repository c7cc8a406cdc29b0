package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Turns the given group columns of a table to run horizontally. The table's original object, when it is
 * another one, gets the same change on its own columns.
 */
public class ChangeTableGroupColumnToHorizontalBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Object[] groupColumns;

	public ChangeTableGroupColumnToHorizontalBuilder(Object report, JetRptNewTable table, Object[] groupColumns) {
		this.report = report == null ? null : (IReport) report;
		this.table = table;
		// Only the table is looked up here; the group columns are mapped later, in build().
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.groupColumns = groupColumns;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToChangeTableGCToHorizontal(table, groupColumns);
		getAction().addAtomicAction(action);
		// The original table needs its own column objects, so each one is mapped by position:
		// groupColumns[i] becomes originals[i]. A null array fails here.
		if (originalTable != table) {
			Object[] originals = new Object[groupColumns.length];
			for (int i = 0; i < groupColumns.length; i++) {
				originals[i] = getOriginalObject(report, groupColumns[i]);
			}
			action = new TableAction();
			action.prepareToChangeTableGCToHorizontal(originalTable, originals);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
