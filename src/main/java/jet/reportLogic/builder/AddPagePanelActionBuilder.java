/*
 * Wraps one page-panel add in the builder's Action: build prepares a PagePanelAction with the
 * report and the panel, appends it, and returns that Action.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.PagePanelAction;

/**
 * Adds a page panel to a report.
 */
public class AddPagePanelActionBuilder extends InsertingActionBuilder {
	private Object report;
	private Object pagePanel;

	public AddPagePanelActionBuilder(Object report, Object pagePanel) {
		this.report = report;
		this.pagePanel = pagePanel;
	}

	public Action build() {
		PagePanelAction action = new PagePanelAction();
		action.prepareToAdd(report, pagePanel);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
