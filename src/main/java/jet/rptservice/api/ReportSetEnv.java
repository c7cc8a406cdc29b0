package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * One report set of a bursting result: its name and reports, the template, the rows of each
 * data set, and the values the parameter forms were filled with.
 */
public interface ReportSetEnv {
	String getReportSetName();

	String[] getReportNames();

	RptSetProvidor getRptSetProvidor();

	ResultSetProvidor getResultSetProvidor(String dataSetName);

	/** The values given to a parameter of a form of the report. */
	String[] getParameterFormValue(String reportName, String formKey, String paramName);

	/** Hands out the report set template. */
	interface RptSetProvidor {
		JetRptReportSet getReportSet();
	}
}
