/*
 * Queues insertion of a report into a report set: build prepares one ReportAction with both
 * objects and adds it to the Action of InsertingActionBuilder.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;

/**
 * Inserts a report into a report set, after its other reports.
 */
public class InsertReportActionBuilder extends InsertingActionBuilder {
	private Object reportSet;
	private Object report;

	public InsertReportActionBuilder(Object reportSet, Object report) {
		this.reportSet = reportSet;
		this.report = report;
	}

	@Override
	public Action build() {
		ReportAction action = new ReportAction();
		// The index -1 places the report after the set's other reports.
		action.prepareToInsert(reportSet, report, -1);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
