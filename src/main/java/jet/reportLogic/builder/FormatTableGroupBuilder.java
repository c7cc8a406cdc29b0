package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;

/**
 * Formats the groups of a table as the given TableInfo describes them. The table's original
 * object, when it is another one, gets the same format.
 */
public class FormatTableGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private TableInfo tableInfo;

	public FormatTableGroupBuilder(Object report, Object table, TableInfo tableInfo) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		// The original is looked up at construction, so build acts on the original that existed
		// then.
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		this.tableInfo = tableInfo;
	}

	public Action build() {
		TableAction action = new TableAction();
		action.prepareToFormatGroup(table, tableInfo);
		getAction().addAtomicAction(action);
		// The same group format goes to the original only when it is a separate object.
		if (originalTable != table) {
			action = new TableAction();
			action.prepareToFormatGroup(originalTable, tableInfo);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
