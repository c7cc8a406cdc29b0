/*
 * Builds cache keys for raw-data queries and returns null when a query gets no key.
 * getAutoCacheKey picks a builder by query class. Each builder creates the matching key type,
 * fills the shared fields through populateCommonKeyFields, then adds fields specific to its kind.
 * The shared step stores display values of every parameter. The data-source and demand builders
 * then replace that map with one limited to parameters the query refers to, so changes to
 * unrelated parameters do not split the cache.
 */
package jet.dataservice.api.autocachekey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.impl.QueryToolkits;

public class AutoCacheKeyFactory {

	/**
	 * The order of the instanceof checks decides which builder runs when a query matches more than
	 * one type; a null result means the query gets no key.
	 */
	public static JAutoCacheKey getAutoCacheKey(JRawDataQuery query) throws DSException {
		if(query instanceof DataSourceQuery) {
			return createDataSourceQueryKey((DataSourceQuery)query);
		} else if(query instanceof DynamicQuery) {
			return createDynamicQueryKey((DynamicQuery)query);
		} else if(query instanceof DemandQuery) {
			return createDemandQueryKey((DemandQuery)query);
		} else if(query instanceof IterativeQuery) {
			return null;
		} else {
			/*
			 * others are not cacheable
			 */
			return null;
		}
	}
	
	private static JAutoCacheKey createDemandQueryKey(DemandQuery query) throws DSException {
		// Queries that read from an input stream factory get no key.
		if (query.hasInputStreamFactory()) {
			return null;
		}
		DemandQueryKey key = new DemandQueryKey();
		populateCommonKeyFields(key, query);
		key.parameterValueList2map = buildParameterValueMap(query.getParameterValues(), query.getCatalog(), 
				query.getDataSourceName(), query.getQueryName());
		key.dataSourceName = query.getDataSourceName();
		key.queryName = query.getQueryName();
		key.joinPaths = query.getJoinList();
		key.catalogID = query.getCatalogID();
		return key;
	} 

	private static JAutoCacheKey createDynamicQueryKey(DynamicQuery query) throws DSException {
		DynamicQueryKey key;
		DataDescription dataDescription = query.getDataDescription();
		int type = dataDescription.getType();
		// These three type codes get no key; any other type builds a key from the description.
		if(type == 132864 || type == 1 || type == 1797) {
			// these data source types get no cache key
			return null;
		} else {
			key = new DynamicQueryKey();
		}
		populateCommonKeyFields(key, query);
		key.type = dataDescription.getType();
		key.dataSourceName = dataDescription.getDataSourceName();
		try {
			// The connection is reduced to the string form of the object QueryToolkits builds from
			// it; an SQLException here surfaces as DSException(0).
			key.connectionKey = QueryToolkits.create(dataDescription.getConnection()).toString();
		} catch (SQLException e) {
			throw new DSException(0);
		}
		key.driver = dataDescription.getDriver();
		key.URL = dataDescription.getURL();
		key.username = dataDescription.getUsername();
		key.password = dataDescription.getPassword();
		key.queryName = dataDescription.getQueryName();
		key.wherePortionString = dataDescription.getWherePortionString();
		key.whereString = dataDescription.getWhereString();
		key.policyString = dataDescription.getPolicyString();
		key.jndi = dataDescription.getJNDI();
		key.catalogID = dataDescription.getCatalogID();
		return key;
	}
	
	private static JAutoCacheKey createDataSourceQueryKey(DataSourceQuery query) throws DSException {
		if (query.hasInputStreamFactory()) {
			return null;
		}
		DataSourceQueryKey key = new DataSourceQueryKey();
		populateCommonKeyFields(key, query);
		// The parser reports whether the query uses a user function that refers to the user name.
		ParseParametersForQuery parser = new ParseParametersForQuery(query.getCatalog(), query.getDataSourceName(), query.getQueryName());
		boolean isReferUserName = parser.isReferUserName();
		// Blanking specialFields makes keys for different users equal when the query cannot depend
		// on the user; otherwise the user name set by populateCommonKeyFields stays in the key.
		if (!isReferUserName) {
 			//if user function which refer Username is not used, set specialFields to empty in AutoCacheKey
			key.specialFields = "";
		}
		// Replaces the unfiltered map set by populateCommonKeyFields.
		key.parameterValueList2map = buildParameterValueMap(query.getParameterValues(), query.getCatalog(),
				query.getDataSourceName(), query.getQueryName());
		key.dataSourceName = query.getDataSourceName();
		key.queryName = query.getQueryName();
		key.wherePortion = query.getWherePortion();
		key.policy = query.getPolicy();
		key.catalogID = query.getCatalogID();
		return key;
	}
	
