package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Moves a row group of a tabular to the place of another; the groups are known by name. The
 * tabular's original object, when it is another one, gets the same change.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class MoveTabulaRowGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private Object rowGroup;
	private Object refRowGroup;

	public MoveTabulaRowGroupBuilder(Object report, Object tabular, Object rowGroup, Object refRowGroup) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.rowGroup = rowGroup;
		this.refRowGroup = refRowGroup;
	}

	public Action build() {
		build(tabular);
		// The check is by identity. When getOriginalObject gives back the tabular itself, the move
		// is added once, not twice.
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	/**
	 * Each call adds one atomic action, so the tabular's move comes before its original's.
	 */
	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		action.prepareToMoveRowGroup(target, rowGroup, refRowGroup);
		getAction().addAtomicAction(action);
	}
}
