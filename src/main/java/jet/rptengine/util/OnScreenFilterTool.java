/*
 * Builds data-engine filter conditions from the values picked in on-screen filters, one query at a
 * time, and hands them to DataChannelManager. Each public entry point takes the filter's instance
 * name, gets from FcWithDcManager a map from query key to filter/channel pairs, and turns each key
 * into a catalog/data source/query map with parseQueryKey. filterEntriesByQuery keeps only the
 * filter entries on that data source and query. buildFiltersExpression joins filters with AND,
 * buildEntriesExpression joins one filter's entries with OR, and buildEntryExpression turns an
 * entry and its values into an equals or in condition. All methods are static and share no mutable
 * state.
 */
package jet.rptengine.util;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFormulaTools;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.formula.SpecFormulaInfo;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.OnScreenFilter;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;

public class OnScreenFilterTool {
	/**
	 * Integer keys of the query-node maps made by buildQueryNode and parseQueryKey and read by
	 * filterEntriesByQuery.
	 */
	private static int	CATALOG_KEY			= 0;
	private static int	DATA_SOURCE_KEY		= 1;
	private static int	QUERY_KEY			= 2;

	/**
	 * Returns the names of the other filters that share a pair with osf and that, with osf set to
	 * filterValue, leave the pair's data empty in every pair they appear in. For example, pair A
	 * holds [osf, f1, f2] and is empty, and pair B holds [osf, f2] and is not: f2 is kept by B, so
	 * only f1 is returned.
	 */
	public static List getShouldClearFCs(
			JetUUniverse u,
			JetRptReport rpt,
			IReportViewCenter vc,
			DataChannelManager dcManager,
			FcWithDcManager fcManager,
			OnScreenFilter osf,
			List filterValue) throws ConditionException, DSException, JRScheduleException
	{
		Vector shouldClearFCInstNames = null;
		if (!(osf instanceof JetRptObject)) throw new JRScheduleException(76315,
				new String[] { "The OnScreenFilter not be JetRptObject, it is " + osf.getClass().getName() }, null);
		// get osf inst name
		String name = ((JetRptObject) osf).getInstName();
		// get osf's query key
		HashMap ori = fcManager.getPairsContains(name);
		// Filters from any pair where the data stays non-empty; these are never returned.
		HashSet ok = new HashSet();
		// Every filter seen beside osf in any pair.
		HashSet candidates = new HashSet();
		// build osf's expression
		for (Iterator iter = ori.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			HashMap qryNode = parseQueryKey(key);

			List l = (List) ori.get(key);
			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				FcWithDcManager.FcsDcsPair pair = (FcWithDcManager.FcsDcsPair) iterator.next();
				List ws = pair.getFcInstNames();
				// A fresh list for each pair, so one pair's names don't leak into the next.
				shouldClearFCInstNames = new java.util.Vector();
				shouldClearFCInstNames.addAll(ws);
				// osf itself is left out so that its pending filterValue replaces its current
				// value in the expression.
				shouldClearFCInstNames.remove(name);

				candidates.addAll(shouldClearFCInstNames);
				// The pair is tested with the other filters' current values ANDed with osf's
				// proposed values.
				boolean result = dcManager.isEmpty(pair, buildFilterExpression(
						u,
						rpt,
						vc,
						shouldClearFCInstNames,
						osf,
						filterValue,
						qryNode));
				if (!result) ok.addAll(shouldClearFCInstNames);
			}
		}
		Vector result = new Vector();
		// Set difference: candidates that never met a non-empty pair.
		candidates.removeAll(ok);
		result.addAll(candidates);
		return result;
	}

	/**
	 * Gathers, for each query key osf takes part in, the column names, the special-function info
	 * and each pair's current filter expression, then asks dcManager for the value list of
	 * refColumnName.
	 */
	public static JDbBufferData getValueList(JetUUniverse u,
			JetRptReport rpt,
			IReportViewCenter vc,
			DataChannelManager dcManager,
			FcWithDcManager fcManager,
			OnScreenFilter osf,
			String refColumnName,
			boolean withOSF) throws JRScheduleException, JRStopEngineException, ConditionException, DSException {
		List ogent = new java.util.Vector();

		if (!(osf instanceof JetRptObject)) throw new JRScheduleException(76315,
				new String[] { "The OnScreenFilter not be JetRptObject, it is " + osf.getClass().getName() }, null);
		// get osf inst name
		String name = ((JetRptObject) osf).getInstName();
		// get osf's query key
		HashMap ori = fcManager.getPairsContains(name);
		// build osf's expression
		SpecialFunction sf = osf.getSpecialFunction();
		SpecFormulaInfo specFormulaInfo = null;
		if (sf != null) {
			specFormulaInfo = SpecialFormulaTools.buildSpecFormulaInfo(sf);
		}

		for (Iterator iter = ori.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			HashMap qryNode = parseQueryKey(key);
			List colNameList = collectColumnNames(u, rpt, filterEntriesByQuery(osf, qryNode));
			List infos = new java.util.Vector();
			// One SpecFormulaInfo per column, all the same object, so the array lines up with
			// colNames index by index.
			if (specFormulaInfo != null) {
				for (Iterator iterator = colNameList.iterator(); iterator.hasNext();) {
					iterator.next();
					infos.add(specFormulaInfo);

				}
			}
			String[] colNames = (String[]) colNameList.toArray(new String[0]);
			// Left null, not empty, when the filter has no special function.
			SpecFormulaInfo[] infosarr = (specFormulaInfo == null ? null
					: (SpecFormulaInfo[]) infos.toArray(new SpecFormulaInfo[0]));
			List l = (List) ori.get(key);
			HashMap expMap = new HashMap();
			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				FcWithDcManager.FcsDcsPair pair = (FcWithDcManager.FcsDcsPair) iterator.next();
				// Unlike getShouldClearFCs, all of the pair's filters are used here, osf included,
				// each with its current value from vc.
				IExpression ie = buildOnScreenFilterExpression(u, rpt, vc, pair.getFcInstNames(), qryNode);
				expMap.put(pair, ie);
			}
			OnScreenFilterEntriesInfo osfe = new OnScreenFilterEntriesInfo(key, expMap, colNames, infosarr);
			ogent.add(osfe);
		}
		return dcManager.getFCValueList(ogent, refColumnName, withOSF);

	}

	/**
	 * Same steps as the overload above, but passes adaInfo on to dcManager and returns a
	 * DataFragment.
	 */
	public static DataFragment getValueList(JetUUniverse u,
			JetRptReport rpt,
			IReportViewCenter vc,
			DataChannelManager dcManager,
			FcWithDcManager fcManager,
			OnScreenFilter osf,
			String refColumnName,
			boolean withOSF, AdapterInfo adaInfo) throws JRScheduleException, JRStopEngineException,
			ConditionException, DSException {
		List ogent = new java.util.Vector();

		if (!(osf instanceof JetRptObject)) throw new JRScheduleException(76315,
				new String[] { "The OnScreenFilter not be JetRptObject, it is " + osf.getClass().getName() }, null);
		// get osf inst name
		String name = ((JetRptObject) osf).getInstName();
		// get osf's query key
		HashMap ori = fcManager.getPairsContains(name);
		// build osf's expression
		SpecialFunction sf = osf.getSpecialFunction();
		SpecFormulaInfo specFormulaInfo = null;
		if (sf != null) {
			specFormulaInfo = SpecialFormulaTools.buildSpecFormulaInfo(sf);
		}

		for (Iterator iter = ori.keySet().iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			HashMap qryNode = parseQueryKey(key);
			List colNameList = collectColumnNames(u, rpt, filterEntriesByQuery(osf, qryNode));
			List infos = new java.util.Vector();
			if (specFormulaInfo != null) {
				for (Iterator iterator = colNameList.iterator(); iterator.hasNext();) {
					iterator.next();
					infos.add(specFormulaInfo);

				}
			}
			String[] colNames = (String[]) colNameList.toArray(new String[0]);
			SpecFormulaInfo[] infosarr = (specFormulaInfo == null ? null
					: (SpecFormulaInfo[]) infos.toArray(new SpecFormulaInfo[0]));
			List l = (List) ori.get(key);
			HashMap expMap = new HashMap();
			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				FcWithDcManager.FcsDcsPair pair = (FcWithDcManager.FcsDcsPair) iterator.next();
				IExpression ie = buildOnScreenFilterExpression(u, rpt, vc, pair.getFcInstNames(), qryNode);
				expMap.put(pair, ie);
			}
			OnScreenFilterEntriesInfo osfe = new OnScreenFilterEntriesInfo(key, expMap, colNames, infosarr);
			ogent.add(osfe);
		}
		return dcManager.getFCValueList(ogent, refColumnName, withOSF, adaInfo);

	}

	/**
	 * build the combined expression of the named osfs for the given query
	 */
	public static IExpression buildOnScreenFilterExpression(JetUUniverse u,
			JetRptReport rpt,
			IReportViewCenter vc,
			List osfInstNames,
			HashMap qryNode) throws ConditionException {
		// Names are resolved through rpt.nameToObject and cast to OnScreenFilter, so each name
		// must refer to one.
		List l = new java.util.Vector();
		for (Iterator iterator = osfInstNames.iterator(); iterator.hasNext();) {
			String n = (String) iterator.next();
			OnScreenFilter osf = (OnScreenFilter) rpt.nameToObject(n);
			l.add(osf);
		}
		return buildFiltersExpression(u, rpt, vc, l, qryNode);
	}

	/**
	 * build the expression of a single osf: its entries' expressions joined by OR
	 */
	private static IExpression buildEntriesExpression(JetUUniverse u,
			JetRptReport rpt,
			List entries,
			List answers,
			SpecFormulaInfo specFormulaInfo) throws ConditionException {
		IExpression entrisExp = null;
		OnScreenFilter.OSFEntry osfEntry;
		for (Iterator it = entries.iterator(); it.hasNext();) {
			osfEntry = (OnScreenFilter.OSFEntry) it.next();
			IExpression tempExp = buildEntryExpression(u, rpt, osfEntry, answers, specFormulaInfo);
			// A null entry expression adds nothing to the OR. The result stays null only if every
			// entry gave null.
			if (entrisExp == null) {
				entrisExp = tempExp;
			} else {
				if (tempExp != null) {
					entrisExp = ExpressionToolKit.buildOrExpression(entrisExp, tempExp);
				}
			}
		}
		return entrisExp;
	}

	/**
	 * build the condition "column = value" or "column in (values)" for one osf entry
	 */
	private static IExpression buildEntryExpression(JetUUniverse u,
			JetRptReport rpt,
			OnScreenFilter.OSFEntry osfEntry,
			List answer,
			SpecFormulaInfo specFormulaInfo) throws ConditionException {
		IExpression entryExp = null;
		// With no values there is no condition, and the caller drops this entry from the AND/OR.
		if (answer == null || answer.size() == 0) return entryExp;

		IExpressionFactory iExpFactory = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory iOpFactory = ExpressionFactoryCreator.getIOperatorFactory();
		int dataResourceType = osfEntry.getDataResourceType();
		String datasetName = osfEntry.getDataSourceName();
		String queryName = osfEntry.getQueryName();
		JetUQueriable queryNode = u.getQueriableByResourceName(datasetName, queryName);
		String bName = null;
		int type = 0;
		// Resource type 2 gives qualify type 1, and 1 gives qualify type 0, each with its own name
		// from queryNode. Type 0 is a direct column and leaves bName null.
		if (dataResourceType == 2) {
			type = 1;
			bName = queryNode.getBV().getName();
		} else if (dataResourceType == 1) {
			type = 0;
			bName = queryNode.getBL().getName();
		}
		// Direct entries use the plain column name and skip qualification. Every other type uses
		// the BL column name.
		boolean butDirect = dataResourceType == 0;
		String dbColumnName = null;
		if (butDirect) {
			dbColumnName = osfEntry.getColumnName();
		} else {
			dbColumnName = osfEntry.getBLColumnName();
		}
		// The column's SQL type decides below whether values get the integer range check.
		int colType = EngineTools.getDataTypeForColumName(
				u,
				rpt,
				osfEntry.getDataSourceName(),
				osfEntry.getQueryName(),
				dataResourceType,
				bName,
				dbColumnName);

		List validateValues = new java.util.Vector();
		// 考虑到数据库字段类型不一致以及溢出的问题，此处过滤一下列的值域
		boolean validate = false;
		// Only the four java.sql integer types are checked. Values of other column types pass
		// unchanged.
		switch (colType) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				validate = true;
		}
		if (validate) {
			for (Iterator i = answer.iterator(); i.hasNext();) {
				String s = (String) i.next();
				boolean b = EngineTools.validIntValueOverflow(colType, s);
				if (b) validateValues.add(s);
			}
		} else {
			for (Iterator i = answer.iterator(); i.hasNext();) {
				String s = (String) i.next();
				validateValues.add(s);
			}
		}

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "\tOnScreenFilterTool: when building IExpression for OnScreenFilter for colName = "
					+ dbColumnName + "\t; colType = " + colType + " ; oriValues = " + answer + " ; validateValues = "
					+ validateValues);
		}

		// If every value failed the range check, entryExp stays null, the same as when no value
		// was given.
		if (validateValues.size() > 0) {
			int op = -1;
			IVariableExpression right = null;
			// Two or more values become an in-list of string constants. A single value becomes an
			// equals condition.
			if (validateValues.size() > 1) {
				// "in" operator
				op = 556793857;
				IVariableList var = iExpFactory.createVariableList("");
				for (Iterator it = validateValues.iterator(); it.hasNext();) {
					String value = (String) it.next();
					var.addConstant(iExpFactory.createConstant(value));
				}
				right = var;
			} else {
				// "equals" operator
				op = 556793872;
				right = iExpFactory.createConstant((String) validateValues.get(0));
			}
			IReference ref = iExpFactory.createReference(dbColumnName);
			// With a special function, the function is applied to the column reference and the
			// result is compared, instead of the raw column.
			if (specFormulaInfo != null) {
				ISingleCalculateExpression sc = iExpFactory.createSingleCalculateExp(
						iOpFactory.createSingleSpecFuncCalculateOp(specFormulaInfo),
						ref);
				entryExp = iExpFactory.createBinaryConditionExp(iOpFactory.createBinaryConditionOp(op), sc, right);
			} else {
				entryExp = iExpFactory.createBinaryConditionExp(iOpFactory.createBinaryConditionOp(op), ref, right);
			}

			// qualify the expression with its data source and query
			if (!butDirect) {
				// Wraps the condition with the entry's data source, query, qualify type and bName
				// so the BL column name can be resolved.
				entryExp = ExpressionToolKit.newExpWithQualifyNameExp(
						u,
						rpt,
						osfEntry.getDataSourceName(),
						osfEntry.getQueryName(),
						type,
						bName,
						entryExp);
			}
		}

		return entryExp;
	}

	/**
	 * ANDs the current-value expression of the filters in shouldClearFCInstNames with osf's
	 * entries built from filterValue instead of osf's own current value. If either side is null,
	 * the other is returned alone.
	 */
	private static IExpression buildFilterExpression(JetUUniverse u,
			JetRptReport rpt,
			IReportViewCenter vc,
			List shouldClearFCInstNames,
			OnScreenFilter osf,
			List filterValue,
			HashMap qryNode) throws ConditionException {
		IExpression ie1 = buildOnScreenFilterExpression(u, rpt, vc, shouldClearFCInstNames, qryNode);
		SpecialFunction sf = osf.getSpecialFunction();
		SpecFormulaInfo specFormulaInfo = null;
		if (sf != null) {
			specFormulaInfo = SpecialFormulaTools.buildSpecFormulaInfo(sf);
		}

		List entriesList = filterEntriesByQuery(osf, qryNode);
		IExpression ie2 = buildEntriesExpression(u, rpt, entriesList, filterValue, specFormulaInfo);
		IExpression ie = null;
		if (ie1 == null) ie = ie2;
		else {
			if (ie2 == null) ie = ie1;
			else ie = ExpressionToolKit.buildAndExpression(ie1, ie2);
		}
		return ie;
	}

	/**
	 * 将osf的所有列名放入列表中
	 */
	public static List getColumnNameForOnScreenFilter(List osfList, JetRptDataContainer init_rdc) {
		// One ColumnNameDataResourceTypeInfo per matching entry, upper-cased and not deduplicated,
		// so two filters on the same column add it twice.
		List result = new java.util.Vector();

		Iterator osflistIterator = osfList.iterator();
		while (osflistIterator.hasNext()) {
			OnScreenFilter osf = (OnScreenFilter) osflistIterator.next();
			List entriesList = filterEntriesByQuery(osf, buildQueryNode(init_rdc));

			// 遍历筛选器项
			Iterator entrisIterator = entriesList.iterator();
			while (entrisIterator.hasNext()) {
				OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) entrisIterator.next();
				int dataResourceType = entry.getDataResourceType();
				String columnName = null;

				// Type 0 entries use the plain column name, and every other type uses the BL
				// column name.
				if (dataResourceType == 0) {
					columnName = entry.getColumnName().toUpperCase();
				} else {
					columnName = entry.getBLColumnName().toUpperCase();
				}

				ColumnNameDataResourceTypeInfo infoColumn = new ColumnNameDataResourceTypeInfo(columnName,
						dataResourceType);
				result.add(infoColumn);
			}
		}
		return result;
	}

	/**
	 * collect the upper-cased, distinct bind mapping names of the osfs' entries for the container's query
	 */
	public static List getOnScreenFilterBindMappingName(JetUUniverse u,
			JetRptReport rpt,
			List osfs,
			JetRptDataContainer init_rdc) {
		// The query node is rebuilt for each filter even though init_rdc is the same on every
		// pass.
		List result = new java.util.Vector();
		for (Iterator iterator = osfs.iterator(); iterator.hasNext();) {
			OnScreenFilter osf = (OnScreenFilter) iterator.next();
			HashMap qryNode = buildQueryNode(init_rdc);
			List entriesList = filterEntriesByQuery(osf, qryNode);
			List label = collectColumnNames(u, rpt, entriesList);
			if (label != null) {
				for (Iterator iterator2 = label.iterator(); iterator2.hasNext();) {
					String item = (String) iterator2.next();
					// Comparison is on the upper-cased form, so "Amount" and "AMOUNT" count as one
					// name.
					if (!result.contains(item.toUpperCase())) {
						result.add(item.toUpperCase());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns one name per entry in entry order: the column name for type 0 entries, otherwise the
	 * mapping name of the BL element found through a Scope for the entry's data source, query and
	 * BL name.
	 */
	private static List collectColumnNames(JetUUniverse u, JetRptReport rpt, List entriesList) {
		List result = new java.util.Vector();
		OnScreenFilter.OSFEntry entry;
		for (Iterator iterator = entriesList.iterator(); iterator.hasNext();) {
			entry = (OnScreenFilter.OSFEntry) iterator.next();
			int dataResourceType = entry.getDataResourceType();
			boolean butDirect = dataResourceType == 0;
			if (butDirect) {
				result.add(entry.getColumnName());
			} else {
				Scope s = new Scope(
						rpt,
						u,
						entry.getDataSourceName(),
						entry.getQueryName(),
						entry.getBLName(),
						dataResourceType);
				// The looked-up node is cast to DataElementInfo, and its mapping name is used in
				// place of the BL column name.
				DataElementInfo di = (DataElementInfo) s.getBLNodeByBLQualifyName(entry.getBLColumnName());
				result.add(di.getRefMappingName());
			}
		}
		return result;
	}

	/**
	 * Same as buildOnScreenFilterExpression, but the filters are given as objects and the query
	 * comes from the data container's used data set.
	 */
	public static IExpression buildOnScreenFilterExpression2(JetUUniverse u,
			JetRptReport rpt,
			IReportViewCenter vc,
			List filters,
			JetRptDataContainer curInit_cdrcd) throws ConditionException {
		HashMap qryNode = buildQueryNode(curInit_cdrcd);
		return buildFiltersExpression(u, rpt, vc, filters, qryNode);
	}
	
	private static IExpression buildFiltersExpression(JetUUniverse u,
			JetRptReport rpt,
			IReportViewCenter vc,
			List filters,
			HashMap qryNode) throws ConditionException {
		IExpression ie = null;
		// A null list gives null. An empty list also ends with null after the loop.
		if (filters == null) return ie;
		for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
			OnScreenFilter osf = (OnScreenFilter) iterator.next();
			List filterValue = null;
			filterValue = vc.getOnScreenFilterValue(osf);
			// Filters with no current value in vc are skipped, not treated as matching nothing.
			if (filterValue == null || filterValue.size() == 0) continue;
			SpecialFunction sf = osf.getSpecialFunction();
			SpecFormulaInfo specFormulaInfo = null;
			if (sf != null) {
				specFormulaInfo = SpecialFormulaTools.buildSpecFormulaInfo(sf);
			}
			List entriesList = filterEntriesByQuery(osf, qryNode);
			IExpression ie2 = buildEntriesExpression(u, rpt, entriesList, filterValue, specFormulaInfo);
			if (ie == null) ie = ie2;
			else {
				if (ie2 != null) ie = ExpressionToolKit.buildAndExpression(ie, ie2);
			}
		}
		return ie;
	}

	/*
	 * 通过dc进行对osf进行筛选
	 */
	private static List filterEntriesByQuery(OnScreenFilter osf, HashMap qryNode) {
		// Keys are boxed so that equals-based lookup matches the Integer keys put in by
		// buildQueryNode and parseQueryKey.
		String catalogName = (String) qryNode.get(new Integer(CATALOG_KEY));
		String datasourceName = (String) qryNode.get(new Integer(DATA_SOURCE_KEY));
		String queryName = (String) qryNode.get(new Integer(QUERY_KEY));

		List entriesList = osf.getFilterEntries();
		List<OnScreenFilter.OSFEntry> match = new java.util.Vector();
		for (Iterator iterator = entriesList.iterator(); iterator.hasNext();) {
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) iterator.next();
			String _queryName = entry.getQueryName();
			String _datasourceName = entry.getDataSourceName();
			String _catalogName = entry.getCatalogName();
			// Only the query and data source names decide a match. queryName is dereferenced, so
			// the node must hold a non-null query name, and entries whose names are null never
			// match.
			boolean equal = queryName.equals(_queryName) && datasourceName.equals(_datasourceName);
			if (equal) match.add(entry);
		}
		return match;
	}

	/**
	 * Joins catalog, data source and query names into one query key and splits them again in
	 * parseQueryKey.
	 */
	static String	SEPARATOR	= "@^@";

	/**
	 * Returns null for a null container, otherwise the key of the data set it uses.
	 */
	public static String getQueryKeyForDC(JetRptDataContainer rdc) {
		String result = null;
		if (rdc != null) {
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(rdc);
			String catalogName = ds.getCatalogName();
			String datasetName = ds.getQueryName();
			String datasourceName = ds.getDataSourceName();
			// For catalog c1, data source ds1 and query q1 this gives "c1@^@ds1@^@q1". A null part
			// is written as "null".
			result = catalogName + SEPARATOR + datasourceName + SEPARATOR + datasetName;
		}
		return result;
	}
	
	//根据dc构造osf过滤条件
	private static HashMap buildQueryNode(JetRptDataContainer init_rdc) {
		// Same three-entry layout that parseQueryKey produces, but read straight from the data set
		// instead of from a key string.
		HashMap result = new HashMap();
		DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(init_rdc);
		String dataSetName = ds.getQueryName();
		String dataSourceName = ds.getDataSourceName();
		String catalogName = ds.getCatalogName();
		result.put(new Integer(CATALOG_KEY), catalogName);
		result.put(new Integer(DATA_SOURCE_KEY), dataSourceName);
		result.put(new Integer(QUERY_KEY), dataSetName);
		return result;
	}
	
	private static HashMap parseQueryKey(String qryKey) {
		String catalogName = null;
		String queryName = null, datasourceName = null;
		String k = qryKey;
		int index = k.indexOf(SEPARATOR);
		if (index != -1) {
			catalogName = k.substring(0, index);
			// Skips past the whole three-character separator, not just its first character.
			k = k.substring(index + SEPARATOR.length());
			index = k.indexOf(SEPARATOR);
			if (index != -1) {
				datasourceName = k.substring(0, index);
				k = k.substring(index + SEPARATOR.length());
				// Everything after the second separator is the query name, including any further
				// separators.
				queryName = k;
			}
		}
		HashMap result = new HashMap();
		result.put(new Integer(CATALOG_KEY), catalogName);
		result.put(new Integer(DATA_SOURCE_KEY), datasourceName);
		result.put(new Integer(QUERY_KEY), queryName);
		return result;
	}

}
