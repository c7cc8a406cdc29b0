package jet.rptservice.api;

import jet.reportset.JetRptReportSet;

/**
 * A report set a parameter environment reads directly, as its caller hands it in.
 */
public interface RptSetDirectInfo {
	/**
	 * Called each time the report set is needed; RptSetFullInfo keeps no reference to the set
	 * itself.
	 */
	JetRptReportSet getReportSet();
}
