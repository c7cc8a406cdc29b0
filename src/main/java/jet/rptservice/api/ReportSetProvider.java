package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * Hands a run the report sets it names (linked and sub report sets) from wherever the caller
 * keeps them, instead of their files.
 */
public interface ReportSetProvider {
	/**
	 * Given the name of a linked or sub report set, returns the template to run.
	 */
	JetRptReportSet getReportSet(String rptSetName);
}