	/**
	 * Must run before the builder-specific assignments, because the data-source and demand
	 * builders later replace the parameterValueList2map it sets. specialFields holds only the user
	 * name string and stays null when the query has no special fields.
	 */
	private static void populateCommonKeyFields(ARawDataQueryKey key, ARawDataQuery query) throws DSException {
		String[] mappingNames = query.getMappingNames();
		key.mappingNames = new HashSet();
		for (int i = 0; i < mappingNames.length; i++) {
			key.mappingNames.add(mappingNames[i]);
		}
		key.parameterValueList2map = buildParameterDisplayMap(query.getParameterValues());
		if (query.getSpecialFields() != null) {
			key.specialFields = query.getSpecialFields().getUserName().toString(); 
		}
		try {
			// A sorter that cannot be turned into expression text raises DSException(0).
			if (query.getSorter() != null) {
				key.sorter2string = query.getSorter().toExpString();
			}
		} catch (ConditionException e1) {
			throw new DSException(0);
		}
		key.maxRecords = query.getOption().getMaxRecords();
		key.isNoRecord = query.getOption().isNoRecord();
	}

	/**
	 * collects the display values of only those parameters that the query refers to
	 * 
	 */
	private static HashMap buildParameterValueMap(ParameterValueList paramValues, JetUUniverse catalog, String dataSourceName, String queryName) throws DSException {
		HashMap result = new HashMap();
		// A null parameter list yields an empty map, so the key carries no parameter values.
		if (paramValues == null) {
			return result;
		}
		String[] parametersInQuery = ParseParametersForQueryFactory.CreateParseParametersForQuery(
				catalog, dataSourceName, queryName).getParameterNamesInQuery();
 		// Query parameter names are upper-cased so matching ignores case, but entries keep the
 		// parameter's own name: query text "region" matches parameter "Region" and is stored as
 		// "Region".
 		HashSet set = new HashSet();
 		for (int i = 0; i < parametersInQuery.length; i++) {
			set.add(parametersInQuery[i].toUpperCase());
		}
		ParamDesc[] paramDesc = paramValues.getParameterDescriptions();
		// Display values depend on the JVM default locale, so the same values can give different
		// keys under different locales.
		Locale locale = Locale.getDefault();
		for (int i = 0; i < paramDesc.length; i++) {
			ParamDesc pd = paramDesc[i];
			if (set.contains(pd.getName().toUpperCase())) {
				// Every value is stored as a list, with one element for a single value and one per
				// display value, in order, for a multiple value; equals then compares the lists
				// element by element.
				if(pd.isMultipleValue()) {
					ArrayList list = new ArrayList();
					fArray multiValues = (fArray) pd.getValue();
					String[] multiDisplayValues = pd.getMultiDisplayValue(multiValues, locale);
					for (int j = 0; j < multiDisplayValues.length; j++) {
						list.add(multiDisplayValues[j]);
					}
					result.put(pd.getName(), list);
				} else {
					ArrayList value = new ArrayList();
					value.add(pd.getDisplayValue(pd.getValue(), locale));
					result.put(pd.getName(), value);
				}
			}
		}
		return result;
	}

	/**
	 * Same conversion as buildParameterValueMap, but for every parameter, with no filtering by
	 * what the query refers to.
	 */
	private static HashMap buildParameterDisplayMap(ParameterValueList paramValues) throws DSException {
 		HashMap result = new HashMap();
		if (paramValues == null) {
			return result;
		}
		ParamDesc[] paramDesc = paramValues.getParameterDescriptions();
		Locale locale = Locale.getDefault();
		for (int i = 0; i < paramDesc.length; i++) {
			ParamDesc pd = paramDesc[i];
			if(pd.isMultipleValue()) {
				ArrayList list = new ArrayList();
				fArray multiValues = (fArray) pd.getValue();
				String[] multiDisplayValues = pd.getMultiDisplayValue(multiValues, locale);
				for (int j = 0; j < multiDisplayValues.length; j++) {
					list.add(multiDisplayValues[j]);
				}
				result.put(pd.getName(), list);
			} else {
				ArrayList value = new ArrayList();
				value.add(pd.getDisplayValue(pd.getValue(), locale));
				result.put(pd.getName(), value);
			}
		}
		return result;
	}
}
