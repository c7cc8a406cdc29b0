package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * Sets the height of the aggregate fields at a place of a crosstab. The crosstab's original object, when it is
 * another one, gets the same change.
 */
public class SetCTAggFieldHeightBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int dimension;
	private int position;
	private int height;

	public SetCTAggFieldHeightBuilder(Object report, Object crossTab, int dimension, int position, int height) {
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		// The original is resolved at construction, so it is the object in place then, not at
		// build time.
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		this.dimension = dimension;
		this.position = position;
		this.height = height;
	}

	/**
	 * The crosstab goes first, then its original when that is a different object. Both get the
	 * same dimension, position and height.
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
		action.prepareToSetAggFieldHeight(target, dimension, position, height);
		getAction().addAtomicAction(action);
	}
}
