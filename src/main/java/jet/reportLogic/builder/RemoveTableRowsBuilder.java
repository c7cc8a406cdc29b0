package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Removes the given rows of a table. The last goes first, so the indexes of the
 * others stay valid. The table's original object, when it is another one, gets the same change.
 */
public class RemoveTableRowsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] rows;

	public RemoveTableRowsBuilder(Object report, Object table, int[] rows) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		// This sorts a copy, so the caller's array keeps its order. Duplicates stay, so a row
		// listed twice gets two removals at that index.
		this.rows = (int[]) rows.clone();
		Arrays.sort(this.rows);
	}

	public Action build() {
		build(table);
		if (originalTable != table) {
			build(originalTable);
		}
		return getAction();
	}

	private void build(JetRptNewTable target) {
		// The highest index goes first. Removing row 1 before row 3 would shift row 3 to index 2.
		for (int i = rows.length - 1; i >= 0; i--) {
			TableAction action = new TableAction();
			action.prepareToRemoveRow(target, rows[i]);
			getAction().addAtomicAction(action);
		}
	}
}
