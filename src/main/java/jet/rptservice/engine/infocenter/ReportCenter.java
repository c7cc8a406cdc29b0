package jet.rptservice.engine.infocenter;

import java.util.Hashtable;

import jet.reportset.JetRptReport;
import jet.rptservice.engine.JRSReportEngine;

/**
 * Holds what one report of a report set knows while it runs: its report engine, the report
 * set center it belongs to, and the view center of each of its opened views.
 */
public class ReportCenter {
	private JRSReportEngine rptEngine;
	private String rptName;
	private ReportSetCenter rptSetCenter;
	private Hashtable viewCenters = new Hashtable();
	private Hashtable missedNoShared = new Hashtable();
	private Hashtable missedShared = new Hashtable();

	/** Creates the center of a report and hands it to the report engine, which reaches it again. */
	public ReportCenter(JRSReportEngine rptEngine, String rptName) {
		this.rptEngine = rptEngine;
		this.rptName = rptName;
		// The engine receives this center before any report set center takes it in. Until then
		// getRptSetCenter returns null.
		rptEngine.setReportCenter(this);
	}

	public String getRptName() {
		return rptName;
	}

	/** The report this center runs, as the report engine holds it. */
	public JetRptReport getReport() {
		// The report is read through the engine each time, so it follows whatever report the
		// engine holds.
		return rptEngine.getReport();
	}

	public ReportSetCenter getRptSetCenter() {
		return rptSetCenter;
	}

	/** Set by the report set center when it takes this center in. */
	void setRptSetCenter(ReportSetCenter rptSetCenter) {
		this.rptSetCenter = rptSetCenter;
	}

	/** The view center of the named view, or null when the view is not opened. */
	public ReportViewCenter getReportViewCenter(String viewName) {
		// A null name gives null here, because a Hashtable lookup would throw on a null key.
		return viewName == null ? null : (ReportViewCenter) viewCenters.get(viewName);
	}

	/** The view centers of the opened views. */
	public ReportViewCenter[] getReportViewCenters() {
		// The order follows the Hashtable and is not the order the views were opened.
		return (ReportViewCenter[]) viewCenters.values().toArray(new ReportViewCenter[viewCenters.size()]);
	}

	/** The names of the opened views. */
	public String[] getViewNames() {
		return (String[]) viewCenters.keySet().toArray(new String[viewCenters.size()]);
	}

	/** Takes in the view center of the named view, in place of any earlier one. */
	public void setReportViewCenter(String viewName, ReportViewCenter center) {
		// A null center removes the view, since a Hashtable cannot hold null.
		if (center == null)
			viewCenters.remove(viewName);
		else
			viewCenters.put(viewName, center);
	}

	/**
	 * Why the engine of the named sub report, which runs a report set of its own, could not be
	 * made; null when nothing went wrong.
	 */
	public Exception getMissedNoSharedSubReportException(String subReportName) {
		return (Exception) missedNoShared.get(subReportName);
	}

	public void setMissedNoSharedSubReportException(String subReportName, Exception ex) {
		// Hashtable rejects null, so both the name and the exception must be non-null.
		missedNoShared.put(subReportName, ex);
	}

	/**
	 * Why the engine of a sub report that runs the shared report set of that full name (path and
	 * name) could not be made; null when nothing went wrong.
	 */
	public Exception getMissedSharedSubReportException(String rptSetName) {
		return (Exception) missedShared.get(rptSetName);
	}

	public void setMissedSharedSubReportException(String rptSetName, Exception ex) {
		// Hashtable rejects null, so both the name and the exception must be non-null.
		missedShared.put(rptSetName, ex);
	}
}
