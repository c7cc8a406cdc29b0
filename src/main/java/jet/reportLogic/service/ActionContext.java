package jet.reportLogic.service;

import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * What an undo/redo stack entry keeps beside its action: the results of the action and the view
 * center it was done in.
 */
public class ActionContext {
	private ActionResult[] actionResults;
	private IReportViewCenter viewCenter;

	/**
	 * @param actionResults the results of the action; null for none
	 */
	public ActionContext(ActionResult[] actionResults, IReportViewCenter viewCenter) {
		// Null becomes an empty array so callers can loop without a null check. A given array is
		// stored as is, so later changes to it show through.
		this.actionResults = actionResults == null ? new ActionResult[0] : actionResults;
		this.viewCenter = viewCenter;
	}

	public ActionResult[] getActionResults() {
		return actionResults;
	}

	public IReportViewCenter getIReportViewCenter() {
		return viewCenter;
	}
}
