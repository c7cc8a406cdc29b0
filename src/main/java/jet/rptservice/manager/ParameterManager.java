package jet.rptservice.manager;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import guitools.toolkit.JDebug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.naming.NamingException;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.parameter.UserInput;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.SubParameterAdapter;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ParameterValueDesc;
import jet.util.ValueListFetcherContextImpl;

import toolkit.db.ConnectionInfo;
import toolkit.db.gui.ConnectionsBroker;

public class ParameterManager {

	public static final String PARAM_ALL_VALUE = "\u0007"; //$NON-NLS-1$

	private static String[] sortOrders = { "ASCENDING", "DESCENDING" }; //$NON-NLS-1$ //$NON-NLS-2$

	private ReportSetCenter reportSetCenter;

	private String paramValues = null;

	private String paramValueFile = null;

	private Map paramValueDescs = null;

	private Hashtable groupFieldCache = null;

	private Map validParamValues = null;

	/** extend parameter list */
	private HashMap extParams = new HashMap();

	private ParameterAdapter paramAdapter;

	public ParameterManager(ReportSetCenter rsc) {
		this.reportSetCenter = rsc;
	}

	/**
	 * @param validParamValues
	 *            The validParamValues to set.
	 */
	public void setValidParamValues(Map validParamValues) {
		this.validParamValues = validParamValues;
	}

	/**
	 * @return Returns the validParamValues.
	 */
	public Map getValidParamValues() {
		return this.validParamValues;
	}

	public Hashtable getParamBuff() {
		return paramAdapter == null ? null : paramAdapter.getParamBuff();
	}

	private void setParamValues(String paramValues) {
		this.paramValues = paramValues;
	}

	private void setParamFile(String paramValueFile) {
		this.paramValueFile = paramValueFile;
	}

	private void setParamValueDescs(Map paramValueDescs) {
		this.paramValueDescs = paramValueDescs;
	}

	/**
	 * get all report views of the named reports.
	 */
	private KeyReportView[] getReportViewsByName(String[] rptNames) {
		if (rptNames.length == 0 || rptNames.length == 0) {
			return null;
		}

		ArrayList list = new ArrayList();
		for (int i = 0; i < rptNames.length; i++) {
			ReportCenter rc = reportSetCenter.getReportCenter(rptNames[i]);

			if (rc != null) {
				ReportViewCenter[] rvcs = rc.getReportViewCenters();

				if (rvcs != null && rvcs.length != 0) {
					for (int j = 0; j < rvcs.length; j++) {
						list.add(new KeyReportView(rptNames[i], rvcs[j].getViewName()));
					}
				}
			}
		}

		return list.isEmpty() ? null : (KeyReportView[]) list.toArray(new KeyReportView[0]);
	}

