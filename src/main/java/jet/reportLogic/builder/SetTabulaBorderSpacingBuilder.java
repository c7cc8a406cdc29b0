package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * Sets the horizontal and vertical border spacing of a tabular. The tabular's original object,
 * when it is another one, gets the same change.
 *
 * @see jet.reportLogic.action.TabulaAction
 */
public class SetTabulaBorderSpacingBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private int hSpacing;
	private int vSpacing;

	public SetTabulaBorderSpacingBuilder(Object report, Object tabular, int hSpacing, int vSpacing) {
		this.report = report == null ? null : (IReport) report;
		this.tabular = (JetRptTabular) tabular;
		this.originalTabular = (JetRptTabular) getOriginalObject(this.report, this.tabular);
		this.hSpacing = hSpacing;
		this.vSpacing = vSpacing;
	}

	/**
	 * The tabular goes first, then its original when that is a different object, compared by
	 * identity.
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
		// Both spacings go in one atomic action, so horizontal and vertical always change
		// together.
		action.prepareToSetBorderSpacing(target, hSpacing, vSpacing);
		getAction().addAtomicAction(action);
	}
}
