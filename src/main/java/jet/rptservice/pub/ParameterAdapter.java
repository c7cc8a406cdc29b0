package jet.rptservice.pub;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.cs.jacl.SecurityData;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.exception.InvalidParameterException;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.server.api.SecurityContext;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUUniverse;
import jet.util.ImportParamValues;
import jet.util.ValueListFetcherContextImpl;

/**
 * The parameters of the report views a report set runs: their standard descriptions (the
 * original buffer), the copies the run works on (the parameter buffer), what each view uses
 * (parameters, data sets, queries, group parameter queries, sub report parameters), and the
 * adapters of the sub report sets, which share the buffers. It initializes the parameters the
 * views use, gives them their value lists, and hands them to the run.
 */
public class ParameterAdapter {

	private KeyReportView[] allReportViews;
	private Hashtable oriBuff = new Hashtable();
	private Hashtable paramBuff = new Hashtable();

	private JetUUniverse universe;
	private String userName;
	private SecurityContext securityContext;
	private SecurityData securityData;
	private int limitedRecNum;
	private Locale locale;
	private JDataService dataService;
	private CatalogKey catalogKey;
	private IDynamicQueryInfoProvider dynamicQueryInfoProvider;
	private HashMap extParams = new HashMap();

	private boolean paramListAuto = true;
	private String importParamValuesClass;

	private HashMap rptViewParams = new HashMap();
	private HashMap allParams = new HashMap();
	private HashMap paramsWithoutDataSource = new HashMap();
	private HashMap dataSetNames = new HashMap();
	private HashMap queryNames = new HashMap();
	private HashMap subRptParamInfos = new HashMap();
	private HashMap groupParamQueries = new HashMap();
	private HashMap dataSetParams = new HashMap();
	private HashMap queryParams = new HashMap();
	private HashMap availableGroupFields = new HashMap();
	private List subParamAdapters = new ArrayList();

	public ParameterAdapter(KeyReportView[] allReportViews) {
		// A null array becomes an empty one, so every loop over the views, including those of sub
		// report adapters, can index it without a null check.
		this.allReportViews = allReportViews == null ? new KeyReportView[0] : allReportViews;
	}

	// ---- the run's environment

	public KeyReportView[] getAllReportViews() {
		return allReportViews;
	}

	/** Parameter name (upper case) to the standard description of the parameter. */
	public Hashtable getOriBuff() {
		return oriBuff;
	}