	private KeyReportView[] getReportViews(String[] rptNames, Vector[] vViewNames) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				list.add(new KeyReportView(rptNames[i], (String) vViewNames[i].get(j)));
			}
		}
		return (KeyReportView[]) list.toArray(new KeyReportView[0]);
	}

	private KeyReportView[] getAllReportViewsOf(ReportSetCenter rsc) {
		ArrayList list = new ArrayList();
		String[] rptNames = rsc.getReportNames();
		if (rptNames != null && rptNames.length > 0) {
			String[] vNames;
			for (int i = 0; i < rptNames.length; i++) {
				vNames = rsc.getReportCenter(rptNames[i]).getViewNames();
				for (int j = 0; j < vNames.length; j++) {
					list.add(new KeyReportView(rptNames[i], vNames[j]));
				}
			}
		}

		return (KeyReportView[]) list.toArray(new KeyReportView[0]);
	}

	private List getReportViewCenters(ReportSetCenter rsc, KeyReportView[] rptViewNames) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < rptViewNames.length; i++) {
			list.add(rsc.getReportViewCenter(rptViewNames[i].getRptName(), rptViewNames[i].getViewName()));
		}
		return list;
	}

	/**
	 * get group parameter names.
	 */
	private List getGroupParamNames(ReportSetCenter rsc, KeyReportView[] rptViewNames) {
		ArrayList list = new ArrayList();
		List rvcList = getReportViewCenters(rsc, rptViewNames);
		ReportViewCenter rvc;
		for (Iterator i = rvcList.iterator(); i.hasNext();) {
			rvc = (ReportViewCenter) i.next();
			DataContainerNode rootNode = rvc.getRootDataContainer();

			Map groupParams = rootNode.getGroupParamInfos();
			if (groupParams != null && !groupParams.isEmpty()) {
				Set paramNames = groupParams.keySet();
				list.removeAll(paramNames);
				list.addAll(paramNames);
			}
		}
		return list;
	}

	/**
	 * get group parameter queries.
	 */
	private Map getGroupParamQueries(ReportSetCenter rsc, KeyReportView[] rptViewNames) {
		HashMap map = new HashMap();
		List rvcList = getReportViewCenters(rsc, rptViewNames);
		ReportViewCenter rvc;
		for (Iterator i = rvcList.iterator(); i.hasNext();) {
			rvc = (ReportViewCenter) i.next();
			DataContainerNode rootNode = rvc.getRootDataContainer();
			Map groupParams = rootNode.getGroupParamInfos();
			if (groupParams != null) {
				String param;
				List queryList, mergedList;
				String queryName;
				for (Iterator i2 = groupParams.keySet().iterator(); i2.hasNext();) {
					param = (String) i2.next();
					queryList = (List) groupParams.get(param);
					mergedList = (List) map.get(param);
					if (mergedList == null) {
						map.put(param, new ArrayList(queryList));
					} else {
						for (Iterator j = queryList.iterator(); j.hasNext();) {
							queryName = (String) j.next();
							if (!mergedList.contains(queryName)) {
								mergedList.add(queryName);
							}
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * get valid value array by parameter name and valid values.
	 */
	private String[] getValidValueArray(String paramName, Map validValues) {
		String[] returnValue = null;
		if (validValues != null && validValues.containsKey(paramName)) {
			List list = (List) validValues.get(paramName);
			if (list != null && !list.isEmpty()) {
				returnValue = (String[]) list.toArray(new String[0]);
			}
		}
		return returnValue;
	}

	/**
	 * merge sub report parameter information
	 */
	private SubRptParamInfo mergeSubRptParamInfo(ReportSetCenter rsc, KeyReportView[] rptViewNames) {
		ArrayList paramInfoList = new ArrayList();
		List rvcList = getReportViewCenters(rsc, rptViewNames);
		ReportViewCenter rvc;
		for (Iterator i = rvcList.iterator(); i.hasNext();) {
			rvc = (ReportViewCenter) i.next();
			paramInfoList.add(rvc.getSubRptParamInfo());
		}
		return JReportEngine.mergeSubRptParamInfos(paramInfoList);
	}

	/**
	 * collect all binded DataSet names.
	 */
	private List getBindedDataSetNames(ReportSetCenter rsc, KeyReportView[] rptViewNames) {
		ArrayList list = new ArrayList();
		List rvcList = getReportViewCenters(rsc, rptViewNames);
		ReportViewCenter rvc;
		for (Iterator i = rvcList.iterator(); i.hasNext();) {
			rvc = (ReportViewCenter) i.next();
			List dataSetNames = rvc.getBindedDataSet();
			if (dataSetNames != null && !dataSetNames.isEmpty()) {
				list.removeAll(dataSetNames);
				list.addAll(dataSetNames);
			}
		}
		return list.isEmpty() ? null : list;
	}

	/**
	 * collect all parameter names used by DataSets.
	 */
	private List collectSubParamNames(ReportSetCenter rsc, KeyReportView[] rptViewNames,
			Hashtable htParamDataSourceName) throws JRScheduleException {
		ArrayList list = new ArrayList();
		List dataSetNames = this.getBindedDataSetNames(rsc, rptViewNames);
		if (dataSetNames != null && !dataSetNames.isEmpty()) {
			String dataSetName;
			String[] pNames;
			String dataSource = null;
			for (Iterator i = dataSetNames.iterator(); i.hasNext();) {
				dataSetName = (String) i.next();
				dataSource = null;
				if (htParamDataSourceName != null) {
					JetRptDataSet rptDataSet = (JetRptDataSet) rsc.getRptSet().nameToObject(dataSetName);
					if (rptDataSet != null) {
						dataSource = rptDataSet.getDataSourceName();
					}
				}
				pNames = rsc.getDataSetParamsWithCache(dataSetName);
				if (pNames != null && pNames.length > 0) {
					for (int j = 0; j < pNames.length; j++) {
						if (!list.contains(pNames[j])) {
							list.add(pNames[j]);
						}
						// collect the parameters and data source name which used in data
						// set.
						if (dataSource != null && htParamDataSourceName != null
								&& (!htParamDataSourceName.containsKey(pNames[j]))) {
							htParamDataSourceName.put(pNames[j], dataSource);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * collect all parameter names used by queries.
	 */
	private List collectQueryParamNames(ReportSetCenter rsc, KeyReportView[] rptViewNames,
			Hashtable htParamDataSourceName) throws JRScheduleException {
		ArrayList list = new ArrayList();
		String dataSourceName, queryName;
		ArrayList queryNames = new ArrayList();
		KeyDataSourceQuery kdsq;
		List dataSetNames = getBindedDataSetNames(rsc, rptViewNames);
		if (dataSetNames != null && !dataSetNames.isEmpty()) {
			JetRptDataSet rptDataSet;
			JetRptReportSet rptSet = rsc.getRptSet();
			for (Iterator i = dataSetNames.iterator(); i.hasNext();) {
				rptDataSet = (JetRptDataSet) rptSet.nameToObject((String) i.next());
				dataSourceName = rptDataSet.getDataSourceName();
				queryName = rptDataSet.getQueryName();
				kdsq = new KeyDataSourceQuery(dataSourceName, queryName);
				if (!queryNames.contains(kdsq)) {
					queryNames.add(kdsq);
				}
			}
		}
		if (!queryNames.isEmpty()) {
			String[] pNames;
			for (Iterator i = queryNames.iterator(); i.hasNext();) {
				kdsq = (KeyDataSourceQuery) i.next();
				dataSourceName = kdsq.getDataSourceName();
				queryName = kdsq.getQueryName();
				pNames = rsc.getQueryParamsWithCache(dataSourceName, queryName);
				if (pNames != null && pNames.length > 0) {
					for (int j = 0; j < pNames.length; j++) {
						if (!list.contains(pNames[j])) {
							list.add(pNames[j]);
						}
						if (htParamDataSourceName != null) {
							if (!htParamDataSourceName.containsKey(pNames[j])) {
								htParamDataSourceName.put(pNames[j], dataSourceName); //using for init shared params
							}
						}
					}
				}
			}
		}
		return list;
	}

	private boolean doImportParamValues(String[] rptNames, KeyReportView[] rptViewNames) throws JRScheduleException {
		long startTime = 0L;
		if (JRLog.isTrace(6)) {
			startTime = System.currentTimeMillis();
			JRLog.trace(6, "ParameterManager.importParamValues()..., paramNames: " + Tools.toString(rptNames) //$NON-NLS-1$
					+ " rvs: " + Tools.toString(rptViewNames)); //$NON-NLS-1$
		}
		boolean isSuccess;
		isSuccess = paramAdapter.importParamValues(rptNames, rptViewNames);

		if (JRLog.isTrace(6)) {
			long endTime = System.currentTimeMillis();
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + isSuccess //$NON-NLS-1$
					+ " elapsed time: " + (endTime - startTime)); //$NON-NLS-1$
		}

		return isSuccess;
	}

	public boolean importParamValues(String[] rptNames, Vector[] vViewNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.importParamValues()..., rptNames: " + rptNames //$NON-NLS-1$
					+ " vViewNames: " + vViewNames); //$NON-NLS-1$
		}
		boolean isSuccess = doImportParamValues(null, getReportViews(rptNames, vViewNames));

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + isSuccess); //$NON-NLS-1$
		}

		return isSuccess;
	}

	public boolean importParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.importParamValues()..."); //$NON-NLS-1$
		}
		boolean isSuccess = doImportParamValues(null, getAllReportViewsOf(reportSetCenter));
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.importParamValues(), return: " + isSuccess); //$NON-NLS-1$
		}
		return isSuccess;
	}

	/**
	 * collect the query names of the data containers which use the parameter as a group parameter.
	 */
	private String[] collectGroupQueryNames(String paramName) {
		ReportCenter[] rptCenters = reportSetCenter.getReportCenters();
		String queryName;
		Vector vresult = new Vector();

		for (int i = 0; i < rptCenters.length; i++) {
			ReportViewCenter[] rvCenters = rptCenters[i].getReportViewCenters();

			if (rvCenters != null) {
				for (int j = 0; j < rvCenters.length; j++) {
					String[] names = rvCenters[j].getAllDataContainerNames();

					if (names != null) {
						for (int k = 0; k < names.length; k++) {
							MappingFieldContainer mpField = rvCenters[j].getMappingFieldContainer(names[k]);

							if (mpField != null) {
								if (mpField.getParamBuff().containsKey(paramName)) {
									ContainerInfo container = rvCenters[j].getContainerInfo(names[k]);

									if ((container != null) && (container.getGroupParams() != null)
											&& container.getGroupParams().contains(paramName)) {
										JetRptDataContainer rptCell = (JetRptDataContainer) reportSetCenter.getRptSet()
												.nameToObject(names[k]);
										DataSet dataSet = ReportTools.getDataSet(rptCell);

										if (dataSet != null) {
											dataSet.getName();
											dataSet.getDataSourceName();
											queryName = dataSet.getQueryName();

											if (!(vresult.contains(queryName))) {
												vresult.addElement(queryName);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}

		if (vresult.isEmpty()) {
			return null;
		} else {
			return ((String[]) vresult.toArray(new String[vresult.size()]));
		}
	}

	private void setListValues(Vector values, ParamDesc[] paramDescs) throws InvalidParameterException {
		ParamDesc paramDesc;

		if (values != null) {
			values.size();

			for (int i = paramDescs.length; i-- > 0;) {
				paramDesc = paramDescs[i];

				if (isExtParameter(paramDesc.getName().toUpperCase())) {
					continue;
				}

				if (paramDesc != null && paramDesc.getBeColumn() == 1) {
					try {
						paramDesc.setValues(values, null);
						paramDesc.setDefaultIndex(0);
						paramDesc.setBeColumn(2);
					} catch (InvalidParameterException pe) {
						throw pe;
					}
				}
			}
		}
	}

	private boolean prepareStrValues() {
		Tools.logTrace(6, "ParameterManager.prepareStrValues()..., paramValues = " + paramValues);//$NON-NLS-1$
		Map retVal = new HashMap();
		int index = 0;
		String currParamName = null; // current parameter name.
		String currParamValue = null; // current parameter value.
		boolean restoreShift = false; // mark the parameter name or value is partial.
		String spliter = "\\"; //$NON-NLS-1$
		String sep = ","; //$NON-NLS-1$
		String sourceData = ""; // current parameter name and parameter value. //$NON-NLS-1$

		// token the parameters string first, keeping the separators.
		StringTokenizer tokenizer = new StringTokenizer(paramValues, sep, true);

		while (tokenizer.hasMoreTokens()) {
			String sub = tokenizer.nextToken();
			if (sub.endsWith(spliter)) {
				restoreShift = true;
				sub = sub.substring(0, sub.length() - 1);
				sourceData = sourceData + sub;
				continue;
			} else if (sub.equals(sep)) {
				if (restoreShift) {
					sourceData = sourceData + sep;
					restoreShift = false;
					continue;
				}
				sub = sourceData;
				sourceData = ""; //$NON-NLS-1$
				restoreShift = false;
			} else {
				restoreShift = false;
				sourceData = sourceData + sub;
				if (!tokenizer.hasMoreTokens()) {
					sub = sourceData;
					sourceData = ""; //$NON-NLS-1$
					restoreShift = false;
				} else {
					continue;
				}
			}
			index = sub.indexOf("="); //$NON-NLS-1$
			if (index == -1) {
				JDebug.OUTMSG("Trace info", this.toString(), "not found '='.", 1); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}

			// search the parameter name from current parameters string.
			// begin.
			currParamName = sub.substring(0, index);
			while (true) {
				if (currParamName.endsWith(spliter)) // parameter name is partial.
				{
					restoreShift = true;
				} else // all of parameter name is completed.
				{
					restoreShift = false;
					break;
				}
				currParamName = currParamName.substring(0, currParamName.length() - 1) + "="; //$NON-NLS-1$
				sub = sub.substring(index + 1, sub.length());
				index = sub.indexOf("="); //$NON-NLS-1$
				currParamName = currParamName + sub.substring(0, index);
			}

			if (currParamName.equals("")) //$NON-NLS-1$
			{
				JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name.", 1); //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}

			// search the parameter value from current parameters string.
			// begin.
			currParamName = currParamName.trim();
			currParamValue = sub.substring(index + 1, sub.length());
			// end.
			List paramValue = (List) retVal.get(currParamName);

			if (paramValue == null) {
				paramValue = new ArrayList();
				retVal.put(currParamName, paramValue);
			}
			paramValue.add(currParamValue);
		}

		this.putValidParamValues(retVal);

		return true;
	}

	/**
	 * Load user's parameters file, and put it into the parameter buffer.
	 */
	private boolean prepareFileValues() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareFileValues()..., paramValueFile = " + paramValueFile); //$NON-NLS-1$
		}
		Map retVal = new HashMap();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(paramValueFile));
			String lineData;
			String paramName, paramValue;
			StringBuffer sbValue = new StringBuffer();
			String prex = "\\\\"; //$NON-NLS-1$
			StringBuffer sbName = new StringBuffer();

			while ((lineData = reader.readLine()) != null) {
				try {
					StringTokenizer tokenizer = new StringTokenizer(lineData, "=", true); //$NON-NLS-1$
					ArrayList lstTokenizer = new ArrayList();
					String iter;
					while (tokenizer.hasMoreTokens()) {
						lstTokenizer.add(tokenizer.nextToken());
					}

					int idx;
					StringBuffer subBuffer = new StringBuffer();

					for (idx = 0; idx < lstTokenizer.size();) {
						iter = (String) lstTokenizer.get(idx++);
						if (iter.equals("=")) { //$NON-NLS-1$
							if (!sbName.toString().equals("") && subBuffer.length() != 0) {//$NON-NLS-1$
								sbName.append('=');
							}
							continue;
						}
						if (iter.endsWith(prex)) // token ends with an escaped backslash
						{
							String sbuff = iter.substring(0, iter.length() - 2);

							if (idx == lstTokenizer.size()) {
								sbuff += "="; //$NON-NLS-1$
							}

							sbName.append(sbuff);
							subBuffer.append(sbuff);

							continue;
						}
						sbName.append(iter);
						paramName = sbName.toString();
						sbName.setLength(0);
						sbValue.setLength(0);

						idx++;
						if (idx < lstTokenizer.size()) {
							sbValue.append(lstTokenizer.get(idx++));
							while (idx < lstTokenizer.size()) {
								sbValue.append(lstTokenizer.get(idx++));
							}

							// a trailing single backslash continues the value on the next line.
							int vLength = sbValue.length();
							if (sbValue.charAt(vLength - 1) == '\\' && sbValue.charAt(vLength - 2) != '\\') {
								sbValue.setLength(vLength - 1);
								while ((lineData = reader.readLine()) != null) {
									sbValue.append('\n').append(lineData);
									vLength = sbValue.length();
									if (sbValue.charAt(vLength - 1) == '\\' && sbValue.charAt(vLength - 2) != '\\') {
										sbValue.setLength(vLength - 1);
										continue;
									} else if (sbValue.charAt(vLength - 1) == '\\'
											&& sbValue.charAt(vLength - 2) == '\\') {
										sbValue.setLength(vLength - 1);
									}
									break;
								}
							} else if (sbValue.charAt(vLength - 1) == '\\' && sbValue.charAt(vLength - 2) == '\\') {
								sbValue.setLength(vLength - 1);
							}

						}
						paramName = paramName.trim();
						paramValue = sbValue.toString();

						List listValue = (List) retVal.get(paramName);
						if (listValue == null) {
							listValue = new ArrayList();
							retVal.put(paramName, listValue);
						}
						listValue.add(paramValue);
						break;
					}
				} catch (NoSuchElementException e) {

				}
			}
			reader.close();
		} catch (IOException ioe) {
			JDebug.OUTMSG("Trace info", this.toString(), "Parameter file name:" + paramValueFile, 1); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		this.putValidParamValues(retVal);
		return true;
	}

	private boolean preparePropertyValues() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.preparePropertyValues()..., paramValueDescs = " + paramValueDescs); //$NON-NLS-1$
		}
		if (paramValueDescs == null || paramValueDescs.isEmpty())
			return true;

		if (validParamValues == null) {
			validParamValues = new HashMap();
		} else {
			validParamValues.clear();
		}
		String key;
		ParameterValueDesc pvd;
		for (Iterator iter = paramValueDescs.keySet().iterator(); iter.hasNext();) {
			key = (String) iter.next();

			pvd = (ParameterValueDesc) paramValueDescs.get(key);

			if (key == null || pvd == null) {
				continue;
			}
			validParamValues.put(key.toUpperCase(), pvd);
		}

		return true;
	}

	private void putValidParamValues(Map paramValues) {
		if (paramValues == null || paramValues.isEmpty()) {
			return;
		}

		if (validParamValues == null) {
			validParamValues = new HashMap();
		} else {
			validParamValues.clear();
		}

		List values;

		for (Iterator iter = paramValues.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			values = (List) paramValues.get(key);

			if (values == null || values.isEmpty()) {
				continue;
			}

			ParameterValueDescImpl pvd = new ParameterValueDescImpl((String[]) values.toArray(new String[0]));
			validParamValues.put(key.toUpperCase(), pvd);
		}

	}

	private boolean prepareValidParamValues() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareValidParamValues()..., mParamValue = " + validParamValues); //$NON-NLS-1$
		}
		ParameterValueDesc pvd;
		List ls;
		boolean success;

		Locale locale = reportSetCenter.getRptSetEngine().getLocale();
		ls = this.sortParameters();
		if (ls == null) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "End of ParameterManager.prepareValidParamValues()..., empty parameter buffer."); //$NON-NLS-1$
			}
			return true;
		}

		Hashtable paramBuff = paramAdapter.getParamBuff();

		for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
			String paramName = (String) iterator.next();
			if (isExtParameter(paramName))
				continue;
			pvd = validParamValues == null ? null : ((ParameterValueDesc) validParamValues.get(paramName));
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "paramName: " + paramName + " pvd: " + pvd); //$NON-NLS-1$ //$NON-NLS-2$
			}
			ParamDesc paraDesc = (ParamDesc) paramBuff.get(paramName);
			if (paraDesc == null) {
				JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name:" + paramName, 1); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}

			if (pvd == null) {
				if (paraDesc.getBeColumn() == 4) {
					// no parameter value for the parameter, use the default value.
					ParamDesc pd = paraDesc;
					pd.setDefaultValue(0);
				}
				continue;
			}

			String paramKey = paramName.toUpperCase();
			ParamValue paramValue = new ParamValue(pvd, paraDesc);
			KeyReportView[] rptViewNames = this.getAllReportViewsOf(reportSetCenter);
			// get group params.
			Map groupParamQueries = this.getGroupParamQueries(reportSetCenter, rptViewNames);
			String[] queryNames = this.getValidValueArray(paramKey, groupParamQueries);
			try {
				success = setParamValue(paraDesc, paramValue, getGroupFields(paramKey, queryNames));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034, new String[] {
						paramValue.valuesString(), paramName }, e);
			}
			if (!success) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "Error: The parameter " + paramName + " value " //$NON-NLS-1$ //$NON-NLS-2$
							+ paramValue.valuesString() + " is error!"); //$NON-NLS-1$
				}
			}
		}
		return true;
	}

	public boolean changeParamValues(Map mValues) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.changeParamValues()..., mValues = " + mValues); //$NON-NLS-1$
		}
		Map changedParamValues;
		ParameterValueDesc pvd;
		List ls;
		boolean success;
		if (mValues == null || mValues.isEmpty())
			return true;

		ls = this.sortParameters();
		if (ls == null)
			return true;
		changedParamValues = new HashMap();
		for (Iterator iter = mValues.keySet().iterator(); iter.hasNext();) {
			String pn = (String) iter.next();
			changedParamValues.put(pn.toUpperCase(), mValues.get(pn));
		}

		Locale locale = reportSetCenter.getRptSetEngine().getLocale();

		for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
			String paramName = (String) iterator.next();
			if (!changedParamValues.containsKey(paramName))
				continue;
			pvd = (ParameterValueDesc) changedParamValues.get(paramName);
			// Begin: overwrite to old value.
			if (validParamValues != null && validParamValues.containsKey(paramName)) {
				validParamValues.put(paramName, pvd);
			}
			// End.
			ParamDesc paraDesc = findParamDesc(paramName);
			if (paraDesc == null) {
				JDebug.OUTMSG("Trace info", this.toString(), "not found parameter name:" + paramName, 1); //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			ParamValue paramValue = new ParamValue(pvd, paraDesc);
			KeyReportView[] rptViewNames = this.getAllReportViewsOf(reportSetCenter);
			// get group params.
			Map groupParamQueries = this.getGroupParamQueries(reportSetCenter, rptViewNames);
			String[] queryNames = this.getValidValueArray(paramName, groupParamQueries);
			try {
				success = setParamValue(paraDesc, paramValue, getGroupFields(paramName, queryNames));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034, new String[] {
						paramValue.valuesString(), paramName }, e);
			}
			if (!success) {
				JRLog.error(2, "Error: The parameter " + paramName + " value " + pvd //$NON-NLS-1$ //$NON-NLS-2$
						+ " is error!"); //$NON-NLS-1$
			}
		}
		return true;
	}

	/**
	 * Prepare parameter values.
	 * 
	 * @param params
	 *            Map
	 */
	public boolean prepareParamValues(Map params) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.prepareParameterValues()..., params = " + params); //$NON-NLS-1$
		}

		if (params == null || params.isEmpty()) {
			// if there is no changed parameter values, do nothing.
			Tools.logTrace(6, "params is null or is empty."); //$NON-NLS-1$
			return true;
		}
		String paramName;

		for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
			paramName = (String) iter.next();
			// Begin: overwrite to old value.
			if (validParamValues != null && !validParamValues.containsKey(paramName)) {
				continue;
			}
			if (validParamValues == null) {
				validParamValues = new HashMap();
			}
			validParamValues.put(paramName.toUpperCase(), params.get(paramName));
			// End.
		}

		Map changedParamValues = new HashMap();
		for (Iterator iter = params.keySet().iterator(); iter.hasNext();) {
			String pn = (String) iter.next();
			changedParamValues.put(pn.toUpperCase(), params.get(pn));
		}

		Locale locale = reportSetCenter.getRptSetEngine().getLocale();
		ParameterValueDesc pvd;
		List ls = this.sortParameters();
		if (ls == null)
			return true;
		boolean success;
		for (Iterator iterator = ls.iterator(); iterator.hasNext();) {
			paramName = (String) iterator.next();
			if (!changedParamValues.containsKey(paramName))
				continue;
			pvd = (ParameterValueDesc) changedParamValues.get(paramName);
			ParamDesc paraDesc = findParamDesc(paramName);
			if (paraDesc == null) {
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "not found parameter name: " + paramName);//$NON-NLS-1$
				}
				continue;
			}
			ParamValue paramValue = new ParamValue(pvd, paraDesc);
			String paramKey = paramName.toUpperCase();
			KeyReportView[] rptViewNames = this.getAllReportViewsOf(reportSetCenter);
			// get group params.
			Map groupParamQueries = this.getGroupParamQueries(reportSetCenter, rptViewNames);
			String[] queryNames = this.getValidValueArray(paramKey, groupParamQueries);
			try {
				success = setParamValue(paraDesc, paramValue, getGroupFields(paramKey, queryNames));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034, new String[] {
						paramValue.valuesString(), paramName }, e);
			}
			if (!success) {
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "Error: The parameter " + paramName + " error!");//$NON-NLS-1$
				}
				return false;
			}
		}

		Tools.logTrace(6, "End of ParameterManager.prepareParameterValues()."); //$NON-NLS-1$
		return true;
	}

	/**
	 * find ParamDesc use parameter name.
	 * 
	 * @param paramName
	 *            parameter name.
	 * @return ParamDesc.
	 */
	private ParamDesc findParamDesc(String paramName) {
		Hashtable paramBuff = paramAdapter.getParamBuff();
		ParamDesc paraDesc = null;
		String key;

		for (Enumeration enu = paramBuff.keys(); enu.hasMoreElements();) {
			key = (String) enu.nextElement();
			if (paramName.equalsIgnoreCase(key)) {
				paraDesc = (ParamDesc) paramBuff.get(key);
				break;
			}
		}
		return paraDesc;
	}

	private boolean setParamValue(ParamDesc paramDesc, ParamValue value, Vector groupFields)
			throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.setParamValue()..., paramDesc: " + paramDesc //$NON-NLS-1$
					+ " value: " + value + " groupFields: " + groupFields); //$NON-NLS-1$ //$NON-NLS-2$
			JRLog.trace(6, "beColumn: " + paramDesc.getBeColumn()); //$NON-NLS-1$
		}
		boolean success = true;

		if (paramDesc.isColumnCal()) {
			if (paramDesc.isMultipleValue()) {
				this.setParamStrValue(paramDesc, value);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "set parameter value, name: " + paramDesc.getName() + " value: " + value); //$NON-NLS-1$ //$NON-NLS-2$
					JRLog.trace(6, "after set value, paramDesc: " + paramDesc); //$NON-NLS-1$
				}
				return true;
			}
			String paramValue = value.firstValue();
			boolean exist = false;
			if (groupFields != null) {
				for (int k = 0; k < groupFields.size(); k++) {
					if (((String) groupFields.elementAt(k)).equalsIgnoreCase(paramValue)) {
						exist = true;
						break;
					}
				}
			}
			KeyReportView[] rptViewNames = this.getAllReportViewsOf(reportSetCenter);
			List grpParamNames = this.getGroupParamNames(reportSetCenter, rptViewNames);
			if (exist || grpParamNames == null || grpParamNames.isEmpty()
					|| (grpParamNames != null && !grpParamNames.contains(paramDesc.name.toUpperCase()))) {
				this.setParamStrValue(paramDesc, value);
				if (JRLog.isTrace(6)) {
					Tools.logTrace(6, "Trace info \nset column parameter, name:" + paramDesc.name + ",value:" + paramValue); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} else {
				success = false;
				JRLog.trace(6, "not set parameter value."); //$NON-NLS-1$
			}
		} else {
			this.setParamStrValue(paramDesc, value);
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "Trace info \nset parameter, name:" + paramDesc.name + ",value:" //$NON-NLS-1$ //$NON-NLS-2$
						+ value.valuesString());
			}
		}
		return success;
	}

	private Hashtable cloneParamDescs(Hashtable ht) {
		if (ht == null) {
			return null;
		}

		Hashtable cloneHt = new Hashtable();

		if (!ht.isEmpty()) {
			String key;

			for (Iterator iter = ht.keySet().iterator(); iter.hasNext();) {
				key = (String) iter.next();
				cloneHt.put(key, ((ParamDesc) ht.get(key)).clone());
			}
		}

		return cloneHt;
	}

	private Vector getMainGroupFields(String datasource, List alQuery) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.getMainGroupFields()..., dataSourceName: " + datasource //$NON-NLS-1$
					+ " queryNames: " + alQuery); //$NON-NLS-1$
		}
		Vector vReturn = null;
		if (alQuery == null || alQuery.isEmpty()) {
			Tools.logTrace(6, "End of ParameterManager.getMainGroupFields(), return null."); //$NON-NLS-1$
			return null;
		}
		long startTime = System.currentTimeMillis();
		String query;
		Vector vTemp;
		for (Iterator i = alQuery.iterator(); i.hasNext();) {
			query = (String) i.next();
			if (query == null) {
				continue;
			}
			vTemp = reportSetCenter.getAvlGroupFields(datasource, query);
			if (vReturn == null) {
				vReturn = vTemp;
			} else if (vReturn.retainAll(vTemp) && vReturn.isEmpty()) {
				break;
			}
		}
		long endTime = System.currentTimeMillis();

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get group fields, cost time: " + (endTime - startTime) + "[ms]"); //$NON-NLS-1$ //$NON-NLS-2$
			Tools.logTrace(6, "End of ParameterManager.getMainGroupFields(), return: " + vReturn); //$NON-NLS-1$
		}
		return vReturn;
	}

	private Vector getGroupFields(String parameterName, String[] queryNames) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.getGroupFields()..., paramName: " + parameterName // $NON-NLS-1$
					+ " queryNames: " + Tools.toString(queryNames)); //$NON-NLS-1$
		}
		Vector vReturn = null;

		long startTime = System.currentTimeMillis();

		// get sub report parameter information.
		KeyReportView[] rptViewNames = this.getAllReportViewsOf(reportSetCenter);
		SubRptParamInfo subParamInfo = mergeSubRptParamInfo(reportSetCenter, rptViewNames);
		// merge group field.
		if (subParamInfo.getParamToSubRpt().containsKey(parameterName)) {
			Iterator i;
			Map avlGroupFields;
			i = subParamInfo.getSubRptAvlGrp().values().iterator();
			while (i.hasNext()) {
				avlGroupFields = (Map) i.next();
				if (avlGroupFields.containsKey(parameterName)) {
					vReturn = (Vector) avlGroupFields.get(parameterName);
					break;
				}
			}
		} else {
			if (queryNames == null) {
				return null;
			}
			ParamDesc paramDesc;
			Vector vTemp;
			paramDesc = (ParamDesc) paramAdapter.getParamBuff().get(parameterName);
			if (paramDesc == null) {
				Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return null."); //$NON-NLS-1$
				return null;
			}
			for (int i = 0; i < queryNames.length; i++) {
				if (queryNames[i] == null) {
					continue;
				}
				vTemp = reportSetCenter.getAvlGroupFields(paramDesc.getDataSource(), queryNames[i]);
				if (vReturn == null) {
					vReturn = vTemp;
				} else if (vReturn.retainAll(vTemp) && vReturn.isEmpty()) {
					break;
				}
			}
		}

		long endTime = System.currentTimeMillis();

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get group fields, cost time: " + (endTime - startTime) + "[ms]"); //$NON-NLS-1$ //$NON-NLS-2$
			Tools.logTrace(6, "End of ParameterManager.getGroupFields(), return: " + vReturn);//$NON-NLS-1$
		}
		return vReturn;

	}

	/**
	 * is ext parameter or not
	 * 
	 * @param paramName
	 * @return
	 */
	public boolean isExtParameter(String paramName) {
		return (extParams != null && extParams.containsKey(paramName));
	}

	private ParamDesc generateParamDesc(String paramName, JetUUniverse universe) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.generateParamDesc()..., paramName: " + paramName); //$NON-NLS-1$
		}
		boolean isExtParam = isExtParameter(paramName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "isExtParam: " + isExtParam); //$NON-NLS-1$
		}
		ParamDesc pd;
		if (isExtParam) {
			pd = (ParamDesc) extParams.get(paramName);
		} else {
			pd = UniverseTools.getParamDesc(paramName, universe, reportSetCenter.getRptSetEngine().isRsd());
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.generateParamDesc(), return: " + pd); //$NON-NLS-1$
		}
		return pd;
	}

	private ParamDesc generateParamDesc(String paramName, JetUUniverse universe, String dataSourceName, boolean isRsd) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.generateParamDesc()..., paramName: " + paramName //$NON-NLS-1$
					+ " dataSourceName: " + dataSourceName); //$NON-NLS-1$
		}
		boolean isExtParam = isExtParameter(paramName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "isExtParam: " + isExtParam); //$NON-NLS-1$
		}
		ParamDesc pd;
		if (isExtParam) {
			pd = (ParamDesc) extParams.get(paramName);
		} else {
			pd = UniverseTools.getParamDesc(paramName, universe, dataSourceName, isRsd);
			if (pd == null) {
				pd = UniverseTools.getParamDesc(paramName, universe, isRsd);
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.generateParamDesc(), return: " + pd); //$NON-NLS-1$
		}
		return pd;
	}

	public void initParamRuntimeEnv(ParamDesc paramDesc) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamRuntimeEnv, pd: " + paramDesc); //$NON-NLS-1$
		}

		paramAdapter.initParamRuntimeEnv(paramDesc, paramAdapter.getParamBuff());

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.initParamRuntimeEnv."); //$NON-NLS-1$
		}
	}

	public void initParamRuntimeEnv(Hashtable htParams) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamRuntimeEnv. "); //$NON-NLS-1$
		}
		if (htParams == null || htParams.isEmpty()) {
			return;
		}

		Hashtable htCombinedParams = new Hashtable();
		htCombinedParams.putAll(htParams);
		// combine the contexts of parameter.
		htCombinedParams.putAll(paramAdapter.getParamBuff());

		ParamDesc paramDesc;

		for (Iterator iter = htCombinedParams.values().iterator(); iter.hasNext();) {
			paramDesc = (ParamDesc) iter.next();
			paramAdapter.initParamRuntimeEnv(paramDesc, htCombinedParams);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.initParamRuntimeEnv."); //$NON-NLS-1$
		}
	}

	private void setDynamicQueryConnection(String dataSourceName, ValueListFetcherContextImpl context) {
		JRptSetEngine rse = reportSetCenter.getRptSetEngine();
		IDynamicQueryInfoProvider dqp = rse.getEngineEnv().getDynamicQueryInfoProvider();
		IDynamicQueryInfo dqi = null;
		if (dqp != null)
			dqi = dqp.getDynamicQueryInfo(dataSourceName);
		if (dqi != null) {
			int queryType = dqi.getQueryType();
			Properties prop = new Properties();
			switch (queryType) {
			case 3: {
				context.setConnection(dqi.getConnection());
				break;
			}
			case 4: {
				JetUUniverse u = reportSetCenter.getRptSetEngine().getUniverse();
				String jdbcDriver = dqi.getJdbcDriver(), url = dqi.getUrl();
				JetUJDBCConnection conn = null;
				if (jdbcDriver == null || url == null)
					conn = (JetUJDBCConnection) u.getDatabase(dataSourceName).getConnection();
				if (jdbcDriver == null)
					jdbcDriver = conn.getJdbcDriver();
				if (url == null)
					url = conn.getURL();
				prop.put("jrs.catalog_connection_type", "JDBC"); //$NON-NLS-1$ //$NON-NLS-2$
				if (url != null)
					prop.put("jrs.jdbc_url", url); //$NON-NLS-1$
				if (jdbcDriver != null)
					prop.put("jrs.jdbc_driver", jdbcDriver); //$NON-NLS-1$
				if (dqi.getUserId() != null)
					prop.put("jrs.ds_user", dqi.getUserId()); //$NON-NLS-1$
				if (dqi.getPassword() != null)
					prop.put("jrs.ds_pswd", dqi.getPassword()); //$NON-NLS-1$
				ConnectionInfo connInfo = new ConnectionInfo(url, dqi.getUserId(), dqi.getPassword());
				if (jdbcDriver != null)
					connInfo.setDriver(jdbcDriver);
				context.setConnectionInfo(prop);
				break;
			}
			case 5: {
				ConnectionInfoProvider cip = dqi.getConnectionInfoProvider();
				String resourceName = rse.getUniverse().getDatabase(dataSourceName).getConnection().getResourceName();
				try {
					prop = cip.getConnectionInfo(resourceName);
				} catch (RemoteException e) {
					JRLog.trace(5, e);
				}
				context.setConnectionInfo(prop);
				break;
			}
			default:
				break;
			}
		}
	}

	public void setExtParams(ParamDesc[] extParams) {
		if (extParams != null && extParams.length > 0) {
			for (int i = 0; i < extParams.length; i++) {
				this.extParams.put(extParams[i].getName().toUpperCase(), extParams[i]);
			}
		}
	}

	public void initParamBuff(String[] rptNames, Vector[] vViewNames) throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.initParamBuff()..., rptNames: " + Tools.toString(rptNames)
				+ " viewNames: " + Tools.toString(vViewNames));
		initParamBuff(null, rptNames, vViewNames);
		Tools.logTrace(6, "End of ParameterManager.initParamBuff().");
	}

	public void initParamBuff(ParamDesc[] extParams, String[] rptNames, Vector[] vViewNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.initParamBuff()..., extParams: " + Tools.toString(extParams) + " rptNames: "//$NON-NLS-1$  //$NON-NLS-2$
					+ Tools.toString(rptNames) + " viewNames: " + Tools.toString(vViewNames)); //$NON-NLS-1$
		}
		Hashtable paramValues = new Hashtable();

		KeyReportView[] rptViewNames = this.getReportViews(rptNames, vViewNames);

		if (paramAdapter != null) {
			Hashtable ht = paramAdapter.getParamBuff();

			if (ht != null && !ht.isEmpty()) {
				paramValues.putAll(paramAdapter.getParamBuff());
			}
			paramAdapter.free();
		}

		paramAdapter = new ParameterAdapter(rptViewNames);

		JRptSetEngine jRptSetEngine = reportSetCenter.getRptSetEngine();
		JetUUniverse u = jRptSetEngine.getUniverse();
		paramAdapter.setUniverse(u);
		paramAdapter.setUserName(jRptSetEngine.getUserName());
		paramAdapter.setSecurityContext(jRptSetEngine.getSecurityContext());
		paramAdapter.setSecurityData(jRptSetEngine.getSecurityData());
		paramAdapter.setLimitedRecNum(jRptSetEngine.getLimitedRecNum());
		paramAdapter.setLocale(jRptSetEngine.getLocale());
		paramAdapter.setDataService(jRptSetEngine.getDataService());
		paramAdapter.setCatalogKey(jRptSetEngine.getCatalogKey());
		paramAdapter.setDynamicQueryInfo(jRptSetEngine);
		paramAdapter.setExtParams(extParams);

		/** extend parameter list * */
		if (this.extParams == null) {
			this.extParams = new HashMap();
		} else {
			this.extParams.clear();
		}
		setExtParams(extParams);

		this.fillParamAdapter(paramAdapter, jRptSetEngine);

		// iterate all related SubRptSetEngine.
		JSubRptSetEngine[] subRses = reportSetCenter.getAllSubRptSetEngines();
		if (subRses != null && subRses.length > 0) {
			for (int idx = 0; idx < subRses.length; idx++) {
				paramAdapter.addSubParamAdapter(createSubParamAdapter(subRses[idx], paramAdapter));
			}
		}

		Hashtable standardLayerParam = paramAdapter.getOriBuff();
		putReferencedParameters(standardLayerParam, standardLayerParam);

		String[] paraName = (String[]) standardLayerParam.keySet().toArray(new String[0]);
		if (!standardLayerParam.isEmpty()) {
			setParamsUsedInQuery(paraName, standardLayerParam);
		}
		applyParameterPromptNLS(paraName, standardLayerParam);

		Hashtable bufferParam = paramAdapter.getParamBuff();

		for (Iterator iter = standardLayerParam.keySet().iterator(); iter.hasNext();) {
			String paramName = (String) iter.next();
			bufferParam.put(paramName, ((ParamDesc) standardLayerParam.get(paramName)).clone());
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "before restore backuped parameter buffer, buff: " + bufferParam);
		}

		if (!paramValues.isEmpty()) {
			paramAdapter.restoreBackupedParameters(paramValues);
			paramValues.clear();
		}

		// build runtime reference.
		paramAdapter.buildRuntimeReference(bufferParam);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.initParamBuff(), buff: " + paramAdapter.getParamBuff());//$NON-NLS-1$
		}
	}

	private SubParameterAdapter createSubParamAdapter(JSubRptSetEngine subRptSetEngine,
			ParameterAdapter parentParamAdapter) throws JRScheduleException {
		KeyReportView[] rptViews = this.getAllReportViewsOf(subRptSetEngine.getReportSetCenter());
		SubParameterAdapter subParamAdapter = new SubParameterAdapter(rptViews, parentParamAdapter);
		this.fillParamAdapter(subParamAdapter, subRptSetEngine);
		return subParamAdapter;
	}

	/**
	 * collect the parameter information of the adapter's report views and store it in the adapter.
	 * 
	 * @param adapter
	 * @param rptsetEngine
	 */
	private void fillParamAdapter(ParameterAdapter adapter, JRptSetEngine rptsetEngine)
			throws JRScheduleException {
		JetRptReportSet rptSet = rptsetEngine.getReportSet();
		boolean paraListAuto = rptSet.paraListAuto.get();
		adapter.setParaListAuto(paraListAuto);
		if (!paraListAuto) {
			adapter.setImportParamValuesClass(rptSet.importParamValues.get());
		}

		Hashtable standardLayerParam = adapter.getOriBuff();
		ArrayList dataSetNames = new ArrayList();
		// data source and query name pairs of all bound data sets.
		ArrayList dataSourceAndQueryNameList = new ArrayList();

		ReportSetCenter rsc = rptsetEngine.getReportSetCenter();
		KeyReportView[] rptViewNames = adapter.getAllReportViews();
		for (int i = 0; i < rptViewNames.length; i++) {
			Hashtable htParamDataSourceName = new Hashtable();
			String[] paramNames = this.collectParamNames(rsc, new KeyReportView[] { rptViewNames[i] },
					htParamDataSourceName);
			if (paramNames != null && paramNames.length > 0) {
				// store the confirmed parameter in adapter.
				adapter.setRptViewParam(rptViewNames[i], new ArrayList(Arrays.asList(paramNames)));

				for (int k = 0; k < paramNames.length; k++) {
					if (!standardLayerParam.containsKey(paramNames[k])) {
						String dataSourceName;
						ParamDesc pd;

						if (htParamDataSourceName.containsKey(paramNames[k])) {
							dataSourceName = (String) htParamDataSourceName.get(paramNames[k]);
							pd = this.generateParamDesc(paramNames[k], rptsetEngine.getUniverse(), dataSourceName, rptsetEngine.isRsd());
						} else {
							pd = this.generateParamDesc(paramNames[k], rptsetEngine.getUniverse());
						}
						standardLayerParam.put(paramNames[k], pd);
					}
				}
			}

			ReportViewCenter reportViewCenter = rsc.getReportViewCenter(rptViewNames[i].getRptName(),
					rptViewNames[i].getViewName());
			DataContainerNode rootDataContainer = reportViewCenter.getRootDataContainer();
			// store used parameter in adapter.
			List params = rootDataContainer.getAllUsedParamName();
			if (params != null && !params.isEmpty()) {
				adapter.setAllParam(rptViewNames[i], params);
			}
			// store no data source parameter in adapter.
			params = rootDataContainer.getNoDataSourceParameters();
			if (params != null && !params.isEmpty()) {
				adapter.setParamWithoutDataSource(rptViewNames[i], params);
			}

			// using for init shared params begin
			String name;
			String dataSourceName;
			String queryName;
			Vector alDataSetName;
			Vector queryNameList;
			KeyDataSourceQuery keyDataSourceQuery;
			alDataSetName = reportViewCenter.getBindedDataSet();
			queryNameList = new Vector();

			if (alDataSetName != null && !alDataSetName.isEmpty()) {
				JetRptDataSet dataSet;
				for (Iterator i2 = alDataSetName.iterator(); i2.hasNext();) {
					name = (String) i2.next();
					dataSet = (JetRptDataSet) rptsetEngine.getReportSet().nameToObject(name);
					if (dataSet == null) {
						continue;
					}
					if (!dataSetNames.contains(name)) {
						dataSetNames.add(name);
					}
					dataSourceName = dataSet.getDataSourceName();
					queryName = dataSet.getQueryName();
					keyDataSourceQuery = new KeyDataSourceQuery(dataSourceName, queryName);
					if (!queryNameList.contains(keyDataSourceQuery)) {
						queryNameList.add(keyDataSourceQuery);
					}
					if (!dataSourceAndQueryNameList.contains(keyDataSourceQuery)) {
						dataSourceAndQueryNameList.add(keyDataSourceQuery);
					}
				}
			}
			// store data set names in adapter.
			adapter.setDataSetName(rptViewNames[i], alDataSetName);
			// store data source and query names in adapter.
			adapter.setQueryName(rptViewNames[i], queryNameList);
			// using for init shared params end.

			// begin: set sub report parameter infomation to parameter adapter.
			SubRptParamInfo subParamInfo = this.mergeSubRptParamInfo(rsc, new KeyReportView[] { rptViewNames[i] });
			if (subParamInfo != null) {
				adapter.setSubRptParamInfo(rptViewNames[i], subParamInfo);
			}
			// end.

			// begin: set group parameter queries to parameter adapter.
			Map groupParamQueries = this.getGroupParamQueries(rsc, new KeyReportView[] { rptViewNames[i] });
			if (groupParamQueries != null) {
				adapter.setGroupParamQueries(rptViewNames[i], groupParamQueries);
			}
			// end.
		}

		// begin: using for init shared parameter.
		String[] params = null;
		String dataSetName;
		for (Iterator iter1 = dataSetNames.iterator(); iter1.hasNext();) {
			dataSetName = (String) iter1.next();
			params = rsc.getDataSetParamsWithCache(dataSetName);
			if (params != null && params.length > 0) {
				ArrayList paramNames = new ArrayList();
				paramNames.addAll(Arrays.asList(params));
				adapter.setDataSetParam(dataSetName, paramNames);
			}
		}

		KeyDataSourceQuery k;
		for (Iterator iter2 = dataSourceAndQueryNameList.iterator(); iter2.hasNext();) {
			k = (KeyDataSourceQuery) iter2.next();
			params = rsc.getQueryParamsWithCache(k.getDataSourceName(), k.getQueryName());
			if (params != null && params.length > 0) {
				ArrayList paramNames = new ArrayList();
				paramNames.addAll(Arrays.asList(params));
				adapter.setQueryParam(k, paramNames);
			}
		}
		// end.

		// store the available group fields.
		Map groupParamQueries = getGroupParamQueries(rsc, rptViewNames);
		if (groupParamQueries != null && !groupParamQueries.isEmpty()) {
			KeyDataSourceQuery kds;
			ArrayList alKds = new ArrayList();
			Vector vAvlGroupFields;
			ArrayList alAvlGroupFields;
			String paramName;
			String[] paramQueryNames;
			String tmpDatasourceName;
			ParamDesc paraDesc;

			for (Iterator iter = groupParamQueries.keySet().iterator(); iter.hasNext();) {
				paramName = (String) iter.next();
				paraDesc = (ParamDesc) standardLayerParam.get(paramName);

				tmpDatasourceName = paraDesc.getDataSource();

				paramQueryNames = (String[]) ((ArrayList) groupParamQueries.get(paramName))
						.toArray(new String[0]);
				if (paramQueryNames == null || paramQueryNames.length == 0) {
					continue;
				}
				/*** buffered group querynames in ParameterAdapter. *** */
				for (int i = 0; i < paramQueryNames.length; i++) {
					kds = new KeyDataSourceQuery(tmpDatasourceName, paramQueryNames[i]);
					if (!alKds.contains(kds)) {
						alKds.add(kds);
					}
				}
			}

			for (Iterator iter = alKds.iterator(); iter.hasNext();) {
				kds = (KeyDataSourceQuery) iter.next();
				vAvlGroupFields = reportSetCenter.getAvlGroupFields(kds.getDataSourceName(), kds.getQueryName());
				if (vAvlGroupFields == null || vAvlGroupFields.isEmpty()) {
					continue;
				}
				alAvlGroupFields = new ArrayList(vAvlGroupFields);
				paramAdapter.setAvailableGroupFields(kds, alAvlGroupFields);
			}
		}
	}

	/**
	 * put referenced parameter information of the source parameters into the destination.
	 * 
	 * @param dest
	 *            destination.
	 * @param src
	 *            source.
	 * @return true is success.
	 */
	private boolean putReferencedParameters(Hashtable dest, Hashtable src) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.putReferencedParameters()..., dest: " + dest + " src: " + src);//$NON-NLS-1$ //$NON-NLS-2$
		}

		boolean isSuccess = true;

		if (src != null && !src.isEmpty()) {
			// clone the source to clear the concurrent modification.
			Hashtable cloneSrc = new Hashtable(src);
			for (Iterator iter = cloneSrc.values().iterator(); iter.hasNext();) {
				ParamDesc pd = (ParamDesc) iter.next();
				isSuccess = isSuccess && this.putParameter(dest, pd);
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.putReferencedParameters()..., return: " + isSuccess); //$NON-NLS-1$
		}
		return isSuccess;
	}

	/**
	 * put the parameter and all parameters it references into the target.
	 *
	 * @param htTarget
	 *            target hashtable.
	 * @param pd
	 *            new parameter description information.
	 * @return true is success.
	 */
	private boolean putParameter(Hashtable htTarget, ParamDesc pd) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.putParameter()..., dest: " + htTarget + " pd: " + pd);//$NON-NLS-1$ //$NON-NLS-2$
		}
		boolean isSuccess = true;
		ParamDesc newPd = null;

		String paramName = pd.getName().toUpperCase();
		if (!htTarget.containsKey(paramName)) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "put referenced parameter: " + pd);//$NON-NLS-1$
			}
			htTarget.put(paramName, pd);
		}

		JetUUniverse u = reportSetCenter.getRptSetEngine().getUniverse();

		// search binding.
		String bindName = pd.getBinding();
		if (bindName != null && !(bindName.equals(""))) //$NON-NLS-1$
		{
			paramName = bindName.toUpperCase();
			if (!htTarget.containsKey(paramName)) {
				newPd = this.generateParamDesc(paramName, reportSetCenter.getRptSetEngine().getUniverse());
				if (newPd == null) {
					newPd = UniverseTools.getParamDesc(paramName, u, reportSetCenter.getRptSetEngine().isRsd());
				}

				if (newPd == null) {
					isSuccess = false;
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "parameter: " + paramName + " don't exist!");//$NON-NLS-1$ //$NON-NLS-2$
					}
				} else {
					htTarget.put(paramName, newPd);
				}
			}
		}

		// import parameter values.
		Vector importParams = pd.getImportParams();
		if (importParams != null && !importParams.isEmpty()) {
			for (int i = 0; i < importParams.size(); i++) {
				paramName = ((String) importParams.elementAt(i)).toUpperCase();
				if (!htTarget.containsKey(paramName)) {
					newPd = this.generateParamDesc(paramName, reportSetCenter.getRptSetEngine().getUniverse());
					if (newPd == null) {
						newPd = UniverseTools.getParamDesc(paramName, u, reportSetCenter.getRptSetEngine().isRsd());
					}

					if (newPd == null) {
						isSuccess = false;
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "parameter: " + paramName + " don't exist!");//$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						isSuccess = isSuccess && this.putParameter(htTarget, newPd);
					}
				}
			}
		}

		// search must parameter in query.
		BindColumn bc = pd.getDefinition().getBindColumn();

		if (bc != null && bc.getBindType() == 0) {
			String dataSourceName = pd.getDataSource();
			String queryName = bc.getQueryName();
			String[] params = null;
			try {
				params = reportSetCenter.getQueryParamsWithCache(dataSourceName, queryName);
			} catch (JRScheduleException e) {
				JRLog.trace(5, e);
			}
			if (params != null && params.length > 0) {
				for (int i = 0; i < params.length; i++) {
					if (!htTarget.containsKey(params[i])) {
						newPd = this.generateParamDesc(params[i], reportSetCenter.getRptSetEngine().getUniverse());
						if (newPd == null) {
							newPd = UniverseTools.getParamDesc(params[i], u, reportSetCenter.getRptSetEngine().isRsd());
						}

						if (newPd == null) {
							isSuccess = false;
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, "parameter: " + params[i] + " don't exist!");//$NON-NLS-1$ //$NON-NLS-2$
							}
						} else {
							isSuccess = isSuccess && this.putParameter(htTarget, newPd);
						}
					}
				}
			}
		}

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.putParameter()..., return: " + isSuccess);//$NON-NLS-1$
		}

		return isSuccess;
	}

	public Vector getParameters(String[] paramNames) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.getParameters(), paramNames: " + Tools.toString(paramNames));
		}
		Vector v = new Vector();

		if (paramNames == null || paramNames.length == 0) {
			return v;
		}
		Hashtable buff = this.paramAdapter.getParamBuff();
		String[] totalParamNames = this.collectRelatedParamNames(paramNames);
		Hashtable htParam = new Hashtable();
		ParamDesc pd;
		for (int i = 0; i < totalParamNames.length; i++) {
			pd = (ParamDesc) buff.get(totalParamNames[i]);
			if (pd != null) {
				htParam.put(totalParamNames[i], pd);
			}
		}
		v.addAll(htParam.values());
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.getParameters(), return: " + v);
		}
		return v;
	}

	public List getReportParameters() throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.getReportParameters()..."); //$NON-NLS-1$
		}
		List list = this.getAllUsedParamName(this.getAllReportViewsOf(reportSetCenter));
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.getReportParameters(), return: " + list); //$NON-NLS-1$
		}
		return list;
	}

	/**
	 * get parameter set by rptNames
	 */
	public List getReportParameters(String[] rptNames) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParameterManager.getReportParameters()..., rptNames: "
					+ Tools.toString(rptNames));
		}

		KeyReportView[] rptViewNames = this.getReportViewsByName(rptNames);

		if (rptViewNames == null || rptViewNames.length == 0) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of ParameterManager.getReportParameters(), no such report, return null");
			}
		}
		List list = this.getAllUsedParamName(rptViewNames);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.getReportParameters(), return: " + list);
		}

		return list;
	}

	private List getAllUsedParamName(KeyReportView[] keyRvs) throws JRScheduleException {
		List list = paramAdapter == null ? null : paramAdapter.getReportParameters(keyRvs);
		return list;
	}

	/**
	 * collect the given parameter names and the names of the parameters they reference.
	 * 
	 * @param paramNames
	 *            name list.
	 * @return collected upper case parameter names.
	 */
	private String[] collectRelatedParamNames(String[] paramNames) {
		if (paramNames == null || paramNames.length == 0) {
			return paramNames;
		}
		Hashtable buff = this.paramAdapter.getParamBuff();
		List list = new ArrayList();

		ParamDesc pd;
		for (int i = 0; i < paramNames.length; i++) {
			pd = this.lookupParamDesc(paramNames[i]);
			if (pd != null) {
				// search binding parameter and calculate parameter.
				collectRelatedParams(list, pd);
			}
		}

		return (String[]) list.toArray(new String[list.size()]);
	}

	private void collectRelatedParams(List list, ParamDesc pd) {
		// search binding and calculate parameters of pd.
		String paramName = pd.getName().toUpperCase();
		Hashtable buff = this.paramAdapter.getParamBuff();
		if (!list.contains(paramName)) {
			list.add(paramName);
			// search the binding.
			String bindName = pd.getBinding();
			ParamDesc bindPd;
			if (bindName != null && !(bindName.equals(""))) //$NON-NLS-1$
			{
				paramName = bindName.toUpperCase();
				if (!list.contains(paramName)) {
					bindPd = this.lookupParamDesc(paramName);
					if (bindPd != null) {
						list.add(bindPd.getName().toUpperCase());
					}
				}
			}

			// import parameter.
			Vector importParams = pd.getImportParams();
			if (importParams != null && !importParams.isEmpty()) {
				for (int i = 0; i < importParams.size(); i++) {
					paramName = ((String) importParams.elementAt(i)).toUpperCase();
					if (!list.contains(paramName)) {
						bindPd = this.lookupParamDesc(paramName);
						if (bindPd != null) {
							collectRelatedParams(list, bindPd);
						}
					}
				}
			}

			// must parameter.
			BindColumn bc = pd.getDefinition().getBindColumn();

			if (bc != null && bc.getBindType() == 0) {
				String dataSourceName = pd.getDataSource();
				String queryName = bc.getQueryName();
				String[] params = null;
				try {
					params = reportSetCenter.getQueryParamsWithCache(dataSourceName, queryName);
				} catch (JRScheduleException e) {
					JRLog.trace(5, e);
				}
				if (params != null && params.length > 0) {
					for (int i = 0; i < params.length; i++) {
						if (!list.contains(params[i])) {
							bindPd = this.lookupParamDesc(params[i]);
							if (bindPd != null) {
								collectRelatedParams(list, bindPd);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * get the information of ParamDesc.
	 * 
	 * @param paramName
	 *            parameter name.
	 * @return ParamDesc.
	 */
	private ParamDesc lookupParamDesc(String paramName) {
		Hashtable buff = this.paramAdapter.getParamBuff();
		ParamDesc pd = (ParamDesc) buff.get(paramName);
		if (pd == null) {
			pd = this.generateParamDesc(paramName, reportSetCenter.getRptSetEngine().getUniverse());
		}
		return pd;
	}

	/**
	 * get local.
	 * 
	 * @return Locale.
	 */
	private Locale getLocale() {
		return reportSetCenter.getRptSetEngine().getLocale();
	}

	public boolean genValidValues(String paramValues, String paramValueFile, Map paramValueDescs) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
					"ParameterManager.genValidValues()..., paramValues: " + paramValues + " paramFile: " + paramValueFile + " pParamValue: " + paramValueDescs); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		this.setParamValues(paramValues);
		this.setParamFile(paramValueFile);
		this.setParamValueDescs(paramValueDescs);

		boolean success = true;
		if (this.paramValueDescs != null && !this.paramValueDescs.isEmpty()) {
			success = this.preparePropertyValues();
		} else if (paramValues != null && paramValues.length() > 0) {
			success = this.prepareStrValues();
		} else if (this.paramValueFile != null && this.paramValueFile.length() > 0) {
			success = this.prepareFileValues();
		}

		if (JRLog.isTrace(5)) {
			Tools.logTrace(5, "valid parameter buffer: " + validParamValues); //$NON-NLS-1$
		}
		Tools.logTrace(6, "End of ParameterManager.genValidValues()."); //$NON-NLS-1$

		return success;
	}

	/**
	 * 
	 * set the validParamValues.
	 * 
	 * @return true-successfully false-unsucc.
	 *
	 */
	public boolean setValidValues() throws JRScheduleException {
		Tools.logTrace(6, "ParameterManager.setValidValues()..."); //$NON-NLS-1$

		boolean isSuccess = this.prepareValidParamValues();

		Tools.logTrace(6, "End of ParameterManager.setValidValues()."); //$NON-NLS-1$

		return isSuccess;
	}

	/**
	 * set parameter values by name.
	 * 
	 * @param mParamValue
	 *            Map of parameter name to DbValue.
	 * @return upper case names of the parameters whose value was changed.
	 */
	public String[] setParamValues(Map mParamValue) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.setParamValues()..., mParamValue: " + mParamValue);//$NON-NLS-1$
		}

		if (mParamValue.isEmpty()) {
			return new String[0];
		}

		Hashtable buff = paramAdapter.getParamBuff();
		int size = mParamValue.size();
		ParamDesc[] paramDescs = new ParamDesc[size];
		String[] paramNames = new String[size];
		DbValue[] paramValuesNew = new DbValue[size];
		int sucIdx = 0;
		String paramName;

		for (Iterator iter = mParamValue.keySet().iterator(); iter.hasNext();) {
			paramName = (String) iter.next();

			// verify whether the parameter exist in buffer.
			if (!buff.containsKey(paramName.toUpperCase())) {
				throw new JRScheduleException(220037,
						new String[] { paramName }, null);
			}

			paramNames[sucIdx] = paramName;
			paramDescs[sucIdx] = (ParamDesc) buff.get(paramName.toUpperCase());
			paramValuesNew[sucIdx] = (DbValue) mParamValue.get(paramName);
			sucIdx++;
		}
		String[] successParams = null;

		// set the value.
		Vector vReturn = new Vector();

		boolean success;
		String paramKey;
		ParamValue paramValue;
		KeyReportView[] rptViewNames;
		Map groupParamQueries;
		String[] queryNames;

		for (int i = 0; i < size; i++) {
			// if new value equals old value, doesn't execute the set value action.
			if (paramValuesNew[i].equals(paramDescs[i].getValue())) {
				continue;
			}
			paramValue = new ParamValue(paramValuesNew[i], paramDescs[i], reportSetCenter.getRptSetEngine()
					.getLocale());
			paramKey = paramDescs[i].getName().toUpperCase();
			rptViewNames = this.getAllReportViewsOf(reportSetCenter);
			// get group params.
			groupParamQueries = this.getGroupParamQueries(reportSetCenter, rptViewNames);
			queryNames = this.getValidValueArray(paramKey, groupParamQueries);
			try {
				success = this.setParamValue(paramDescs[i], paramValue, this.getGroupFields(paramKey, queryNames));
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220034,
						new String[] { paramValuesNew[i].toString(), paramNames[i] }, e);
			}
			if (!success) {
				throw new JRScheduleException(220034,
						new String[] { paramValuesNew[i].toString(), paramNames[i] }, null);
			}
			vReturn.addElement(paramNames[i].toUpperCase());
		}

		successParams = new String[vReturn.size()];
		vReturn.copyInto(successParams);

		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.setParamValues()., success: " + vReturn);//$NON-NLS-1$
		}

		return successParams;
	}

	public void reset() {

		return;
	}

	public void clearMem() {
		this.reportSetCenter = null;
		if (this.groupFieldCache != null) {
			if (!this.groupFieldCache.isEmpty()) {
				this.groupFieldCache.clear();
			}
			this.groupFieldCache = null;
		}

		if (this.validParamValues != null) {
			if (!this.validParamValues.isEmpty()) {
				this.validParamValues.clear();
			}
			this.validParamValues = null;
		}
	}

	/**
	 * add the parameters of the given report views (report name to view names) which are not yet
	 * buffered.
	 */
	public Map prepareParamBuff(Hashtable htGroup) throws JRScheduleException {
		Hashtable oriBuff;
		Hashtable buff;
		Hashtable rtvBuff;

		if (htGroup == null || htGroup.isEmpty()) {
			return null;
		}

		oriBuff = paramAdapter.getOriBuff();
		buff = paramAdapter.getParamBuff();

		String rptName;
		String viewName;
		Vector vec;
		List list = new ArrayList();

		for (Iterator i = htGroup.keySet().iterator(); i.hasNext();) {
			rptName = (String) i.next();
			vec = (Vector) htGroup.get(rptName);
			for (int j = 0; j < vec.size(); j++) {
				viewName = (String) vec.elementAt(j);
				list.add(new KeyReportView(rptName, viewName));
			}
		}

		KeyReportView[] rptViews = (KeyReportView[]) list.toArray(new KeyReportView[0]);

		rtvBuff = new Hashtable();

		Hashtable htParamToDataSourceName = new Hashtable();
		String[] connection = collectParamNames(reportSetCenter, rptViews, htParamToDataSourceName);

		String[] avlParamNames;
		avlParamNames = this.collectRelatedParamNames(connection);
		if (avlParamNames == null || avlParamNames.length == 0) {
			return null;
		}

		List cloneList = new ArrayList();
		ParamDesc pd;

		JetUUniverse u = reportSetCenter.getRptSetEngine().getUniverse();
		for (int i = 0; i < avlParamNames.length; i++) {
			if (!buff.containsKey(avlParamNames[i])) {
				cloneList.add(avlParamNames[i]);

				if (htParamToDataSourceName.containsKey(avlParamNames[i])) {
					String dataSourceName = (String) htParamToDataSourceName.get(avlParamNames[i]);
					pd = this.generateParamDesc(avlParamNames[i], u, dataSourceName, reportSetCenter.getRptSetEngine().isRsd());
				} else {
					pd = this.generateParamDesc(avlParamNames[i], u);
				}

				oriBuff.put(avlParamNames[i], pd);
			}
		}

		if (cloneList.isEmpty()) {
			return null;
		}

		avlParamNames = (String[]) cloneList.toArray(new String[0]);

		setParamsUsedInQuery(avlParamNames, oriBuff);

		applyParameterPromptNLS(avlParamNames, oriBuff);

		for (Iterator i = cloneList.iterator(); i.hasNext();) {
			String paramName = (String) i.next();
			buff.put(paramName, ((ParamDesc) oriBuff.get(paramName)).clone());
		}

		doImportParamValues(avlParamNames, rptViews);

		return rtvBuff;
	}

	/**
	 * refresh the parameter buffer
	 */
	public void refreshParameters(Hashtable htParams) {
		String paramName;
		Hashtable buff;

		if (htParams == null || htParams.isEmpty()) {
			return;
		}

		buff = paramAdapter.getParamBuff();

		Iterator i = htParams.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			paramName = key.toUpperCase();
			if (!buff.containsKey(paramName)) {
				buff.put(paramName, (ParamDesc) htParams.get(key));
			}
		}
	}

	/**
	 * returns the buffered parameter names sorted by ParameterSortor, or null if the buffer is empty.
	 */
	private List sortParameters() {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterManager.sortParameters()...");
			Tools.logTrace(6, "paramBuff: " + paramAdapter.getParamBuff());
		}

		Hashtable paramBuff = paramAdapter.getParamBuff();

		if (paramBuff == null || paramBuff.isEmpty()) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6, "End of ParameterManager.sortParameters(), paramBuff is null or empty, return.");
			}
			return null;
		}

		String[] paramaterArray = new String[paramBuff.size()];
		int index = 0;
		for (Iterator iterator = paramBuff.keySet().iterator(); iterator.hasNext();) {
			paramaterArray[index++] = (String) iterator.next();
		}

		ParameterSortor sortor = new ParameterSortor(paramaterArray, paramBuff);
		String[] sortedParameterNames = sortor.sort();

		List list = new ArrayList();
		for (int i = 0; i < sortedParameterNames.length; i++)
			list.add(sortedParameterNames[i]);
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterManager.sortParameters(), return: " + list);
		}
		return list;
	}

	/**
	 * 设置编辑框提示
	 */
	private void applyParameterPromptNLS(String[] params, Hashtable buff) {
		Hashtable htParam;

		if (params == null || params.length == 0 || buff == null || buff.isEmpty()) {
			return;
		}

		htParam = new Hashtable();

		for (int i = 0; i < params.length; i++) {
			if (buff.containsKey(params[i])) {
				htParam.put(params[i], buff.get(params[i]));
			}
		}

		if (!htParam.isEmpty()) {
			ObjectLogicFactory.getNLSLogic().doParameterPromptNLS(reportSetCenter.getRptSetEngine().getNLSParam(),
					htParam, new Hashtable());
		}
	}

	public Connection getConnection(Properties properties) {
		Connection conn = null;

		if (properties == null) {
			return null;
		}

		try {
			if (properties.getProperty("jrs.catalog_connection_type").equalsIgnoreCase( //$NON-NLS-1$
					"JDBC")) { //$NON-NLS-1$
				conn = ConnectionsBroker.getConnection((String) properties.get("jrs.jdbc_url"), //$NON-NLS-1$
						(String) properties.get("jrs.ds_user"), (String) properties.get("jrs.ds_pswd"), //$NON-NLS-1$ //$NON-NLS-2$
						(String) properties.get("jrs.jdbc_driver")); //$NON-NLS-1$
			} else if (properties.getProperty("jrs.catalog_connection_type").equalsIgnoreCase( //$NON-NLS-1$
					"JNDI")) { //$NON-NLS-1$
				conn = ConnectionsBroker.getJNDIConnection((String) properties.get("jrs.jndi_datasource"), //$NON-NLS-1$
						(String) properties.get("jrs.ds_user"), (String) properties.get("jrs.ds_pswd")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (ClassNotFoundException ex) {
			JRLog.trace(5, ex);
		} catch (SQLException ex) {
			JRLog.trace(5, ex);
		} catch (NamingException ex) {
			JRLog.trace(5, ex);
		}

		return conn;

	}

	private boolean setParamStrValue(ParamDesc pd, ParamValue pv) throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "ParmaeterManager.setParamStrValue()..., pd: " + pd + " pv: " + pv);//$NON-NLS-1$  //$NON-NLS-2$
		}

		if (pd.isMultipleValue() != pv.multipleValue) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "multiple value type of ParamDesc and ParamValue" + " don't match, pd: "//$NON-NLS-1$  //$NON-NLS-2$
						+ pd.isMultipleValue() + " pv: " + pv.multipleValue);//$NON-NLS-1$
			}
			return false;
		}

		if (pd.isMultipleValue()) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "isAllowAll: " + pd.isAllowAll());//$NON-NLS-1$
			}
			String value = pv.firstValue();
			if (pd.isAllowAll() && PARAM_ALL_VALUE.equals(value)) {
				pd.setAllSelected(true);
			} else // multiple value.
			{
				if (pv.paramValueDesc != null) {
					pd.setValue(pv.paramValueDesc.getUserInputValue(), pv.paramValueDesc.getTimeBaseline(), getLocale());
				} else {
					pd.set(pv.dbValue);
				}
				pd.setAllSelected(false);
			}
		} else {
			if (pv.paramValueDesc != null) {
				pd.setValue(pv.paramValueDesc.getUserInputValue()[0], pv.paramValueDesc.getTimeBaseline(), getLocale());
			} else {
				pd.set(pv.dbValue);
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParmaeterManager.setParamStrValue(), return true.");//$NON-NLS-1$
		}
		return true;
	}

	private void setDefaultIndex(ParamDesc pd, int nIndex) {
		if (!pd.isMultipleValue() || !pd.isAllSelected()) {
			pd.setDefaultIndex(nIndex);
		}
	}

	/**
	 * collect all parameter names used by the report views.
	 * 
	 * @param rsc
	 *            report set center.
	 * @param rptViewNames
	 *            report views.
	 * @param htParamDataSourceName
	 *            receives the data source name of parameters used in data sets and queries.
	 * @return the parameter names, or null if there is none.
	 */
	private String[] collectParamNames(ReportSetCenter rsc, KeyReportView[] rptViewNames, Hashtable htParamDataSourceName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterManager.collectParamNames()...," + ", rptViewNames: " + Tools.toString(rptViewNames) //$NON-NLS-1$ //$NON-NLS-2$
							+ " htParamDataSourceName: " + htParamDataSourceName); //$NON-NLS-1$
		}

		ArrayList list = new ArrayList();
		ArrayList subRptParamInfoList = new ArrayList();
		String[][] params;
		List alSubParams;
		List alQueryParam;
		String paramName;
		List rptViews = this.getReportViewCenters(rsc, rptViewNames);

		for (Iterator iterator = rptViews.iterator(); iterator.hasNext();) {
			ReportViewCenter centers = (ReportViewCenter) iterator.next();
			subRptParamInfoList.add(centers.getSubRptParamInfo());
			Hashtable parameters = centers.getParameters();

			// begin: the parameters of current report view container center.
			if (parameters != null && !parameters.isEmpty()) {
				ArrayList ls1 = new ArrayList(Arrays.asList(parameters.keySet().toArray(new String[0])));
				ls1.removeAll(list);
				list.addAll(ls1);
			}
		}

		// begin: the parameters of sub report.
		SubRptParamInfo subRptParamInfo = JReportEngine.mergeSubRptParamInfos(subRptParamInfoList);
		List linkParams = subRptParamInfo.getSubRptLinkParams();
		if (linkParams != null && !linkParams.isEmpty()) {
			for (Iterator iter = linkParams.iterator(); iter.hasNext();) {
				paramName = (String) iter.next();
				if (!list.contains(paramName)) {
					list.add(paramName);
				}
			}
		}

		params = new String[2][];
		alSubParams = collectSubParamNames(rsc, rptViewNames, htParamDataSourceName);
		params[0] = (alSubParams != null && !alSubParams.isEmpty()) ? (String[]) alSubParams
				.toArray(new String[0]) : null;
		alQueryParam = collectQueryParamNames(rsc, rptViewNames, htParamDataSourceName);
		params[1] = (alQueryParam != null && !alQueryParam.isEmpty()) ? (String[]) alQueryParam
				.toArray(new String[0]) : null;

		for (int i = 0; i < params.length; i++) {
			if (params[i] == null || params[i].length <= 0)
				continue;

			for (int j = 0; j < params[i].length; j++) {
				if (!list.contains(params[i][j])) {
					list.add(params[i][j]);
				}
			}
		}

		String[] paramNames = null;

		if (!(list.isEmpty())) {
			paramNames = (String[]) list.toArray(new String[0]);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ParameterManager.collectParamNames()...,, htParamDataSourceName: " //$NON-NLS-1$
					+ htParamDataSourceName + " return: " + Tools.toString(paramNames)); //$NON-NLS-1$
		}
		return paramNames;
	}

	public ParameterAdapter getParamAdapter() {
		return paramAdapter == null ? null : paramAdapter.cloneIt();
	}

	/**
	 * set the parameters used in the bound query into the runtime of each query bound parameter.
	 * 
	 * @param paramNames
	 *            names of the parameters to handle.
	 * @param htParamName2Desc
	 *            parameter name to ParamDesc.
	 */
	private void setParamsUsedInQuery(String[] paramNames, Hashtable htParamName2Desc) {
		if (paramNames == null || paramNames.length == 0) {
			return;
		}

		ParamDesc pd;

		for (int i = 0; i < paramNames.length; i++) {
			pd = (ParamDesc) htParamName2Desc.get(paramNames[i]);
			ParameterRuntime runtime = pd.getParameterRuntime();

			if (runtime != null) {
				BindColumn dc = pd.getDefinition().getBindColumn();

				if (dc != null && dc.getBindType() == 0) {
					String dataSourceName = pd.getDataSource();
					String queryName = dc.getQueryName();
					String[] params = null;
					try {
						params = reportSetCenter.getQueryParamsWithCache(dataSourceName, queryName);
					} catch (JRScheduleException e) {
						JRLog.trace(5, e);
					}
					if (params != null && params.length > 0) {
						runtime.setParamsUsedInQuery(new Vector(Arrays.asList(params)));
					}
				}
			}
		}
	}

	private class KeyImportParamValues {
		private String className;
		private ArrayList paramNames = null;

		private KeyImportParamValues(String className, String[] paramNames) {
			this.className = className;

			if (paramNames != null && paramNames.length > 0) {
				this.paramNames = new ArrayList(Arrays.asList(paramNames));
				Collections.sort(this.paramNames);
			}
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}

			if (!(obj instanceof KeyImportParamValues)) {
				return false;
			}
			KeyImportParamValues kip = (KeyImportParamValues) obj;
			return (this.className == null ? kip.className == null : this.className.equals(kip.className))
					&& (this.paramNames == null ? kip.paramNames == null : this.paramNames.equals(kip.paramNames));
		}

		@Override
		public int hashCode() {
			return 31 * (this.className == null ? 0 : this.className.hashCode())
					+ (this.paramNames == null ? 0 : this.paramNames.hashCode());
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("className: ").append(this.className).append(" alParamName: ").append(paramNames);
			return buffer.toString();
		}
	}

	private class ParamValue {

		private boolean multipleValue;

		private ParameterValueDesc paramValueDesc;

		private DbValue dbValue;

		private ParamValue(ParameterValueDesc pvd, ParamDesc paramDesc) {
			this.paramValueDesc = pvd;
			this.multipleValue = paramDesc.isMultipleValue();
		}

		private ParamValue(DbValue paramValue, ParamDesc paramDesc, Locale locale) {
			this(null, paramValue, paramDesc, locale);
		}

		private ParamValue(ParameterValueDesc pvd, DbValue paramValue, ParamDesc paramDesc, Locale locale) {
			this.multipleValue = paramDesc.isMultipleValue();
			this.dbValue = paramValue;

			if (pvd != null) {
				this.paramValueDesc = pvd;
			} else {
				this.paramValueDesc = toParamValueDesc(paramValue, paramDesc, locale);
			}
		}

		private ParameterValueDesc toParamValueDesc(DbValue paramValue, ParamDesc paramDesc, Locale locale) {
			ParameterValueDescImpl pvd = null;
			List ls = new ArrayList();
			if (paramValue instanceof fArray) {
				fArray fValues = (fArray) paramValue;
				DbValue[] values = fValues.value;
				for (int i = 0; i < values.length; i++) {
					if (values[i] == null) {
						ls.clear();
						break;
					}
					String strValue = formatValue(values[i], paramDesc, locale);

					if (strValue == null) {
						ls.clear();
						break;
					}

					ls.add(strValue);
				}
			} else {
				String strValue = formatValue(paramValue, paramDesc, locale);

				if (strValue != null) {
					ls.add(strValue);
				}
			}

			if (!ls.isEmpty()) {
				pvd = new ParameterValueDescImpl((String[]) ls.toArray(new String[0]));
			}

			return pvd;
		}

		private String firstValue() {
			if (this.paramValueDesc == null) {
				return "null";
			}

			UserInput[] inputs = this.paramValueDesc.getUserInputValue();

			if (inputs == null) {
				return "null";
			}
			if (inputs.length == 0) {
				return "";
			}
			return inputs[0].getUserInput();
		}

		private String valuesString() {
			if (this.paramValueDesc == null) {
				return "null";
			}

			UserInput[] inputs = this.paramValueDesc.getUserInputValue();
			if (inputs == null) {
				return "null";
			}
			if (inputs.length == 0) {
				return "";
			}
			ArrayList ls = new ArrayList();
			for (int i = 0; i < inputs.length; i++) {
				ls.add(inputs[i].getUserInput());
			}
			return String.valueOf(ls);
		}

		private String formatValue(DbValue paramValue, ParamDesc paramDesc, Locale locale) {
			if (paramValue != null) {
				int paramValueJavaType = paramDesc.getColDesc().getSqlType();
				int gvJavaType = paramValue.getColDesc().getSqlType();
				if (Types.isTimeType(paramValueJavaType)) {
					String patternStr = paramDesc.getDefaultDateFormat(locale);
					if (Types.isTimeType(gvJavaType)) {
						DbDateTime dt = (DbDateTime) paramValue;
						Date d = dt.toUtilDate();
						SimpleDateFormat sdf = new SimpleDateFormat(patternStr);
						return sdf.format(d);
					}

				}
			}
			return null;
		}

		@Override
		public String toString() {
			StringBuffer buffer = new StringBuffer();
			buffer.append("isMultiValue: ").append(multipleValue).append("\n").append("paramValue: ").append(
					Tools.toString(dbValue)).append("\n").append("pvd: ").append(paramValueDesc);
			return buffer.toString();
		}

	}

}
