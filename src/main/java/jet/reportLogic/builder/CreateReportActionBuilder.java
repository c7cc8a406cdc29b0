package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;

/**
 * Builds the creation of an empty report.
 */
public class CreateReportActionBuilder extends CreatingActionBuilder {
	private String rptName;
	private String format;

	/**
	 * @param format the description the report is created with
	 */
	public CreateReportActionBuilder(String rptName, String format) {
		this.rptName = rptName;
		this.format = format;
	}

	public Action build() {
		ReportAction action = new ReportAction();
		// The name comes first, then the format the report is created with.
		action.prepareToCreate(rptName, format);
		getAction().addAtomicAction(action);
		return getAction();
	}
}
