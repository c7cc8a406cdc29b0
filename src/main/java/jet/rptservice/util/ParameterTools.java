package jet.rptservice.util;

import com.mirevo.common.api.JdbcDriversConfig;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.runtime.valuelist.IValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.universe.DataCollection;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;
import jet.util.ValueListFetcherContextImpl;

/**
 * Singleton helper that gathers, sorts and fills query parameters. It keeps no per-call state
 * apart from the instance.
 */
public class ParameterTools {

	private static ParameterTools instance = null;

	/**
	 * Constructor of ParameterTools
	 */
	private ParameterTools() {
	}

	/**
	 * Get the singleton instance of ParameterTools
	 * 
	 * @return ParameterTools instance
	 */
	synchronized public static ParameterTools getInstance() {
		if (instance == null)
			instance = new ParameterTools();
		return instance;
	}

	/**
	 * get all parameters defined in query SQL<br>
	 * 
	 * the parameters in the query are used to create ParamDesc instances by calling UniverseTools.getParamDesc methods<br>
	 * 
	 * the parameters to be imported by the defined parameters are searched and the corresponding ParamDesc are
	 * created.<br>
	 * 
	 * the column binding type of parameters with a compare column is set by setBeColumn(4);<br>
	 * 
	 */
	public ParamDesc[] getParamsInQuery(JetUUniverse universe, String dsName, String queryName) throws DSException {
		// The keys are upper-cased parameter names, so names differing only in case collapse to a
		// single ParamDesc.
		HashMap paramNameTable = new HashMap();

		String[] parameterNamesInQuery = null;

		IParseParametersForQuery tool = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dsName,
				queryName);

		if (tool.isSQLQuery()) {
			parameterNamesInQuery = tool.getParameterNamesInSqlQueryByWherePortionString(null, null);
		} else if (tool.isProcedureQuery()) {
			parameterNamesInQuery = tool.getParameterNamesInProcedureQuery();
		} else if (tool.isUDSQuery()) {
			parameterNamesInQuery = tool.getParameterNamesInUDSQuery();
		}
		// When the query is none of SQL, procedure or UDS, the names stay null and the method
		// returns null rather than an empty array.
		if (parameterNamesInQuery == null || parameterNamesInQuery.length == 0)
			return null;

		// step 1: set bindcolumn property and get paramdesc
		for (int i = 0; i < parameterNamesInQuery.length; i++) {
			String paramNameInQuery = parameterNamesInQuery[i].toUpperCase();
			if (!paramNameTable.containsKey(paramNameInQuery)) {
				// The lookup is restricted to dsName. The result goes to collectParams, which
				// calls getName on it, so a name not found here is skipped.
				ParamDesc param = UniverseTools.getParamDesc(paramNameInQuery, universe, dsName);
				if (param != null)
					collectParams(paramNameTable, param, universe);
			}
		}

		// Callers get null, not an empty array, when nothing was collected.
		ParamDesc paramDescs[] = paramNameTable.isEmpty() ? null : (ParamDesc[]) paramNameTable.values().toArray(new ParamDesc[paramNameTable.size()]);

		// step 2: determine parameter bindcolumn property
		if (paramDescs != null) {
			// Both buffers start as copies of the full name table, so the refer-param ordering
			// sees every collected parameter.
			Hashtable sourcebuf = new Hashtable(paramNameTable);
			Hashtable destbuf = new Hashtable(paramNameTable);

			for (int i = 0; i < paramDescs.length; i++) {
				String compareExpr = paramDescs[i].getColumn();
				if (compareExpr != null && compareExpr.length() > 0) {
					// Bind type 4 marks a parameter bound to a compare column. getShowValue only
					// fetches values for parameters with this value.
					paramDescs[i].setBeColumn(4);
					paramDescs[i].addReferParamToVsortParams(sourcebuf, destbuf, new Vector());
				}
			}
		}

