package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Sets the total height of a tabular. The tabular's original object, when it is another one, gets
 * the same change.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class ChangeTabulaTotalHeightBuider extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int height;

	public ChangeTabulaTotalHeightBuider(Object report, Object tabular, int height) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		// The same height goes to both tabulars, unchanged.
		this.height = height;
	}

	public Action build() {
		build(tabular);
		// Compared by identity: a separate original gets its own action, queued after the given
		// tabular's, so both end at the same height.
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		action.prepareToChangeTotalHeight(target, height);
		getAction().addAtomicAction(action);
	}
}
