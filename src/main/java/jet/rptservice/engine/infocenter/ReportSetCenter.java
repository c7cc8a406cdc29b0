package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.Vector;

import jet.reportset.DataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;

/**
 * Holds what a running report set knows: its engine, the report set, the report center of
 * each report it runs, and the data set center of each data set its views use.
 */
public class ReportSetCenter {
	private JRptSetEngine rptSetEngine;
	private JetRptReportSet rptSet;
	private String rptSetName;
	private Hashtable reportCenters = new Hashtable();
	private Vector reportNames = new Vector();
	private Hashtable dataSetCenters = new Hashtable();
	private int serialNo = 0;

	public ReportSetCenter(JRptSetEngine rptSetEngine, JetRptReportSet rptSet, String rptSetName) {
		this.rptSetEngine = rptSetEngine;
		this.rptSet = rptSet;
		this.rptSetName = rptSetName;
	}

	public JRptSetEngine getRptSetEngine() {
		return rptSetEngine;
	}

	public JetRptReportSet getRptSet() {
		return rptSet;
	}

	/** The report set's file name, without its folders. */
	public String getRptSetName() {
		return rptSetName;
	}

	/** A number no earlier call of this set gave: the ids of raw data of the set's views. */
	public synchronized int getSerialNo() {
		return ++serialNo;
	}

	/** The index of the set in the saved result (RSD) it runs on. */
	public int getRsdIndex() {
		return rptSetEngine.getRSDIndex();
	}

	/** The query driver of the data source, or null when the run set none for it. */
	public String getDataDriver(String dataSourceName) {
		return rptSetEngine.getDataDriver(dataSourceName);
	}

	/** The engines of the sub report sets the opened views run. */
	public JSubRptSetEngine[] getAllSubRptSetEngines() {
		Vector engines = new Vector();
		ReportCenter[] centers = getReportCenters();
		for (int i = 0; i < centers.length; i++) {
			ReportViewCenter[] views = centers[i].getReportViewCenters();
			for (int j = 0; j < views.length; j++) {
				JSubRptSetEngine[] subs = views[j].getAllSubRptSetEngine();
				for (int k = 0; subs != null && k < subs.length; k++) {
					if (!engines.contains(subs[k]))
						engines.addElement(subs[k]);
				}
			}
		}
		return (JSubRptSetEngine[]) engines.toArray(new JSubRptSetEngine[engines.size()]);
	}

	// ---- reports

	/** Takes in the report center of the named report, and becomes its report set center. */
	public void setReportCenter(String rptName, ReportCenter center) {
		if (!reportCenters.containsKey(rptName))
			reportNames.addElement(rptName);
		reportCenters.put(rptName, center);
		center.setRptSetCenter(this);
	}

	public ReportCenter getReportCenter(String rptName) {
		return rptName == null ? null : (ReportCenter) reportCenters.get(rptName);
	}

	/** The report centers, in the order the reports were taken in. */
	public ReportCenter[] getReportCenters() {
		ReportCenter[] centers = new ReportCenter[reportNames.size()];
		for (int i = 0; i < centers.length; i++)
			centers[i] = (ReportCenter) reportCenters.get(reportNames.elementAt(i));
		return centers;
	}

	public String[] getReportNames() {
		return (String[]) reportNames.toArray(new String[reportNames.size()]);
	}

	/** The view center of the report's view, or null when either is not opened. */
	public ReportViewCenter getReportViewCenter(String rptName, String viewName) {
		ReportCenter center = getReportCenter(rptName);
		return center == null ? null : center.getReportViewCenter(viewName);
	}

	// ---- data sets

	public DataSetCenter getDataSetCenter(String dataSetName) {
		return dataSetName == null ? null : (DataSetCenter) dataSetCenters.get(dataSetName);
	}

	/** The names of the data sets that have a center. */
	public String[] getDataSetNames() {
		return (String[]) dataSetCenters.keySet().toArray(new String[dataSetCenters.size()]);
	}

	/** Drops the center of the named data set. */
	public void clearDataSetCenter(String dataSetName) {
		dataSetCenters.remove(dataSetName);
	}

	/** Gives each data set that the view uses a center, when it has none yet. */
	public void refreshDataSetCenter(ReportViewCenter viewCenter) {
		Vector used = viewCenter.getUsedDataSet();
		for (int i = 0; i < used.size(); i++) {
			DataSet dataSet = (DataSet) used.elementAt(i);
			if (!dataSetCenters.containsKey(dataSet.getName()))
				dataSetCenters.put(dataSet.getName(), new DataSetCenter(this, dataSet));
		}
	}

	/**
	 * The names of the data sets the opened views use, of the current report (scope 0), of the
	 * opened reports (1) or of all reports (2) of the set.
	 */
	public Vector getUsedDataSet(int scope) {
		String[] names;
		if (scope == 0) {
			names = new String[] { rptSet.getCurReportId() };
		} else if (scope == 1) {
			names = rptSet.getOpenedRptNames();
		} else {
			names = rptSet.getAllReportsName();
		}
		if (names == null)
			names = new String[0];
		Vector[] views = new Vector[names.length];
		for (int i = 0; i < names.length; i++) {
			views[i] = new Vector();
			ReportCenter center = getReportCenter(names[i]);
			String[] viewNames = center == null ? new String[0] : center.getViewNames();
			for (int j = 0; j < viewNames.length; j++)
				views[i].addElement(viewNames[j]);
		}
		return getUsedDataSet(names, views);
	}

	/**
	 * The data sets that the given views of the given reports use, each once, in the order the
	 * views name them; entry i of viewNames holds the view names of rptNames[i].
	 */
	public Vector getUsedDataSet(String[] rptNames, Vector[] viewNames) {
		Vector names = new Vector();
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; viewNames[i] != null && j < viewNames[i].size(); j++) {
				ReportViewCenter center = getReportViewCenter(rptNames[i], (String) viewNames[i].elementAt(j));
				if (center == null)
					continue;
				Vector used = center.getUsedDataSet();
				for (int k = 0; k < used.size(); k++) {
					String name = ((DataSet) used.elementAt(k)).getName();
					if (!names.contains(name))
						names.addElement(name);
				}
			}
		}
		return names;
	}
}
