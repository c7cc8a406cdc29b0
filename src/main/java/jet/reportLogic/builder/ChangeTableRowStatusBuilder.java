package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Switches the given rows of a table between inline panels and plain rows. The table's original object, when it is
 * another one, gets the same change on its own rows.
 */
public class ChangeTableRowStatusBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Object[] rows;

	public ChangeTableRowStatusBuilder(Object report, JetRptNewTable table, Object[] rows) {
		this.report = report == null ? null : (IReport) report;
		this.table = table;
		// Only the table is looked up here; the rows are mapped later, in build().
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.rows = rows;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToChangeInlinePanelStatus(table, rows);
		getAction().addAtomicAction(action);
		// The original table needs its own row objects, so each row is mapped by position: rows[i]
		// becomes originals[i].
		if (originalTable != table) {
			Object[] originals = new Object[rows.length];
			for (int i = 0; i < rows.length; i++) {
				originals[i] = getOriginalObject(report, rows[i]);
			}
			action = new TableAction();
			action.prepareToChangeInlinePanelStatus(originalTable, originals);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
