package jet.rptservice.design;

import java.util.HashMap;

import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;

/**
 * What a report set shows, taken before a run changes it, so that a failed or interrupted run can
 * put it back: the current report, and the status (open or closed) and current view of each
 * report.
 */
public class RptSetStatus {

	private String curReportId;
	private String[] reportNames;
	private HashMap statuses = new HashMap();
	private HashMap curViewNames = new HashMap();

	public RptSetStatus(JetRptReportSet rptSet) {
		curReportId = rptSet.getCurReportId();
		reportNames = rptSet.getAllReportsName();
		// A null name list leaves both maps empty; a name the set no longer resolves keeps its
		// place in reportNames but gets no map entries.
		for (int i = 0; reportNames != null && i < reportNames.length; i++) {
			JetRptReport report = rptSet.getReport(reportNames[i]);
			if (report != null) {
				// Boxed because HashMap holds only objects; getStatus unboxes it.
				statuses.put(reportNames[i], new Integer(report.getStatus()));
				curViewNames.put(reportNames[i], report.getCurViewName());
			}
		}
	}

	public String getCurReportId() {
		return curReportId;
	}

	/** The names of the reports the set held. */
	public String[] getReportNames() {
		// Never null, so callers can loop over the result directly.
		return reportNames == null ? new String[0] : reportNames;
	}

	/** The status the named report had; -1 when the set did not hold it. */
	public int getStatus(String rptName) {
		Integer status = (Integer) statuses.get(rptName);
		// Example: a name kept in reportNames whose report could not be got reads as -1 here.
		return status == null ? -1 : status.intValue();
	}

	/** The current view the named report had; null when the set did not hold it. */
	public String getCurViewName(String rptName) {
		return (String) curViewNames.get(rptName);
	}
}
