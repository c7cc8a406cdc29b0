package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Sets the height of the given rows of a table. The table's original
 * object, when it is another one, gets the same change.
 */
public class SetTableRowsHeightBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] rows;
	private int height;

	public SetTableRowsHeightBuilder(Object report, Object table, int[] rows, int height) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		// The array is kept, not copied, so the caller must not change it before build.
		this.rows = rows;
		this.height = height;
	}

	public Action build() {
		build(table);
		if (originalTable != table) {
			build(originalTable);
		}
		return getAction();
	}

	private void build(JetRptNewTable target) {
		// Every row gets the same height, in the order given. A row listed twice gets two actions.
		for (int i = 0; i < rows.length; i++) {
			TableAction action = new TableAction();
			action.prepareToSetRowHeight(target, rows[i], height);
			getAction().addAtomicAction(action);
		}
	}
}
