package jet.rptservice.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.util.JFieldValueNLSManager;

/**
 * The engine of one report of a report set: it holds the report, its report center, and the
 * view engine of each view of the report that runs.
 */
public class JRSReportEngine {
	protected JetRptReport report;
	protected ReportCenter rptCenter;
	/**
	 * View name to its JReportEngine. It stays null until JRptSetEngine.prepareReportEngines
	 * writes the first entry directly, so every reader treats null as no running views.
	 */
	protected Hashtable htViewEngine;
	private JRptSetEngine rptSetEngine;

	protected JRSReportEngine() {
	}

	public JRSReportEngine(JetRptReport report, JRptSetEngine rptSetEngine) {
		this.report = report;
		this.rptSetEngine = rptSetEngine;
	}

	public JetRptReport getReport() {
		return report;
	}

	public JRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	public ReportCenter getReportCenter() {
		return rptCenter;
	}

	/** Called by the report center that this engine's report gets. */
	public void setReportCenter(ReportCenter center) {
		this.rptCenter = center;
	}

	/** The view engine of the named view, or null when the view does not run. */
	public JReportEngine getViewEngine(String viewName) {
		// Hashtable.get throws on a null key, so a null view name is answered with null before the
		// lookup.
		return htViewEngine == null || viewName == null ? null : (JReportEngine) htViewEngine.get(viewName);
	}

	/** The view engines of the running views. */
	public Vector getViewEngines() {
		return htViewEngine == null ? new Vector() : new Vector(htViewEngine.values());
	}

	/** The names of the running views. */
	public String[] getViewNames() {
		if (htViewEngine == null)
			return new String[0];
		Vector names = new Vector();
		for (Enumeration e = htViewEngine.keys(); e.hasMoreElements();)
			names.addElement(e.nextElement());
		// The names come in the table's enumeration order, not the report's view order.
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The field value NLS manager of the named view, as its view engine's communicator holds it. */
	public JFieldValueNLSManager getNLSManager(String viewName) {
		JReportEngine engine = getViewEngine(viewName);
		return engine == null ? null : ((JCommunicator) engine.getCommunicator()).getFieldNLSManager();
	}

	/**
	 * Gives the running view the style group the engine environment names for the report.
	 * 
	 * @return false when the view does not run or the report has no style group
	 */
	public boolean applyStyleNls(String viewName) {
		// The style group is looked up by the center's report name once a center is set, and by
		// the report's instance name before that.
		String rptName = rptCenter != null ? rptCenter.getRptName() : report.getInstName();
		String group = getRptSetEngine().getEngineEnv().getStyleGroup(rptName);
		if (getViewEngine(viewName) == null || group == null || group.length() == 0)
			return false;
		getRptSetEngine().setStyleGroup(rptName, viewName, group);
		return true;
	}

	/** Clears what the named view's engine holds of its last run. */
	public void clear(String viewName) {
		JReportEngine engine = getViewEngine(viewName);
		if (engine != null)
			engine.clear();
	}

	/** Frees the memory of each view engine and forgets them. */
	public void clearMem() {
		if (htViewEngine == null)
			return;
		for (Enumeration e = htViewEngine.elements(); e.hasMoreElements();)
			((JReportEngine) e.nextElement()).clearMem();
		// The table is emptied rather than set to null, so later views can still be added to it.
		htViewEngine.clear();
	}
}
