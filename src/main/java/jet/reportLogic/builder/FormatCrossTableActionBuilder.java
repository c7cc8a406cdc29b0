/*
 * Queues a format of an existing crosstab: build prepares one CrosstableAction with the crosstab
 * and the CrosstableInfo, adds it to the Action held by EditingActionBuilder, which reports
 * builder type 4, and returns that Action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.objectInfo.CrosstableInfo;

/**
 * Formats a crosstab as the given CrosstableInfo describes it.
 */
public class FormatCrossTableActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crosstab;
	private CrosstableInfo info;

	public FormatCrossTableActionBuilder(Object report, Object crosstab, CrosstableInfo info) {
		this.report = report == null ? null : (IReport) report;
		// An object that is not a JetRptCTCrossTab fails here with ClassCastException, before
		// build runs; a null passes the cast.
		this.crosstab = (JetRptCTCrossTab) crosstab;
		this.info = info;
	}

	public Action build() {
		CrosstableAction action = new CrosstableAction();
		action.prepareToFormat(crosstab, info);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
