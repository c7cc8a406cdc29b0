package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Moves the given columns of a table before or after (direction 99 or 97 for before) the
 * column at the given index. The table's original object, when it is another one, gets the same
 * move.
 */
public class MoveTableColumnsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private int[] columns;
	private int toColumn;
	private int direction;

	public MoveTableColumnsBuilder(Object report, Object table, int[] columns, int toColumn, int direction) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		// The columns are passed as given, neither sorted nor shifted, and the same array goes to
		// both tables in one action each.
		this.columns = columns;
		this.toColumn = toColumn;
		this.direction = direction;
	}

	public Action build() {
		build(table);
		// When the table is its own original, only one move is added.
		if (originalTable != table) {
			build(originalTable);
		}
		return getAction();
	}

	private void build(JetRptNewTable target) {
		TableAction action = new TableAction();
		action.prepareToMoveColumns(target, columns, toColumn, direction);
		getAction().addAtomicAction(action);
	}
}
