package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.util.IntVector;

/**
 * Merges the selected cells of a tabular. The tabular's original object, when it is another one,
 * gets the same change.
 */
public class MergeTabulaCellsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private IntVector selectedCoordinate;
	private boolean rowMerge;

	/**
	 * @param selectedCoordinate the cells to merge
	 * @param rowMerge whether the merged rows keep uniform heights
	 */
	public MergeTabulaCellsBuilder(Object report, Object tabular, IntVector selectedCoordinate, boolean rowMerge) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.selectedCoordinate = selectedCoordinate;
		// Both tabulars are merged with the same coordinates and the same rowMerge flag.
		this.rowMerge = rowMerge;
	}

	public Action build() {
		build(tabular);
		// The shown tabular is merged before its original.
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		action.prepareToMerge(target, selectedCoordinate, rowMerge);
		getAction().addAtomicAction(action);
	}
}
