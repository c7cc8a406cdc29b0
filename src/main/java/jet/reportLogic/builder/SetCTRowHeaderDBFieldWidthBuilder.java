package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * Sets the width of a row header field of a crosstab. The crosstab's original object, when it is
 * another one, gets the same change.
 */
public class SetCTRowHeaderDBFieldWidthBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int index;
	private int width;

	public SetCTRowHeaderDBFieldWidthBuilder(Object report, Object crossTab, int index, int width) {
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		// The original is resolved at construction, not at build time.
		this.originalCrossTab = (JetRptCTCrossTab) getOriginalObject(this.report, this.crossTab);
		this.index = index;
		this.width = width;
	}

	/**
	 * The crosstab goes first, then its original when that is a different object. Both get the
	 * same index and width.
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
		action.prepareToSetRowHeaderDBFieldWidth(target, index, width);
		getAction().addAtomicAction(action);
	}
}
