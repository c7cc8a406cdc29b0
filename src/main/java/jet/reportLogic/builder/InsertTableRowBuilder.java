package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Inserts a row of the table's default height beside a reference row: above it for the
 * directions 99 and 97, below it otherwise.
 */
public class InsertTableRowBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private int relIndex;
	private int relationType;
	private int direction;

	/**
	 * @param relIndex the index of the reference row
	 * @param relationType how the caller related the row to the reference; the row goes into the
	 *            reference row's container either way
	 */
	public InsertTableRowBuilder(Object report, Object table, int relIndex, int relationType, int direction) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.relIndex = relIndex;
		this.relationType = relationType;
		this.direction = direction;
	}

	public Action build() {
		TableAction action = new TableAction();
		// The default height is read from the table when build runs, not when the builder is made.
		// Only this table gets the row, not its original object.
		action.prepareToInsertRow(table, relIndex, table.getDefaultRowHeight(), direction);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
