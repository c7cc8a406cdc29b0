package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Sets the width of the given columns of a table. The table's original
 * object, when it is another one, gets the same change.
 */
public class SetTableClmsWidthBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] columns;
	private int width;

	public SetTableClmsWidthBuilder(Object report, Object table, int[] columns, int width) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		// The array is kept, not copied, so the caller must not change it before build.
		this.columns = columns;
		this.width = width;
	}

	public Action build() {
		build(table);
		if (originalTable != table) {
			build(originalTable);
		}
		return getAction();
	}

	private void build(JetRptNewTable target) {
		// Every column gets the same width, in the order given. A column listed twice gets two
		// actions.
		for (int i = 0; i < columns.length; i++) {
			TableAction action = new TableAction();
			action.prepareToSetColumnWidth(target, columns[i], width);
			getAction().addAtomicAction(action);
		}
	}
}
