package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Turns a table to run across (horizontal) or down. The table's original
 * object, when it is another one, gets the same change.
 */
public class SetTableHorizontalBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private boolean horizontal;

	public SetTableHorizontalBuilder(Object report, Object table, boolean horizontal) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.horizontal = horizontal;
	}

	/**
	 * The table goes first, then its original when that is a different object. True turns both
	 * horizontal, and false turns both down.
	 */
	public Action build() {
		build(table);
		if (originalTable != table) {
			build(originalTable);
		}
		return getAction();
	}

	private void build(JetRptNewTable target) {
		TableAction action = new TableAction();
		action.prepareToSetHorizontal(target, horizontal);
		getAction().addAtomicAction(action);
	}
}
