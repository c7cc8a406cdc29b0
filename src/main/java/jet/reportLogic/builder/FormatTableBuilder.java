package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableInfo;

/**
 * Formats a table as the given TableInfo describes it. With formatOriginal the table's original
 * object, when it is another one, gets the same format.
 */
public class FormatTableBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private TableInfo tableInfo;
	private boolean formatOriginal;

	public FormatTableBuilder(Object report, Object table, TableInfo tableInfo, boolean formatOriginal) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.tableInfo = tableInfo;
		this.formatOriginal = formatOriginal;
	}

	public Action build() {
		TableAction action = new TableAction();
		// The table itself is formatted first, and its original second.
		action.prepareToFormat(table, tableInfo);
		getAction().addAtomicAction(action);
		// Without formatOriginal the "original" is the table itself, so the second step is
		// skipped. With it, a null lookup also skips it.
		JetRptNewTable original = formatOriginal ? (JetRptNewTable) getOriginalObject(report, table) : table;
		if (original != null && original != table) {
			action = new TableAction();
			action.prepareToFormat(original, tableInfo);
			getAction().addAtomicAction(action);
		}
		return getAction();
	}
}
