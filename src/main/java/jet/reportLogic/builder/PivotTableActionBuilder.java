package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Pivots the column of a table at one index to another. The table's original object, when it
 * is another one, gets the same pivot.
 */
public class PivotTableActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int fromColumn;
	private int toColumn;

	public PivotTableActionBuilder(Object report, Object table, int fromColumn, int toColumn) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.fromColumn = fromColumn;
		this.toColumn = toColumn;
	}

	/**
	 * The table's pivot is added first, then the original's. The check is by identity, so a table
	 * that is its own original is pivoted once.
	 */
	public Action build() {
		build(table);
		if (originalTable != table) {
			build(originalTable);
		}
		return getAction();
	}

	/**
	 * Both column indexes are passed on as given, with no range check here.
	 */
	private void build(JetRptNewTable target) {
		TableAction action = new TableAction();
		action.prepareToPivotColumn(target, fromColumn, toColumn);
		getAction().addAtomicAction(action);
	}
}
