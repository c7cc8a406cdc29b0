package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Turns the given group headers of a table to run vertically, beside the detail. The table's original object, when it is
 * another one, gets the same change on its own headers.
 */
public class ChangeTableGroupHeaderToVerticalBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Object[] groupHeaders;

	public ChangeTableGroupHeaderToVerticalBuilder(Object report, JetRptNewTable table, Object[] groupHeaders) {
		this.report = report == null ? null : (IReport) report;
		this.table = table;
		// Only the table is looked up here; the group headers are mapped later, in build().
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.groupHeaders = groupHeaders;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToChangeTableGHToVertical(table, groupHeaders);
		getAction().addAtomicAction(action);
		// The original table needs its own header objects, so each one is mapped by position:
		// groupHeaders[i] becomes originals[i]. A null array fails here.
		if (originalTable != table) {
			Object[] originals = new Object[groupHeaders.length];
			for (int i = 0; i < groupHeaders.length; i++) {
				originals[i] = getOriginalObject(report, groupHeaders[i]);
			}
			action = new TableAction();
			action.prepareToChangeTableGHToVertical(originalTable, originals);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
