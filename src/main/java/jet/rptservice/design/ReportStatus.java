package jet.rptservice.design;

import jet.reportset.JetRptReport;

/**
 * What one report of a set shows: its status (open or closed) and its current view.
 */
public class ReportStatus {

	private String rptName;
	private int status;
	private String curViewName;

	/**
	 * The three values are copied once, so later changes to the report do not show here.
	 */
	public ReportStatus(JetRptReport report) {
		rptName = report.getInstName();
		status = report.getStatus();
		curViewName = report.getCurViewName();
	}

	public String getRptName() {
		return rptName;
	}

	public int getStatus() {
		return status;
	}

	public String getCurViewName() {
		return curViewName;
	}
}
