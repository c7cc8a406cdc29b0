package jet.rptservice.api.infocenter;

import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;

/**
 * Hands the actions of a running report set the centers they work on: the report set center,
 * the center of each report and of each of its views, and the center of each data set.
 */
public interface InfoCenterProvider {
	/**
	 * The center of the whole report set the actions run on.
	 */
	ReportSetCenter getRptSetCenter();

	/**
	 * The center of the named data set, which the reports of the set draw their data from.
	 */
	IDataSetCenter getDataSetCenter(String dataSetName);

	/** @return the report's center, or null when the report is not opened */
	ReportCenter getReportCenter(String rptName);

	/** @return the center of the report's view, or null when either is not opened */
	ReportViewCenter getReportViewCenter(String rptName, String viewName);
}
