/*
 * Builds an Action holding one ReportAction that removes a report from a report set.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

public class RemoveReportActionBuilder extends RemovingActionBuilder {
	private JetRptReportSet reportSet;
	private JetRptReport report;

	public RemoveReportActionBuilder(Object reportSet, Object report) {
		// Both arguments are cast directly, so a wrong type throws ClassCastException here, while
		// null passes the cast.
		this.reportSet = (JetRptReportSet) reportSet;
		this.report = (JetRptReport) report;
	}

	public Action build() {
		ReportAction ac = new ReportAction();
		ac.prepareToRemove(reportSet, report);
		getAction().addAtomicAction(ac);
		return getAction();
	}
}
