package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Inserts a row into a tabular at an index, above the row there, and gives it a height.
 * The tabular's original object, when it is another one, gets the same change.
 */
public class InsertTabulaRowBuilder extends EditingActionBuilder {
	/** The position code of TabulaAction that puts the new row above the one at the index. */
	private static final int BEFORE = 99;

	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int index;
	private int height;

	/**
	 * @param height the height of the new row; 0 or less leaves the height the tabular gives it
	 */
	public InsertTabulaRowBuilder(Object report, Object tabular, int index, int height) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.index = index;
		this.height = height;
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
		// The row goes in at the index first, so the height set next lands on the new row now at
		// that index.
		action.prepareToInsertRow(target, index, BEFORE, false);
		getAction().addAtomicAction(action);
		// A height of 0 or less adds no second action. For example, height 0 gives one atomic
		// action per tabular and height 20 gives two.
		if (height > 0) {
			action = new TabulaAction();
			action.prepareToSetRowGridHeight(target, index, height);
			getAction().addAtomicAction(action);
		}
	}
}