	/** Parameter name (upper case) to the parameter the run works on. */
	public Hashtable getParamBuff() {
		return paramBuff;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public void setUniverse(JetUUniverse universe) {
		this.universe = universe;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public SecurityContext getSecurityContext() {
		return securityContext;
	}

	public void setSecurityContext(SecurityContext securityContext) {
		this.securityContext = securityContext;
	}

	public SecurityData getSecurityData() {
		return securityData;
	}

	public void setSecurityData(SecurityData securityData) {
		this.securityData = securityData;
	}

	/** The most values a value list reads. */
	public int getLimitedRecNum() {
		return limitedRecNum;
	}

	public void setLimitedRecNum(int limitedRecNum) {
		this.limitedRecNum = limitedRecNum;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public JDataService getDataService() {
		return dataService;
	}

	public void setDataService(JDataService dataService) {
		this.dataService = dataService;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	public void setCatalogKey(CatalogKey catalogKey) {
		this.catalogKey = catalogKey;
	}

	/** Takes the provider of the dynamic queries (connections given at run time) of the engine. */
	public void setDynamicQueryInfo(JRptSetEngine rptSetEngine) {
		this.dynamicQueryInfoProvider = rptSetEngine.getIDynamicQueryInfoProvider();
	}

	/** The dynamic query the run gives for the data source; null when it gives none. */
	public IDynamicQueryInfo getUsedDynamicQueryInfo(String dataSourceName) {
		return dynamicQueryInfoProvider == null ? null : dynamicQueryInfoProvider.getDynamicQueryInfo(dataSourceName);
	}

	/** Takes the parameters given from outside the reports; their values are kept as given. */
	public void setExtParams(ParamDesc[] params) {
		extParams.clear();
		// Names are upper-cased to match the buffer keys. A later parameter with the same name
		// replaces an earlier one, and a null array leaves the map empty.
		for (int i = 0; params != null && i < params.length; i++)
			extParams.put(params[i].getName().toUpperCase(), params[i]);
	}

	/** Parameter name (upper case) to the parameters given from outside the reports. */
	protected HashMap getExtParams() {
		return extParams;
	}

	public boolean isParamListAuto() {
		return paramListAuto;
	}

	public void setParaListAuto(boolean auto) {
		this.paramListAuto = auto;
	}

	public String getImportParamValuesClass() {
		return importParamValuesClass;
	}

	public void setImportParamValuesClass(String clazz) {
		this.importParamValuesClass = clazz;
	}

	// ---- what the views use

	/** The names of the parameters the view asks for. */
	public void setRptViewParam(KeyReportView view, List paramNames) {
		rptViewParams.put(view, paramNames);
	}

	/** The names of all parameters the data containers of the view use. */
	public void setAllParam(KeyReportView view, List paramNames) {
		allParams.put(view, paramNames);
	}

	/** The names of the parameters the view uses that no data source defines. */
	public void setParamWithoutDataSource(KeyReportView view, List paramNames) {
		paramsWithoutDataSource.put(view, paramNames);
	}

	public void setDataSetName(KeyReportView view, Vector names) {
		dataSetNames.put(view, names);
	}

	/** The data source and query names (KeyDataSourceQuery) of the data sets of the view. */
	public void setQueryName(KeyReportView view, Vector names) {
		queryNames.put(view, names);
	}

	public void setSubRptParamInfo(KeyReportView view, SubRptParamInfo info) {
		subRptParamInfos.put(view, info);
	}

	/** Parameter name to the List of the names of the queries that use it as a group parameter. */
	public void setGroupParamQueries(KeyReportView view, Map queries) {
		groupParamQueries.put(view, queries);
	}

	public void setDataSetParam(String dataSetName, List paramNames) {
		dataSetParams.put(dataSetName, paramNames);
	}

	public void setQueryParam(KeyDataSourceQuery query, List paramNames) {
		queryParams.put(query, paramNames);
	}

	/** The fields of the query that groups, and so group parameters, may take. */
	public void setAvailableGroupFields(KeyDataSourceQuery query, List fields) {
		availableGroupFields.put(query, fields);
	}

	public void addSubParamAdapter(SubParameterAdapter adapter) {
		subParamAdapters.add(adapter);
	}

	/** The names of all parameters the given views use, each once; a new list. */
	protected List getAllUsedParamNames(KeyReportView[] views) {
		List names = new ArrayList();
		for (int i = 0; views != null && i < views.length; i++) {
			// The containers' parameters come first, then those the view asks for; addAll keeps
			// each name once, in first-seen order.
			addAll(names, (List) allParams.get(views[i]));
			addAll(names, (List) rptViewParams.get(views[i]));
		}
		return names;
	}

	/**
	 * Appends the names of more that names lacks, keeping their order; a null list adds nothing.
	 */
	private static void addAll(List names, List more) {
		if (more == null)
			return;
		for (Iterator it = more.iterator(); it.hasNext();) {
			Object name = it.next();
			if (!names.contains(name))
				names.add(name);
		}
	}

	/** The group parameter queries of the given views, merged: parameter name to query names. */
	protected Map getGroupParamQueries(KeyReportView[] views) {
		HashMap merged = new HashMap();
		for (int i = 0; views != null && i < views.length; i++) {
			Map queries = (Map) groupParamQueries.get(views[i]);
			if (queries == null)
				continue;
			for (Iterator it = queries.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// One list per parameter name, to which the query names of every view are appended
				// without duplicates.
				List list = (List) merged.get(e.getKey());
				if (list == null)
					merged.put(e.getKey(), list = new ArrayList());
				addAll(list, (List) e.getValue());
			}
		}
		return merged;
	}

	/** What the sub reports of the given views ask of the parameters, merged. */
	protected SubRptParamInfo getSubRptParamInfo(KeyReportView[] views) {
		SubRptParamInfo merged = new SubRptParamInfo();
		for (int i = 0; views != null && i < views.length; i++) {
			SubRptParamInfo info = (SubRptParamInfo) subRptParamInfos.get(views[i]);
			if (info == null)
				continue;
			for (Iterator it = info.getParamToSubRpt().entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				// The first view that passes a parameter to a sub report decides which one; later
				// views do not override it.
				if (!merged.getParamToSubRpt().containsKey(e.getKey()))
					merged.getParamToSubRpt().put(e.getKey(), e.getValue());
			}
			// For the sub reports' available groups a later view does win, since putAll
			// overwrites.
			merged.getSubRptAvlGrp().putAll(info.getSubRptAvlGrp());
			addAll(merged.getSubRptLinkParams(), info.getSubRptLinkParams());
		}
		return merged;
	}

	/**
	 * The parameters (from the parameter buffer) the given views ask for, each once, in the order
	 * the views name them; then those the sub report sets ask for.
	 */
	public List getReportParameters(KeyReportView[] views) {
		List names = new ArrayList();
		for (int i = 0; views != null && i < views.length; i++)
			addAll(names, (List) rptViewParams.get(views[i]));
		// The names the sub report set views ask for are looked up in this adapter's parameter
		// buffer; a name the buffer lacks is dropped below.
		for (Iterator it = subParamAdapters.iterator(); it.hasNext();) {
			ParameterAdapter sub = (ParameterAdapter) it.next();
			KeyReportView[] subViews = sub.getAllReportViews();
			for (int i = 0; i < subViews.length; i++)
				addAll(names, (List) sub.rptViewParams.get(subViews[i]));
		}
		List params = new ArrayList();
		for (Iterator it = names.iterator(); it.hasNext();) {
			ParamDesc pd = (ParamDesc) getParamBuff().get(it.next());
			// Two names can lead to the same parameter object, so contains keeps it once.
			if (pd != null && !params.contains(pd))
				params.add(pd);
		}
		return params;
	}

	/** The parameters the views of the named reports ask for. */
	public List getReportParameters(String[] rptNames) {
		List views = new ArrayList();
		for (int i = 0; i < allReportViews.length; i++) {
			for (int j = 0; rptNames != null && j < rptNames.length; j++) {
				// Names are matched exactly. A view matched by two names is added twice;
				// getReportParameters still returns each parameter once.
				if (allReportViews[i].getRptName().equals(rptNames[j]))
					views.add(allReportViews[i]);
			}
		}
		return getReportParameters((KeyReportView[]) views.toArray(new KeyReportView[views.size()]));
	}

	/** Whether a parameter the run works on takes its values from a bound column. */
	public boolean hasBindColumnParam() {
		for (Iterator it = getParamBuff().values().iterator(); it.hasNext();) {
			if (((ParamDesc) it.next()).isColumn())
				return true;
		}
		return false;
	}

	// ---- initializing

	/**
	 * Initializes the named parameters (null: all the given views use) into the parameter
	 * buffer, then lets each sub report set adapter initialize what its views use beside them,
	 * then, when the report set's value lists are not loaded automatically, imports them through
	 * the set's class.
	 */
	public boolean importParamValues(String[] paramNames, KeyReportView[] views) throws JRScheduleException {
		List names;
		if (paramNames != null) {
			names = new ArrayList();
			for (int i = 0; i < paramNames.length; i++)
				names.add(paramNames[i].toUpperCase());
		} else {
			names = getAllUsedParamNames(views == null ? allReportViews : views);
		}
		List loaded = new ArrayList();
		// The views only choose the names. Initializing always sees all views, so group queries
		// and sub report info come from every view.
		initParameters(names, getAllReportViews(), loaded);
		// loaded holds the names this set took, so the sub adapters skip those and add their own.
		// The import below then covers the names of all adapters.
		for (Iterator it = subParamAdapters.iterator(); it.hasNext();)
			((ParameterAdapter) it.next()).importParamValues(loaded);
		if (!paramListAuto)
			importValues(importParamValuesClass, (String[]) loaded.toArray(new String[loaded.size()]));
		return true;
	}

	/**
	 * Initializes the parameters the views of this adapter use that loadedParameters does not
	 * name yet, and adds their names to it.
	 */
	protected boolean importParamValues(List loadedParameters) throws JRScheduleException {
		List names = getAllUsedParamNames(getAllReportViews());
		// removeAll needs both lists in upper case, which importParamValues ensures.
		names.removeAll(loadedParameters);
		initParameters(names, getAllReportViews(), loadedParameters);
		return true;
	}

	private void initParameters(List names, KeyReportView[] views, List loaded) throws JRScheduleException {
		// With no names nothing is built and loaded stays as it was.
		if (names.isEmpty())
			return;
		Map groupQueries = getGroupParamQueries(views);
		SubRptParamInfo subRptParamInfo = getSubRptParamInfo(views);
		List all = getAllUsedParamNames(views);
		// Radicles are built for every used parameter, not only the requested ones, so that
		// referred parameters can be found and initialized first. A name missing from the original
		// buffer gets no radicle.
		addAll(all, names);
		List radicles = new ArrayList();
		for (Iterator it = all.iterator(); it.hasNext();) {
			ParamDesc pd = (ParamDesc) getOriBuff().get(it.next());
			if (pd == null)
				continue;
			ParamInitRadicle radicle = new ParamInitRadicle();
			radicle.init(pd, groupQueries, subRptParamInfo, isParamListAuto(), getImportParamValuesClass());
			radicles.add(radicle);
		}
		ParamInitRadicle[] allRadicles = (ParamInitRadicle[]) radicles.toArray(new ParamInitRadicle[radicles.size()]);
		// This map is shared by the whole pass, so a parameter several requested ones refer to is
		// initialized once.
		HashMap initialized = new HashMap();
		for (Iterator it = names.iterator(); it.hasNext();) {
			String name = (String) it.next();
			ParamInitRadicle radicle = find(allRadicles, name);
			if (radicle != null) {
				ParamDesc pd = initParameter(radicle, allRadicles, initialized, subRptParamInfo);
				if (pd != null)
					getParamBuff().put(name, pd);
			}
			// A name counts as loaded even without a radicle or result, so the sub adapters do not
			// try it again.
			if (!loaded.contains(name))
				loaded.add(name);
		}
	}

	private static ParamInitRadicle find(ParamInitRadicle[] radicles, String name) {
		for (int i = 0; i < radicles.length; i++) {
			if (name.equals(radicles[i].getParamName()))
				return radicles[i];
		}
		return null;
	}

	/**
	 * Initializes one parameter: the one in the parameter buffer (a copy of the standard one when
	 * the buffer has none), after the parameters it takes its values through. A group parameter
	 * takes as values the fields its queries (or the sub reports it is passed to) may group on;
	 * a parameter given from outside keeps its value; the others get what reads their value list,
	 * and read it when the set loads lists automatically.
	 * 
	 * @param initialized parameter name to the parameters already initialized in this pass
	 */
	protected ParamDesc initParameter(ParamInitRadicle radicle, ParamInitRadicle[] allRadicles, HashMap initialized,
			SubRptParamInfo subRptParamInfo) throws JRScheduleException {
		String name = radicle.getParamName();
		if (name == null)
			return null;
		// The parameter goes into initialized before its referred parameters. A reference cycle
		// then returns the half-made parameter instead of recursing without end.
		if (initialized.containsKey(name))
			return (ParamDesc) initialized.get(name);
		// An existing buffer entry is reused, so its value survives. Otherwise the standard
		// description is cloned and the original buffer stays untouched.
		ParamDesc pd = (ParamDesc) getParamBuff().get(name);
		if (pd == null)
			pd = (ParamDesc) radicle.getParamDesc().clone();
		initialized.put(name, pd);

		// Referred parameters are put into the buffer first, so that initParamRuntimeEnv below
		// finds them as related parameters.
		for (Iterator it = radicle.getReferredParamNames().iterator(); it.hasNext();) {
			ParamInitRadicle referred = find(allRadicles, (String) it.next());
			if (referred != null) {
				ParamDesc rpd = initParameter(referred, allRadicles, initialized, subRptParamInfo);
				if (rpd != null)
					getParamBuff().put(referred.getParamName(), rpd);
			}
		}

		// An outside parameter keeps its value and gets no group fields or value list, though its
		// referred parameters were already initialized.
		if (getExtParams().containsKey(name))
			return pd;
		try {
			if (radicle.isGroupParam() || radicle.isPassedToSubRpt()) {
				Vector fields = groupFields(radicle, pd);
				// Only kind 1 takes the fields, defaulting to the first. It then becomes kind 2,
				// so a later pass over the same buffered parameter leaves its values alone.
				if (fields != null && pd.getBeColumn() == 1) {
					pd.setValues(fields, getLocale());
					pd.setDefaultIndex(0);
					pd.setBeColumn(2);
				}
			} else {
				initParamRuntimeEnv(pd, getParamBuff());
				// The list is read only when the set loads lists automatically, the parameter
				// needs it, and it has a runtime.
				if (radicle.isParamListAuto() && pd.needLoadValueList() && pd.getParameterRuntime() != null)
					pd.getParameterRuntime().loadValueList();
			}
		} catch (Exception e) {
			// Any failure is wrapped with the parameter's name.
			throw new JRScheduleException(220014, new Object[] {name}, e);
		}
		return pd;
	}

	/** The fields every query of the group parameter may group on; the sub reports' when it is passed to one. */
	private Vector groupFields(ParamInitRadicle radicle, ParamDesc pd) {
		// A parameter passed to a sub report takes the sub report's values, even when it is also a
		// group parameter.
		if (radicle.isPassedToSubRpt() && radicle.getSubRptGroupValues() != null)
			return new Vector(radicle.getSubRptGroupValues());
		Vector fields = null;
		// The result is the intersection. For example, {A,B,C} from one query and {B,C,D} from
		// another give {B,C}. Queries with no recorded fields are skipped; null when none has any.
		// Every query is looked up on the parameter's own data source.
		for (Iterator it = radicle.getGroupQueries().iterator(); it.hasNext();) {
			List avl = (List) availableGroupFields.get(new KeyDataSourceQuery(pd.getDataSource(), (String) it.next()));
			if (avl == null)
				continue;
			if (fields == null)
				fields = new Vector(avl);
			else
				fields.retainAll(avl);
		}
		return fields;
	}

	/**
	 * Gives a parameter bound to a query what reads its value list: the catalog, the user and his
	 * security, the locale, the most values to read, the connection the run gives for its data
	 * source, and the parameters (of context, by upper-case name) it imports and its query uses.
	 */
	public void initParamRuntimeEnv(ParamDesc pd, Hashtable context) {
		ParameterRuntime runtime = pd.getParameterRuntime();
		// A parameter without a runtime gets no value list environment.
		if (runtime == null)
			return;
		ValueListFetcherContextImpl valueList = new ValueListFetcherContextImpl();
		valueList.setUniverse(getUniverse());
		valueList.setRelatedParameters(paramsOf(pd.getImportParams(), context));
		valueList.setUserName(getUserName());
		valueList.setSecurityContext(pd.getSecurityEntry(), getSecurityContext());
		valueList.setSecurityData(getSecurityData());
		valueList.setMaxItemCount(getLimitedRecNum());
		valueList.setLocale(getLocale());
		setDynamicQueryConnection(pd.getDataSource(), valueList);
		valueList.setParamUsedByQuery(new Vector(paramsOf(runtime.getParamsUsedInQuery(), context).values()));
		runtime.createValueListFetcher(getDataService(), getCatalogKey(), valueList);
	}

	private static Hashtable paramsOf(Vector names, Hashtable context) {
		Hashtable params = new Hashtable();
		for (int i = 0; names != null && i < names.size(); i++) {
			// Names are upper-cased to match the context keys; a name the context lacks is
			// skipped.
			String name = ((String) names.elementAt(i)).toUpperCase();
			ParamDesc p = (ParamDesc) context.get(name);
			if (p != null)
				params.put(name, p);
		}
		return params;
	}

	/** Points the value list at the connection the run's dynamic query gives for the data source. */
	private void setDynamicQueryConnection(String dataSourceName, ValueListFetcherContextImpl valueList) {
		IDynamicQueryInfo info = getUsedDynamicQueryInfo(dataSourceName);
		// Without a dynamic query for the data source, no connection is set here.
		if (info == null)
			return;
		Properties props = new Properties();
		switch (info.getQueryType()) {
		// Type 3 passes the connection object, type 4 builds JDBC properties from the parts given,
		// and type 5 asks the provider for the catalog connection's resource. Any other type sets
		// nothing.
		case 3:
			valueList.setConnection(info.getConnection());
			break;
		case 4:
			props.put("jrs.catalog_connection_type", "JDBC");
			if (info.getJdbcDriver() != null)
				props.put("jrs.jdbc_driver", info.getJdbcDriver());
			if (info.getUrl() != null)
				props.put("jrs.jdbc_url", info.getUrl());
			if (info.getUserId() != null)
				props.put("jrs.ds_user", info.getUserId());
			if (info.getPassword() != null)
				props.put("jrs.ds_pswd", info.getPassword());
			valueList.setConnectionInfo(props);
			break;
		case 5:
			ConnectionInfoProvider provider = info.getConnectionInfoProvider();
			JetUConnection conn = getUniverse() == null ? null : getUniverse().getDatabase(dataSourceName).getConnection();
			if (provider != null && conn != null) {
				try {
					valueList.setConnectionInfo(provider.getConnectionInfo(conn.getResourceName()));
				} catch (RemoteException e) {
					// The failure is only traced, and the value list goes on without connection
					// info.
					JRLog.trace(5, e);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Gives the named parameters the value lists the report set's import class returns: a
	 * parameter with shown values (kind 4) takes the values at 0 and the shown names at 1; sort
	 * parameters (kind 5) and those of the current date keep theirs, and a bound column parameter
	 * keeps its own when given none.
	 */
	private void importValues(String clazz, String[] names) throws JRScheduleException {
		// With no class or no names nothing is imported and no error is raised.
		if (clazz == null || clazz.length() == 0 || names == null || names.length == 0)
			return;
		Hashtable result;
		try {
			// The class is loaded and made through its no-argument constructor on each call. Any
			// failure, including a class that is not an ImportParamValues, is wrapped.
			result = ((ImportParamValues) Class.forName(clazz).newInstance()).promptValues(names);
			if (result != null)
				setImportedValues(result);
		} catch (Exception e) {
			throw new JRScheduleException(220014, e);
		}
	}

	private void setImportedValues(Hashtable result) throws InvalidParameterException {
		for (Enumeration en = result.keys(); en.hasMoreElements();) {
			String key = (String) en.nextElement();
			Vector values = (Vector) result.get(key);
			// Keys are upper-cased. A name the buffer lacks is ignored.
			ParamDesc pd = (ParamDesc) getParamBuff().get(key.toUpperCase());
			if (pd == null || values == null || pd.getBeColumn() == 5 || pd.isUseCurrentDate() || pd.isUseCurrentDateWhenBlank())
				continue;
			// A bound column parameter given an empty list keeps its own.
			if (pd.isColumn() && values.isEmpty())
				continue;
			if (pd.getBeColumn() == 4 && !values.isEmpty()) {
				Vector realValues = (Vector) values.elementAt(0);
				Vector shown = values.size() > 1 ? (Vector) values.elementAt(1) : null;
				pd.setValues(realValues, (Locale) null);
				// Shown names are used only when they match the values in size. For example, 3
				// values with 2 names show the 3 values.
				pd.setShowValues(shown != null && shown.size() == realValues.size() ? shown : realValues);
			} else {
				pd.setValues(values, (Locale) null);
				// A kind 1 parameter becomes kind 3 once given imported values. An empty kind 4
				// list also lands here.
				if (pd.getBeColumn() == 1)
					pd.setBeColumn(3);
			}
			// An empty list sets no default index.
			if (!values.isEmpty())
				pd.setDefaultIndex(0);
		}
	}

	/**
	 * Points each parameter's list of the parameters referring to it at the parameters of buff,
	 * so that a change of value reaches the copies the run works on.
	 */
	public void buildRuntimeReference(Hashtable buff) {
		// All lists are emptied first so the second pass links only parameters of buff; links from
		// an earlier buffer would stay otherwise.
		for (Iterator it = buff.values().iterator(); it.hasNext();) {
			Vector referedBy = ((ParamDesc) it.next()).getReferedBy();
			if (referedBy != null)
				referedBy.removeAllElements();
		}
		for (Iterator it = buff.values().iterator(); it.hasNext();) {
			ParamDesc pd = (ParamDesc) it.next();
			ParamInitRadicle radicle = new ParamInitRadicle();
			// Only the referred names are needed, so no group queries or sub report info is
			// passed.
			radicle.init(pd, null, null, isParamListAuto(), getImportParamValuesClass());
			for (Iterator names = radicle.getReferredParamNames().iterator(); names.hasNext();) {
				ParamDesc referred = (ParamDesc) buff.get(names.next());
				// A parameter whose list is null gets no links.
				if (referred != null && referred.getReferedBy() != null && !referred.getReferedBy().contains(pd))
					referred.getReferedBy().addElement(pd);
			}
		}
	}

	/** Gives the parameters of the buffer that the backup (by upper-case name) holds the values they had. */
	public void restoreBackupedParameters(Hashtable backup) {
		for (Iterator it = backup.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			ParamDesc pd = (ParamDesc) getParamBuff().get(e.getKey());
			ParamDesc old = (ParamDesc) e.getValue();
			// Only a non-null old value is restored, and the all-selected flag goes with it.
			if (pd == null || old == null || old.getValue() == null)
				continue;
			pd.set(old.getValue());
			pd.setAllSelected(old.isAllSelected());
		}
	}

	// ---- life

	/** A copy that shares the environment and what the views use, with copies of the buffers. */
	public ParameterAdapter cloneIt() {
		ParameterAdapter copy = new ParameterAdapter(allReportViews);
		copyTo(copy);
		return copy;
	}

	private void copyTo(ParameterAdapter copy) {
		// The copy gets its own tables holding the same parameter objects, so a value set through
		// one adapter shows in the other.
		copy.oriBuff = new Hashtable(oriBuff);
		copy.paramBuff = new Hashtable(paramBuff);
		copy.universe = universe;
		copy.userName = userName;
		copy.securityContext = securityContext;
		copy.securityData = securityData;
		copy.limitedRecNum = limitedRecNum;
		copy.locale = locale;
		copy.dataService = dataService;
		copy.catalogKey = catalogKey;
		copy.dynamicQueryInfoProvider = dynamicQueryInfoProvider;
		copy.extParams = new HashMap(extParams);
		copy.paramListAuto = paramListAuto;
		copy.importParamValuesClass = importParamValuesClass;
		// The maps are new, but their lists are shared; the sub report set adapters are the same
		// objects.
		copy.rptViewParams = new HashMap(rptViewParams);
		copy.allParams = new HashMap(allParams);
		copy.paramsWithoutDataSource = new HashMap(paramsWithoutDataSource);
		copy.dataSetNames = new HashMap(dataSetNames);
		copy.queryNames = new HashMap(queryNames);
		copy.subRptParamInfos = new HashMap(subRptParamInfos);
		copy.groupParamQueries = new HashMap(groupParamQueries);
		copy.dataSetParams = new HashMap(dataSetParams);
		copy.queryParams = new HashMap(queryParams);
		copy.availableGroupFields = new HashMap(availableGroupFields);
		copy.subParamAdapters = new ArrayList(subParamAdapters);
	}

	/** Forgets what the views use and the value lists read; the buffers stay. */
	public void clearMem() {
		// Only the group fields and the data set and query parameters go. The per-view maps stay,
		// so getReportParameters still works.
		availableGroupFields.clear();
		dataSetParams.clear();
		queryParams.clear();
		for (Iterator it = subParamAdapters.iterator(); it.hasNext();)
			((ParameterAdapter) it.next()).clearMem();
	}

	/** Lets go of everything: the buffers, what the views use, and the sub report set adapters. */
	public void free() {
		// clearMem reaches the sub adapters before the list is emptied; their buffers are not
		// cleared here.
		clearMem();
		oriBuff.clear();
		paramBuff.clear();
		rptViewParams.clear();
		allParams.clear();
		paramsWithoutDataSource.clear();
		dataSetNames.clear();
		queryNames.clear();
		subRptParamInfos.clear();
		groupParamQueries.clear();
		extParams.clear();
		subParamAdapters.clear();
	}
}
