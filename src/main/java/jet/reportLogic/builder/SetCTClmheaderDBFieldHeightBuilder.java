package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * Sets the height of a column header field of a crosstab. The crosstab's original object, when it is
 * another one, gets the same change.
 */
public class SetCTClmheaderDBFieldHeightBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int index;
	private int height;

	public SetCTClmheaderDBFieldHeightBuilder(Object report, Object crossTab, int index, int height) {
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		// The original is resolved at construction, not at build time.
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		this.index = index;
		this.height = height;
	}

	/**
	 * The crosstab goes first, then its original when that is a different object. Both get the
	 * same index and height.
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
		action.prepareToSetClmHeaderDBFieldHeight(target, index, height);
		getAction().addAtomicAction(action);
	}
}
