package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Sets the width of a grid column of a tabular. The tabular's original object, when it is another
 * one, gets the same change.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class SetTabulaClmGridWidthBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int column;
	private int width;

	public SetTabulaClmGridWidthBuilder(Object report, Object tabular, int column, int width) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.column = column;
		this.width = width;
	}

	/**
	 * The tabular goes first, then its original when that is a different object. Both get the same
	 * column and width.
	 */
	public Action build() {
		build(tabular);
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		// The column index and width are passed on as given, with no range check here.
		action.prepareToSetColumnGridWidth(target, column, width);
		getAction().addAtomicAction(action);
	}
}
