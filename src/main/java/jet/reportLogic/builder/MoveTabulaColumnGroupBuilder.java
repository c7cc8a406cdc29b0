package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Moves a column group of a tabular to the place of another; the groups are known by name. The
 * tabular's original object, when it is another one, gets the same change.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class MoveTabulaColumnGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private Object columnGroup;
	private Object refColumnGroup;

	public MoveTabulaColumnGroupBuilder(Object report, Object tabular, Object columnGroup, Object refColumnGroup) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.columnGroup = columnGroup;
		this.refColumnGroup = refColumnGroup;
	}

	public Action build() {
		build(tabular);
		// The shown tabular is changed before its original.
		if (originalTabular != tabular) {
			build(originalTabular);
		}
		return getAction();
	}

	private void build(JetRptTabular target) {
		TabulaAction action = new TabulaAction();
		// The same two group objects are given to the moves of both tabulars.
		action.prepareToMoveColumnGroup(target, columnGroup, refColumnGroup);
		getAction().addAtomicAction(action);
	}
}