		return paramDescs;
	}

	// collects the parameter and, recursively, the parameters it imports
	private void collectParams(Map dest, ParamDesc param, JetUUniverse universe) {
		// The parameter is put in before its imports are walked. That way an import cycle meets
		// the containsKey check below and stops instead of recursing forever.
		dest.put(param.getName().toUpperCase(), param);

		Vector importParams = param.getImportParams();
		if (importParams == null || importParams.isEmpty())
			return;

		String dsName = param.getDataSource();

		for (int i = 0; i < importParams.size(); i++) {
			String importParamName = ((String) importParams.elementAt(i)).toUpperCase();
			if (dest.containsKey(importParamName))
				continue; // ignore if the imported parameter processed before
			// The lookup is first scoped to the importing parameter's data source, then falls back
			// to a universe-wide lookup.
			ParamDesc importParam = UniverseTools.getParamDesc(importParamName, universe, dsName);
			if (importParam == null)
				importParam = UniverseTools.getParamDesc(importParamName, universe);
			if (importParam == null)
				continue; // skip if the imported parameter is not found

			collectParams(dest, importParam, universe);
		}
	}

	/**
	 * sort the parameters with ParameterSortor
	 * 
	 * @param params
	 *            the parameters to be sorted
	 * @return the sorted parameters
	 */
	public ParamDesc[] sort(ParamDesc[] params) {
		if (params == null || params.length == 0)
			return params;

		String[] paramNames = new String[params.length];
		HashMap paramTable = new HashMap();
		for (int i = 0; i < params.length; i++) {
			// The sorter works on upper-cased names. For example, "Region" and "REGION" map to the
			// same entry, and the later one in the array wins.
			paramNames[i] = params[i].getName().toUpperCase();
			paramTable.put(paramNames[i], params[i]);
		}
		ParameterSortor sortor = new ParameterSortor(paramNames, paramTable);
		String[] sortedParamNames = sortor.sort();
        ParamDesc[] sortedParams = new ParamDesc[sortedParamNames.length];
        for(int i=0; i< sortedParams.length; i++)
            sortedParams[i] = (ParamDesc)paramTable.get(sortedParamNames[i]);
		return sortedParams;
	}

	/**
	 * get parameters for display the initial value is the first item in the coose result of the parameters<br>
	 * the values to be Combo and valuelist are also got here<br>
	 * the values to be listed in the parammater will be queries into this parameter
	 */
	public void getShowValue(ParamDesc[] paramsInQuery, JetUUniverse universe, String dsName, String queryName, JdbcDriversConfig config)
			throws SQLException, ClassNotFoundException,
			InvalidParameterException {
		if (paramsInQuery == null || paramsInQuery.length == 0) {
			return; // if have nothing to do with parameter
		}
		// Parameters are processed in sorted order, so a parameter that refers to others is filled
		// after them, because it reads their values from htParams.
		ParamDesc[] sortedParameters = sort(paramsInQuery);
		Hashtable htParams = new Hashtable();
		for (int i = 0; i < sortedParameters.length; i++) {
			String key = sortedParameters[i].getName().toUpperCase();
			htParams.put(key, sortedParameters[i]);
		}

		DataCollection dataCollection = new DataCollection(config);
		for (int i = 0; i < sortedParameters.length; i++) {
			ParamDesc param = sortedParameters[i];
			if (param.getBeColumn() != 4)
				continue;

			Vector[] pair;
			if (!param.isReferOther())
				pair = dataCollection.getResultSet(universe, dsName, param.getColumn(), param.getColumns(),
						param.isDistinct(), param.getFormat());
			else
				pair = dataCollection.getResultSet(universe, param, htParams);

			param.setValues((Vector) pair[0], Locale.getDefault());
			// When the result set has only one vector, the values themselves are shown as the
			// display values.
			Vector showVals = (pair.length > 1) ? (Vector) pair[1] : (Vector) pair[0];
			param.setShowValues(showVals);

			// The default index is set only when there is at least one value, so index 0 always
			// points at an existing item.
			if (pair[0].isEmpty()) continue;
			param.setDefaultIndex(0);
		}
	}

	/**
	 * Clones every parameter first, then rewires each clone's runtime context. The second pass has
	 * to come after the first so that related parameters resolve to the clones and not to the
	 * originals.
	 */
	public static Hashtable cloneParamsBuffer(Hashtable paramsBuffer) {
		Hashtable paramBuffer = new Hashtable();

		Enumeration keys = paramsBuffer.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			ParamDesc param = (ParamDesc) ((ParamDesc) paramsBuffer.get(key)).clone();
			paramBuffer.put(key, param);
		}

		keys = paramsBuffer.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			ParamDesc srcParam = (ParamDesc) paramsBuffer.get(key);
			ParamDesc destParam = (ParamDesc) paramBuffer.get(key);
			copyParamRuntime(srcParam, destParam, paramBuffer);
		}

		return paramBuffer;
	}

	protected static void copyParamRuntime(ParamDesc srcParam, ParamDesc destParam, Hashtable paramsBuffer) {
		ParameterRuntime paramRuntimeSrc = srcParam.getParameterRuntime();
		ParameterRuntime paramRuntimeDest = destParam.getParameterRuntime();
		// A parameter without a runtime on either side keeps its clone as it is.
		if (paramRuntimeSrc == null || paramRuntimeDest == null)
			return; // ignore

		ValueListFetcherContextImpl context = new ValueListFetcherContextImpl();

		IValueListFetcherContext valueListFetcherContext = paramRuntimeSrc.getValueListFetcherContext();
		context.setUniverse(valueListFetcherContext.getUniverse(srcParam));
		context.setUserName(valueListFetcherContext.getUserName(srcParam));
		context.setSecurityContext(srcParam.getSecurityEntry(), valueListFetcherContext.getSecurityContext(srcParam, srcParam.getSecurityEntry()));
		context.setSecurityData(valueListFetcherContext.getSecurityData(srcParam));
		context.setMaxItemCount(valueListFetcherContext.getMaxItemCount(srcParam));
		context.setLocale(valueListFetcherContext.getLocale(srcParam));
		context.setConnection(valueListFetcherContext.getConnection(srcParam));
		context.setConnectionInfo(valueListFetcherContext.getConnectionInfo(srcParam));

		Hashtable relatedParamBuffer = new Hashtable();
		Hashtable relatedParams = valueListFetcherContext.getRelatedParameters(srcParam);
		for (Enumeration enu = relatedParams.keys(); enu.hasMoreElements();) {
			String key = (String) enu.nextElement();
			// Related parameters are looked up in the cloned buffer by the same key. A key missing
			// there is skipped.
			Object related = paramsBuffer.get(key);
			if (related != null)
				relatedParamBuffer.put(key, related);
		}
		context.setRelatedParameters(relatedParamBuffer);

		Vector paramUsedByQuerySrc = valueListFetcherContext.getParamUsedByQuery(srcParam);

		Vector paramUsedByQueryDest = new Vector();
		if (paramUsedByQuerySrc != null) {
			for (int i = 0; i < paramUsedByQuerySrc.size(); i++) {
                ParamDesc p = (ParamDesc) paramUsedByQuerySrc.get(i);
				// The upper-cased name is tried first, then the name as it stands. This matches
				// buffers keyed either way.
				paramUsedByQueryDest.add((paramsBuffer.get(p.getName().toUpperCase())!= null)?(ParamDesc)paramsBuffer.get(p.getName().toUpperCase()):
                    (ParamDesc) paramsBuffer.get(p.getName()));
			}
		}

		context.setParamUsedByQuery(paramUsedByQueryDest);

		IValueListFetcher fetcher = paramRuntimeDest.getValueListFetcher();
		fetcher.setValueListFetcherContext(context);
		paramRuntimeDest.setValueListFetcher(fetcher, context);
	}
}
