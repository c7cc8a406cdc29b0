/*
 * Removes a page panel from the report by building one PagePanelAction, which build appends to the
 * builder's Action before returning that Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;

/**
 * Removes a page panel from a report.
 */
public class RemovePagePanelActionBuilder extends RemovingActionBuilder {
	private Object report;
	private Object pagePanel;

	public RemovePagePanelActionBuilder(Object report, Object pagePanel) {
		this.report = report;
		this.pagePanel = pagePanel;
	}

	public Action build() {
		PagePanelAction action = new PagePanelAction();
		action.prepareToRemove(report, pagePanel);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
