package jet.rptservice.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.dataengine.api.DSException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.util.QueryParameterProvider;
import jet.universe.tools.UniverseTools;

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
	/**
	 * The counter starts at 0, so the first serial number given is 1.
	 */
	private int serialNo = 0;
	private Hashtable dataSetInfos = new Hashtable();
	private Hashtable queryParams = new Hashtable();
	private Hashtable avlGroupFields = new Hashtable();
	private Hashtable javaFormulaClasses = new Hashtable();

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
		// The pre-increment runs under the object's lock, so two threads never get the same
		// number.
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
		// Each engine is listed once (by equals), in report order, then view order.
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
		// Names are kept in a separate vector because the Hashtable keeps no order. Setting a name
		// again replaces the center but keeps its first position.
		if (!reportCenters.containsKey(rptName))
			reportNames.addElement(rptName);
		reportCenters.put(rptName, center);
		// The back link is set here, so a report center has no set center until it is taken in.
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

	/** Gives each data set that the view uses a center, when it has none yet, and adds the names the view uses of it. */
	public void refreshDataSetCenter(ReportViewCenter viewCenter) {
		Vector used = viewCenter.getUsedDataSet();
		for (int i = 0; i < used.size(); i++) {
			DataSet dataSet = (DataSet) used.elementAt(i);
			// An existing center is kept and only gains names. Names collected from earlier views
			// stay until clear.
			if (!dataSetCenters.containsKey(dataSet.getName()))
				dataSetCenters.put(dataSet.getName(), new DataSetCenter(this, dataSet));
			((DataSetCenter) dataSetCenters.get(dataSet.getName())).refresh(viewCenter);
		}
	}

	/**
	 * The names of the data sets the opened views use, of the current report (scope 0), of the
	 * opened reports (1) or of all reports (2) of the set.
	 */
	public Vector getUsedDataSet(int scope) {
		String[] names;
		if (scope == 0) {
			// Scope 0 uses the current report id as the report name.
			names = new String[] { rptSet.getCurReportId() };
		} else if (scope == 1) {
			names = rptSet.getOpenedRptNames();
		} else {
			// Any scope other than 0 or 1 is taken as all reports.
			names = rptSet.getAllReportsName();
		}
		if (names == null)
			names = new String[0];
		Vector[] views = new Vector[names.length];
		for (int i = 0; i < names.length; i++) {
			views[i] = new Vector();
			ReportCenter center = getReportCenter(names[i]);
			// A report without a center contributes no views.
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
			// viewNames must be at least as long as rptNames; a null entry is skipped.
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

	// ---- parameters

	/**
	 * What the center keeps of the named data set (the parameters it uses), made on first use;
	 * null when the set has no such data set and none was kept.
	 */
	public synchronized DataSetInfo getDataSetInfo(String dataSetName) {
		if (dataSetName == null)
			return null;
		DataSetInfo info = (DataSetInfo) dataSetInfos.get(dataSetName);
		// An info is made only while the set holds the data set. Once made, it is kept.
		if (info == null && rptSet.getDataSet(dataSetName) != null) {
			info = new DataSetInfo(this, dataSetName);
			dataSetInfos.put(dataSetName, info);
		}
		return info;
	}

	/** The names (upper case) of the parameters the data set uses, as kept by its info. */
	public String[] getDataSetParamsWithCache(String dataSetName) {
		DataSetInfo info = getDataSetInfo(dataSetName);
		// null means the data set is unknown; a data set without parameters gives an empty array.
		if (info == null)
			return null;
		Vector used = info.getUsedParameter();
		return (String[]) used.toArray(new String[used.size()]);
	}

	/** The names (upper case) of the parameters the data set uses, read from it now. */
	public String[] getDataSetParameters(String dataSetName) {
		JetRptDataSet dataSet = rptSet.getDataSet(dataSetName);
		if (dataSet == null)
			return null;
		Hashtable params = ObjectLogicFactory.getDataSetLogic().getParametersInDataset(dataSet, false);
		// Unlike the cached path, a data set for which no parameter table comes back gives null
		// here, not an empty array.
		if (params == null)
			return null;
		Vector names = new Vector();
		for (Enumeration e = params.keys(); e.hasMoreElements();)
			names.addElement(((String) e.nextElement()).toUpperCase());
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The names (upper case) of the parameters the query of the data set uses. */
	public String[] getQueryParameters(String dataSetName) throws JRScheduleException {
		JetRptDataSet dataSet = rptSet.getDataSet(dataSetName);
		if (dataSet == null)
			return null;
		return getQueryParamsWithCache(dataSet.getDataSourceName(), dataSet.getQueryName());
	}

	/**
	 * The names (upper case) of the parameters the query of the data source uses, with the where
	 * portion the engine gives it, read from the catalog once; null when the query has none.
	 *
	 * @throws JRScheduleException when the query cannot be found or parsed
	 */
	public String[] getQueryParamsWithCache(String dataSourceName, String queryName) throws JRScheduleException {
		// A missing data source or query name gives null, and nothing is cached.
		if (dataSourceName == null || queryName == null)
			return null;
		KeyDataSourceQuery key = new KeyDataSourceQuery(dataSourceName, queryName);
		// The lock on the map is held through the catalog read, so each key is read once even
		// under concurrent calls.
		synchronized (queryParams) {
			if (!queryParams.containsKey(key)) {
				String[] names;
				try {
					names = new QueryParameterProvider(rptSetEngine.getEngineEnv(), true).getQueryParamNames(
							rptSetEngine.getUniverse(), dataSourceName, queryName);
				} catch (DSException e) {
					throw new JRScheduleException(e);
				}
				// A null result is not stored, so the next call asks the catalog again.
				if (names == null)
					return null;
				String[] upper = new String[names.length];
				for (int i = 0; i < names.length; i++)
					upper[i] = names[i].toUpperCase();
				// The upper-cased array itself is cached and handed to every caller, so callers
				// must not change it.
				queryParams.put(key, upper);
			}
			return (String[]) queryParams.get(key);
		}
	}

	/**
	 * The fields of the query of the data source that groups may be made on, read from the
	 * catalog once; each call gets its own copy.
	 */
	public Vector getAvlGroupFields(String dataSourceName, String queryName) {
		KeyDataSourceQuery key = new KeyDataSourceQuery(dataSourceName, queryName);
		synchronized (avlGroupFields) {
			Vector fields = (Vector) avlGroupFields.get(key);
			if (fields == null) {
				fields = UniverseTools.getAvlGroupFields(rptSetEngine.getUniverse(), dataSourceName, queryName);
				avlGroupFields.put(key, fields);
			}
			// Each caller gets a copy, so changing it leaves the cached list as it was.
			return new Vector(fields);
		}
	}

	// ---- formulas

	/**
	 * A new object of the catalog formulas of the data source; the class is loaded from the
	 * catalog once. Null (the failure logged) when the formulas cannot be loaded.
	 */
	public JavaFormula getJavaFormula(String dataSourceName) {
		try {
			Class clazz = (Class) javaFormulaClasses.get(dataSourceName);
			if (clazz == null) {
				JavaFormula loaded = rptSetEngine.getUniverse().loadJavaFormula(dataSourceName);
				javaFormulaClasses.put(dataSourceName, loaded.getClass());
				// Only the first call returns the loaded object itself. Later calls make a new
				// instance of the kept class, which needs a public no-argument constructor.
				return loaded;
			}
			return (JavaFormula) clazz.newInstance();
		} catch (Exception e) {
			// Any failure, in loading or in making an instance, is logged and yields null.
			JRLog.error(2, e);
			return null;
		}
	}

	/**
	 * Gives the formula what the set's run knows: the user, the language, and the values of the
	 * set's parameters (a report engine then sets those of its own view).
	 */
	public void prepareJavaFormula(JavaFormula jfml) {
		if (jfml == null)
			return;
		String userName = rptSetEngine.getUserName();
		if (userName != null)
			jfml.__sys__USERNAME(new DbChar(userName));
		if (rptSetEngine.getLocale() != null)
			jfml.LOCAL_LANGUAGE(rptSetEngine.getLocale().toString());
		Hashtable params = rptSetEngine.getParamsBuffer();
		// With no parameter values, setParameters is not called, and the formula keeps what it
		// held.
		if (params != null && !params.isEmpty()) {
			Hashtable values = new Hashtable(params.size());
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				Object value = ((ParamDesc) params.get(key)).getValue();
				// Parameters without a value are left out, since a Hashtable cannot hold null.
				if (value != null)
					values.put(key, value);
			}
			jfml.setParameters(values);
		}
	}
}
