/*
 * Builds an Action with a single OtherObjectAction that removes a subreport from its parent.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptSubReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;

public class RemoveSubReportActionBuilder extends RemovingActionBuilder {

	private IReport report;
	private JetRptSubReport subReport;

	public RemoveSubReportActionBuilder(Object report, Object subReport) {
		this.report = (report == null) ? null : (IReport) report;
		this.subReport = (JetRptSubReport) subReport;
	}

	public Action build() {
		OtherObjectAction ac = new OtherObjectAction();
		// 67 is the code the other removal builders assign to JRObjectTemplate, so the subreport
		// is removed through that same action type.
		ac.prepareToRemove(67, report,
				subReport.getParent(), subReport);
		getAction().addAtomicAction(ac);
		return getAction();
	}
}
