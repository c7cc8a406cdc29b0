package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Removes a group of a table, and sets the indents of what the group held. The table's original
 * object, when it is another one, loses its group at the same place too.
 */
public class RemoveTableGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Object group;
	private int indentSize;

	/**
	 * @param indentSize the indent the table's rows take once the group is gone
	 */
	public RemoveTableGroupBuilder(Object report, Object table, Object group, int indentSize) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.group = group;
		this.indentSize = indentSize;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToRemoveGroup(table, group, indentSize);
		getAction().addAtomicAction(action);
		if (originalTable != table) {
			action = new TableAction();
			action.prepareToRemoveGroup(originalTable, getOriginalObject(report, group), indentSize);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
