/*
 * Queues one undoable edit that sets the CSSFileName property of the given view to the supplied
 * file name. The view is passed both as the view and as the edited object.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptView;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

public class SetCSSORStyleGroupBuilder extends EditingPropertyActionBuilder {

	private IReport report;

	private JetRptView view;

	private String cssFileName;

	public SetCSSORStyleGroupBuilder(Object report, Object orig,
			 String cssFileName) {
		this.report = report == null ? null : (IReport) report;
		this.view = (JetRptView) orig;
		this.cssFileName = cssFileName;
	}

	public Action build() {

		PropertyAction pAction = new PropertyAction();
		pAction.prepareToEditProperty(this.view, this.view, "CSSFileName",
				this.cssFileName, false);
		this.getAction().addAtomicAction(pAction);

		return getAction();
	}

}
