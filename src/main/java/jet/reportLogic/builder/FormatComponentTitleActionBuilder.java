package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;

/**
 * Formats the title of a component (a table, a crosstab, a chart) as the given display info
 * describes it.
 */
public class FormatComponentTitleActionBuilder extends EditingActionBuilder {
	private IReport report;
	private JRObjectTemplate component;
	private DisplayFieldInfo titleInfo;

	public FormatComponentTitleActionBuilder(Object report, Object component, DisplayFieldInfo titleInfo) {
		// A report that is not an IReport fails here with ClassCastException; null stays null.
		this.report = report == null ? null : (IReport) report;
		this.component = (JRObjectTemplate) component;
		this.titleInfo = titleInfo;
	}

	public Action build() {
		FieldAction action = new FieldAction();
		// Only the given component is formatted. Its original object, if any, is not.
		action.prepareToFormatComponentTitle(component, titleInfo);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
