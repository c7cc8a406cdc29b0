/*
 * Wraps setting the current values of a report object, within the given view center, into one
 * queued SetCurrentValueAction. The values list and view center are handed over as passed, and
 * build returns the shared action that holds it.
 */
package jet.reportLogic.builder;

import java.util.List;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.SetCurrentValueAction;
import jet.rptservice.api.infocenter.IReportViewCenter;

public class SetCurrentValueActionBuilder extends EditingActionBuilder {

	private IReport report;

	private JetRptObject object;

	private List values;

	private IReportViewCenter viewCenter;

	public SetCurrentValueActionBuilder(Object report, Object object,
			List values, IReportViewCenter viewCenter) {
		this.report = report == null ? null : (IReport) report;
		this.object = (JetRptObject) object;
		this.values = values;
		this.viewCenter = viewCenter;
	}

	public Action build() {
		SetCurrentValueAction act = new SetCurrentValueAction();
		act.prepareToSetCurrentValue(this.object, this.values, this.viewCenter);
		this.getAction().addAtomicAction(act);
		return this.getAction();
	}

}
