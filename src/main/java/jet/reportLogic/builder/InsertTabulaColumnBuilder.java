package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Inserts a column into a tabular at an index, before the column there, and gives it a width.
 * The tabular's original object, when it is another one, gets the same change.
 */
public class InsertTabulaColumnBuilder extends EditingActionBuilder {
	/** The position code of TabulaAction that puts the new column before the one at the index. */
	private static final int BEFORE = 99;

	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int index;
	private int width;

	/**
	 * @param width the width of the new column; 0 or less leaves the width the tabular gives it
	 */
	public InsertTabulaColumnBuilder(Object report, Object tabular, int index, int width) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.index = index;
		this.width = width;
	}

	public Action build() {
		build(tabular);
		// When the tabular is its own original, the insert is added only once.
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		// The column goes in at the index first, so the width set next lands on the new column now
		// at that index.
		action.prepareToInsertColumn(target, index, BEFORE, false);
		getAction().addAtomicAction(action);
		// A width of 0 or less adds no second action. For example, width 0 gives one atomic action
		// per tabular and width 80 gives two.
		if (width > 0) {
			action = new TabulaAction();
			action.prepareToSetColumnGridWidth(target, index, width);
			getAction().addAtomicAction(action);
		}
	}
}
