package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * Sets the width of the aggregate titles of a dimension of a crosstab. The crosstab's original object, when it is
 * another one, gets the same change.
 */
public class SetCTAggTitleWidthBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int dimension;
	private int width;

	public SetCTAggTitleWidthBuilder(Object report, Object crossTab, int dimension, int width) {
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		// The original is resolved at construction, not at build time.
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		this.dimension = dimension;
		this.width = width;
	}

	/**
	 * The crosstab goes first, then its original when that is a different object. Both get the
	 * same dimension and width.
	 */
	public Action build() {
		build(crossTab);
		if (originalCrossTab != crossTab) {
			build(originalCrossTab);
		}
		return getAction();
	}

	private void build(JetRptCTCrossTab target) {
		CrosstableAction action = new CrosstableAction();
		action.prepareToSetAggTitleWidth(target, dimension, width);
		getAction().addAtomicAction(action);
	}
}
