package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.util.IntVector;

/**
 * Deletes a group of rows of a tabular. The tabular's original object, when it is another one,
 * gets the same change.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class DeleteTabulaRowGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private IntVector group;

	public DeleteTabulaRowGroupBuilder(Object report, Object tabular, IntVector group) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		// The group is not copied, so changes made to it before build reach both deletes.
		this.group = group;
	}

	public Action build() {
		build(tabular);
		// When the original is the tabular itself, only one delete is added.
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		action.prepareToDeleteRowGroup(target, group);
		getAction().addAtomicAction(action);
	}
}
