package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Splits a merged cell of a table back into the cells it covers. The table's original object,
 * when it is another one, gets the same change on its own cell.
 */
public class UnMergeTableBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Object cell;

	public UnMergeTableBuilder(Object report, Object table, Object cell) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.cell = cell;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToUnMerge(table, cell);
		getAction().addAtomicAction(action);
		// When the table is its own original object, one action is enough; a second would unmerge
		// the same cell twice.
		if (originalTable != table) {
			action = new TableAction();
			// The cell belongs to table, so its counterpart in the original table is looked up
			// before unmerging there.
			action.prepareToUnMerge(originalTable, getOriginalObject(report, cell));
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
