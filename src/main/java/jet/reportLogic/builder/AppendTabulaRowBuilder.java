package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Appends a row to a tabular. The tabular's original object, when it is another one, gets the
 * same change.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class AppendTabulaRowBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;

	public AppendTabulaRowBuilder(Object report, Object tabular) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		// Looked up once, when the builder is made; when it is the tabular itself, only one action
		// is built.
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
	}

	public Action build() {
		build(tabular);
		// Compared by identity: a separate original gets its own append, so both keep the same
		// rows.
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	/**
	 * One action per target, queued in order: the given tabular first, then its original.
	 */
	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		action.prepareToAppendRow(target);
		getAction().addAtomicAction(action);
	}
}
