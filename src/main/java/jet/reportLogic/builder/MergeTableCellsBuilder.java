package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * Merges the given cells of a table into one. The action takes only the places of the cells,
 * so the table's original object, when it is another one, gets the same merge.
 */
public class MergeTableCellsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Vector cells;

	public MergeTableCellsBuilder(Object report, Object table, Vector cells) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable = (JetRptNewTable) getOriginalObject(this.report, this.table);
		// The cells vector is held by reference, and the same one is given to both merges.
		this.cells = cells;
	}

	public Action build() {
		build(table);
		// When the table is its own original, only one merge is added.
		if (originalTable != table) {
			build(originalTable);
		}
		return getAction();
	}

	private void build(JetRptNewTable target) {
		TableAction action = new TableAction();
		action.prepareToMergeCells(target, cells);
		getAction().addAtomicAction(action);
	}
}
