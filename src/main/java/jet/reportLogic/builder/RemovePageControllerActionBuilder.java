/*
 * Builds one OtherObjectAction that removes a page controller. It maps the controller's class to a
 * CreateOtherObjectActionBuilder type code, then passes that code with the report, the
 * controller's parent and the controller.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;

/**
 * Removes a page controller (a page start, page end or page breaker) from its container.
 */
public class RemovePageControllerActionBuilder extends RemovingActionBuilder {
	private Object report;
	private JetObject controller;

	public RemovePageControllerActionBuilder(Object report, Object controller) {
		this.report = report;
		this.controller = (JetObject) controller;
	}

	public Action build() {
		// Any controller that is neither a page start nor a page end gets the page breaker code.
		int type = controller instanceof JetRptPageStart ? CreateOtherObjectActionBuilder.OBJECT_TYPE_PAGE_START
				: controller instanceof JetRptPageEnd ? CreateOtherObjectActionBuilder.OBJECT_TYPE_PAGE_END
				: CreateOtherObjectActionBuilder.OBJECT_TYPE_PAGE_BREAKER;
		OtherObjectAction action = new OtherObjectAction();
		// The parent is read when build runs, not when the builder is made.
		action.prepareToRemove(type, report, controller.getParent(), controller);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
