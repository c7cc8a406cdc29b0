/*
 * Finds which report parameters a query depends on and expands named references inside query text.
 * A JetUUniverse, a data source name and a query name, given to the constructor or to init, select
 * the queriable and set one type flag plus filterSql. The getParameterNamesInQuery overloads then
 * dispatch on those flags to SQL, procedure, user data source or hierarchical data source
 * handling. SQL text is scanned by getReferenceName for @name, :name and their quoted forms, and
 * collectParameterNames follows each name through the ResourceContainer, recursing into queries,
 * formulas and where portions. resolveReferences instead rewrites the text, substituting
 * sub-queries, formulas and where portions in place and setting containsSubQuery.
 */
package jet.universe.tools;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.WSElementToolkit;
import jet.dataengine8.util.SFT;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.psql.FileQuery;
import jet.universe.webservice.JetUWSElement;
import jet.util.URIParameterResolver;

import toolkit.db.ConnectionToolkit;

/**
 * Instances hold per-query state that a constructor or init sets once; the scanning and resolving
 * methods read that state, and containsSubQuery accumulates across calls on the same instance.
 */
public class ParseParametersForQuery implements IParseParametersForQuery{
	DSLog dsLog = DSLog.getDSLog(getClass().getName());
	private static JRLogger jrLogger = JRLogger
			.getLogger(ParseParametersForQuery.class.getName());
	
	/**
	 * Null after the ResourceContainer-only constructor until init assigns it; most lookups in
	 * this class dereference it.
	 */
	private JetUUniverse universe;
	/**
	 * Looked up by name in resolveParameter, resolveParameterIgnoreCase and collectMapping;
	 * getStringValue and the was* tests are read only after containsIgnoreCase has matched a name.
	 */
	private ResourceContainer resourceContainer = null;
	
	/**
	 * Delimits names that contain spaces, as in @"my name"; getReferenceName also toggles its
	 * quoted state on it so markers inside quoted text are skipped.
	 */
	private static final char QUOTE_MARK = '"';
	
	private static final char AT_SIGN = '@';
	
	private static final char COLON_SIGN = ':';
	
	private static final char AT_SIGN_REPLACE = '@';
	
	private static final char COLON_SIGN_REPLACE = ':';
	
	private static final char AT_SIGN_IGNORE_CASE = '@';
	private static final char AT_SIGN_DEBUG = '@';
	
	
	/**
	 * Each constructor or init path sets at most one of sqlQuery, procedureQuery,
	 * userDataSourceQuery and hierDataSourceQuery; fileQuery is set only by init, together with
	 * sqlQuery.
	 */
	private boolean sqlQuery = false;
	private boolean fileQuery = false;
	private boolean procedureQuery = false;
	private boolean userDataSourceQuery = false;
	private JetUQueriable queriable;
	private String dataSourceName, queryName;
	/**
	 * Stays empty unless the queriable is a JetUQuery, whose SQL is stored already resolved, or a
	 * JetUFileQuery, whose SQL is stored as is; it is appended to every where text scanned for SQL
	 * queries.
	 */
	private String filterSql = "";
	private boolean containsSubQuery;
	private boolean hierDataSourceQuery;
	/**
	 * Filled only in init's file-query branch and read only when fileQuery is true, so file
	 * queries skip text scanning in getAllUsedParameters.
	 */
	private String[] fileParameterNames;


	public ParseParametersForQuery() {
	}


	public ParseParametersForQuery(JetUUniverse universe, String dataSourceName, String queryName) 
	throws DSException {
		// Only the hash code of the universe is logged, which still needs universe to be non-null.
		if (dsLog.isDebugEnabled()) {
			dsLog.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			dsLog.debug("Data Source Name :" + dataSourceName);
			dsLog.debug("QueryName :" + queryName);
		}
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		// The container must exist before resolveFullString runs below, because resolveParameter
		// consults it for every reference it finds.
		resourceContainer = new ResourceContainer(universe, dataSourceName, null);
		
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable == null) {
			throw new DSException(2051, new String[]{queryName});			
		} else if (queriable instanceof JetUQuery) {
			// The stored SQL is resolved at once, so later parameter scans see the text of nested
			// sub-queries, formulas and where portions rather than just their names.
			this.filterSql = ((JetUQuery) queriable).getSQLString();
			filterSql = resolveFullString(filterSql);
			sqlQuery = true;		
		} else if (queriable instanceof JetUHDSTable) {
			if (queriable instanceof JetUHierDataSource){
				hierDataSourceQuery = true;
			}			
		} else if (queriable instanceof JetUProcedure){
			procedureQuery = true;	
		} else if (queriable instanceof JetUFileQuery) {
			this.filterSql = ((JetUFileQuery) queriable).getSQLString();
			sqlQuery = true;
		} else if (queriable instanceof JetUUserDataSource) {
			userDataSourceQuery = true;
		} else {
			throw new RuntimeException("Unknow the query type or the query is null :" + 
					(queriable == null ? queryName : queriable.getClass().getName()));
		}
	}
	
	/**
	 * Leaves universe null and all type flags false; init must run before any method that reads
	 * universe, and init replaces this container with a new one.
	 */
	public ParseParametersForQuery(ResourceContainer resourceContainer){
		this.resourceContainer = resourceContainer;
		this.universe = null;
	}
	
	/**
	 * Does the same as the three-argument constructor, but raises a different error code when the
	 * query is missing and, for file queries, also pre-parses the statement and records its
	 * parameter names.
	 */
	public void init(JetUUniverse universe, String dataSourceName, String queryName) 
	throws DSException {
		if (dsLog.isDebugEnabled()) {
			dsLog.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
			dsLog.debug("Data Source Name :" + dataSourceName);
			dsLog.debug("QueryName :" + queryName);
		}
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.resourceContainer = new ResourceContainer(universe, dataSourceName, null);
		
		queriable = universe.getQueriableByResourceName(dataSourceName, queryName);
		if (queriable == null) {
			if (jrLogger.isDebugEnabled()) {
				jrLogger.debug("Universe's hashCode :" + String.valueOf(universe.hashCode()));
				jrLogger.debug("Data Source Name :" + dataSourceName);
				jrLogger.debug("QueryName :" + queryName);
			}
			throw new DSException(2138, new Object[]{queryName});			
		} else if (queriable instanceof JetUQuery) {
			this.filterSql = ((JetUQuery) queriable).getSQLString();
			filterSql = resolveFullString(filterSql);
			sqlQuery = true;		
		} else if (queriable instanceof JetUHDSTable) {
			if (queriable instanceof JetUHierDataSource){
				hierDataSourceQuery = true;
			}			
		} else if (queriable instanceof JetUProcedure){
			procedureQuery = true;	
		} else if (queriable instanceof JetUFileQuery) {
			this.filterSql = ((JetUFileQuery) queriable).getSQLString();
			sqlQuery = true;
			fileQuery = true;
			// parseStatement fills this table with JetUParameter keys; the other tables and the
			// vector are scratch arguments whose contents are discarded.
			Hashtable<Object, Object> parameters = new Hashtable<Object, Object>();
			FileQuery.parseStatement(filterSql, 
								     parameters,
								     new Hashtable(),
								     new Hashtable(),
								     new Hashtable(),
								     new Vector(),
								     this.universe,
								     this.dataSourceName,
					                 queriable.getDatabase().getConnection(),
					                 queriable.getDatabase().getConnection().getSupportInfo(),
					                 null, 
					                 "");
			List<String> names = new ArrayList<String>();
			// Each key is cast to JetUParameter, and only its resource name is kept.
			for (Enumeration<Object> enumue = parameters.keys(); enumue.hasMoreElements();) {
				JetUParameter mdibParameter = (JetUParameter) enumue.nextElement();
				names.add(mdibParameter.getResourceName());
			}
			fileParameterNames = names.toArray(SFT.ZERO_STRING_ARRAY);
		} else if (queriable instanceof JetUUserDataSource) {
			userDataSourceQuery = true;
		} else {
			throw new RuntimeException("Unknow the query type or the query is null :" + 
					(queriable == null ? queryName : queriable.getClass().getName()));
		}
	}
	
	/**
	 * Method getParameterNamesInQuery.
	 * @param whereName
	 * @param wherePortion
	 * @return String[]
	 */
	public String[] getParameterNamesInQuery(String whereName,
			String wherePortion) throws DSException {
		return getParameterNamesInQuery(whereName, wherePortion, false);
	}

	/**
	 * @param whereName
	 * @param wherePortion
	 * @param removeDupicate
	 *            true: remove the repeated parameter name, false: don't remove
	 *            the repeated parameter name
	 * @return String[]
	 * @throws DSException
	 */
	public String[] getParameterNamesInQuery(String whereName,
			String wherePortion, boolean removeDupicate) 
	throws DSException{
		// Stays null when no type flag is set, and the null passes through unchanged even when
		// removeDupicate is true.
		String[] parameterNames = null;
		if (isSQLQuery()) {
			parameterNames = getParameterNamesInSqlQueryByWherePortionString(whereName, wherePortion);
		} else if (isProcedureQuery()) {
			parameterNames = getParameterNamesInProcedureQuery();
		} else if (isUDSQuery()) {
			parameterNames = getParameterNamesInUDSQuery();
		} else if (isHDSQuery()) {
			parameterNames = getParameterNamesInHDSQuery();
		}
		// Besides collapsing duplicates, this adds every parameter that each listed parameter
		// refers to.
		if (removeDupicate) {
			return expandWithReferencedParameters(parameterNames);
		} else {
			return parameterNames;
		}
	}
	
	public boolean isReferUserName() throws DSException {
		// Only SQL queries are checked, and the text is upper-cased first, so @UserName and
		// username both match the token, as does any longer word containing it.
		if (isSQLQuery() && filterSql.toUpperCase().indexOf(USER_NAME_TOKEN) != -1) {
			return true;
		}
		return false;
	}


	/**
	 * @param whereName
	 * @param wherePortion
	 * @param removeDupicate
	 *            true: remove the repeated parameter name, false: don't remove
	 *            the repeated parameter name
	 * @param isName
	 *            false-where is SQL statement,true-where is name
	 * @return String[]
	 * @throws DSException
	 */
	public String[] getParameterNamesInQuery(String whereName,
			String wherePortion, boolean removeDupicate, boolean isName) 
	throws DSException{
		String[] parameterNames = null;
		if (isSQLQuery()) {
			String wherePortionStr = null;
			// With isName the first argument is a where-portion resource name, looked up in the
			// universe; otherwise it is already where text. Non-SQL queries ignore both arguments.
			if (isName) {
				if (!StringTools.isEmptyString(whereName)) {
					wherePortionStr = universe.getWherePortion(whereName);
				}
			} else {
				wherePortionStr = whereName;
			}
			parameterNames = getParameterNamesInSqlQueryByWherePortionString(wherePortionStr, wherePortion);
		} else if (isProcedureQuery()) {
			parameterNames = getParameterNamesInProcedureQuery();
		} else if (isUDSQuery()) {
			parameterNames = getParameterNamesInUDSQuery();
		} else if (isHDSQuery()) {
			parameterNames = getParameterNamesInHDSQuery();
		}
		if (removeDupicate) {
			return expandWithReferencedParameters(parameterNames);
		} else {
			return parameterNames;
		}
	}
	
	/**
	 * Puts each name and every name its parameter refers to (the keys filled by getAllReferP) into
	 * a HashSet, so repeats collapse and the result order is unspecified. A null array yields
	 * null.
	 */
	private String[] expandWithReferencedParameters(String[] parameterNames) {
		if (parameterNames == null) {
			return null;
		}
		JetUDatabase database = universe.getDatabase(dataSourceName);
		Set<String> tempParameterNameSet = new HashSet<String>();
		for (int i = 0; i < parameterNames.length; i++) {
			JetUParameter parameterByResourceName = database.getParameterByResourceName(parameterNames[i]);
			tempParameterNameSet.add(parameterNames[i]);
			Hashtable referencedParameters = new Hashtable();
			parameterByResourceName.getAllReferP(
					universe, dataSourceName, null, referencedParameters);
			tempParameterNameSet.addAll(referencedParameters.keySet());
		}
		return tempParameterNameSet.toArray(
				new String[tempParameterNameSet.size()]);
	}

	@Override
	public String[] getParameterNamesInQuery() throws DSException {
		// With both arguments null, a SQL query is scanned using filterSql alone.
		return getParameterNamesInQuery(null, null);
	}

	/**
	 * 获得字符串中参数名称
	 * 
	 * @param wherePortionStr
	 * @return
	 */
	@Override
	public String[] getParameterNamesInString(String wherePortionStr) 
	throws DSException {
		// Parses the text with FileQuery.parseStatement and returns the resource names of the
		// JetUParameter keys it finds; a false result from the parse makes the method return null.
		Hashtable<Object, Object> parameters = new Hashtable<Object, Object>();
		Hashtable columns = new Hashtable();
		Hashtable tables = new Hashtable();
		Vector errors = new Vector();
		JetUConnection conn = universe.getDatabase(dataSourceName).getConnection();
		JetUSupportInfo supportInfo = conn.getSupportInfo();
		boolean hasFmlParams = FileQuery.parseStatement(
				wherePortionStr,
				parameters, 
				columns, 
				tables, 
				errors, 
				universe,
				dataSourceName, 
				conn, 
				supportInfo, 
				null);
		String[] parameterNames = new String[parameters.size()];
		if (hasFmlParams) {
			int j = 0;
			for (Enumeration<Object> enumue = parameters.keys(); enumue.hasMoreElements();) {
				Object object = (Object) enumue.nextElement();
				if (object instanceof JetUParameter) {
					parameterNames[j] = ((JetUParameter)object).getResourceName();
					j++;
				}
			}
		} else {
			return null;
		}
		return parameterNames;
	}

	/**
	 * Method getParameterNamesInSqlQueryByWherePortionName. 获取SQL查询类型的报表参数
	 * 
	 * @param wherePortionName
	 * @param wherePortionStr
	 * @return String[]
	 * @throws DSException
	 */
	@Override
	public String[] getParameterNamesInSqlQueryByWherePortionName(
			String wherePortionName,
			String wherePortionStr) 
	throws DSException {
		// An empty or null where-portion name leaves the text null, so the next call falls back to
		// wherePortionStr.
		String wherePortionStrTemp = null;
		if (!StringTools.isEmptyString(wherePortionName)) {
			wherePortionStrTemp = universe.getWherePortion(wherePortionName);
		}
		return getParameterNamesInSqlQueryByWherePortionString(wherePortionStrTemp,
				wherePortionStr);
	}

	/**
	 * Method getParameterNamesInSqlQueryByWherePortionString.
	 * @param wherePortionName
	 * @param wherePortionStr
	 * @return String[]
	 */
	@Override
	public String[] getParameterNamesInSqlQueryByWherePortionString(
			String wherePortionName, 
			String wherePortionStr)
	throws DSException {
		// The first argument is used as text despite its name. It wins over wherePortionStr, and a
		// non-blank filterSql is joined with " and ". For example, ("a = @p", null) with filterSql
		// "b = :q" scans "a = @p and b = :q"; with both arguments empty only filterSql is scanned.
		String wherePortion = "";
		if (!StringTools.isEmptyString(wherePortionName)) {
			wherePortion = wherePortionName;
			if(!StringTools.isEmptyStringWithTrim(filterSql)){
				wherePortion += " and " + filterSql;
			}
		} else if (!StringTools.isEmptyString(wherePortionStr)) {
			wherePortion = wherePortionStr;
			if(!StringTools.isEmptyStringWithTrim(filterSql)){
				wherePortion += " and " + filterSql;
			}
		} else {
			if(!StringTools.isEmptyStringWithTrim(filterSql)){
				wherePortion += filterSql;
			}	
		}
		return getAllUsedParameters(wherePortion);
	}

	/**
	 * @param str
	 * @param pos
	 * @return
	 */
	public static String getReferenceName(String str, int pos) {
		// Returns the first reference name at or after pos, or null when none is found; a pos past
		// the end yields "". For "x = @p1 and y" it returns "p1", and for @"my name" it returns
		// "my name". An unquoted name is made of letters, digits and underscores, cannot start
		// with a digit, and ends at the first other character.
		int len = str.length();
		if (len < pos) {
			return "";
		}
		boolean quated = false;
		StringBuffer sb = new StringBuffer();
		for (int i = pos; i < len; i++) {
			char c = str.charAt(i);
			switch (c) {
				case QUOTE_MARK:
					quated = !quated;
					break;
				case AT_SIGN_REPLACE:
				case COLON_SIGN_REPLACE:
					{
						if (quated) {
							break;
						} else {
							// A marker as the last character ends the switch, and the loop then
							// runs out, returning null.
							if (++i >= len){
								break;
							}
							c = str.charAt(i);
							sb.setLength(0);//clear it
							// A quote right after the marker starts a quoted name that runs to the
							// next quote; if no closing quote follows, the scan reaches the end
							// and null is returned.
							if (c == QUOTE_MARK) {
								i++;
								for (; i < len; i++) {
									c = str.charAt(i);
									if (c == QUOTE_MARK) {
										return sb.toString();
									} else {
										sb.append(c);
									}
								}
								break;
							}
							int j = i;
							for (; i < len; i++) {
								c = str.charAt(i);
								// A digit right after the marker, as in @1, ends the name at once
								// with nothing collected.
								if ((i == j && c >= '0' && c <= '9') || 
										(		(c < 'a' || c > 'z') &&
												(c < 'A' || c > 'Z') &&
												(c != '_') &&
												(c < '0' || c > '9')
										)
								) {
									break;
								} else {
									sb.append(c);
								}
							}
							// An empty name is not returned; scanning resumes after the character
							// that stopped it, looking for the next marker.
							if (sb.length() > 0) {
								return sb.toString();
							}
							break;
						}
					}
				default:
					break;
			}
		}
		return null;
	}
	

	/**
	 * @param queriable
	 * @return
	 */
	private JBusinessLogic getBusinessLogic(JetUQueriable queriable) {
    	// Only these four queriable types carry business logic here; any other type, including
    	// hierarchical tables, yields null.
    	if (queriable == null) {
    		return null;
    	}
    	else if (queriable instanceof JetUQuery) {
    		return ((JetUQuery) queriable).getBL();
    	}
    	else if (queriable instanceof JetUProcedure) {
    		return ((JetUProcedure) queriable).getBL();
    	}
    	else if (queriable instanceof JetUFileQuery) {
    		return ((JetUFileQuery) queriable).getBL();
    	}
    	else if (queriable instanceof JetUUserDataSource) {
    		return ((JetUUserDataSource) queriable).getBL();
    	}
    	return null;
    }

    
    /**
     * @param jetUDemandQuery
     * @param allParamsNamesSet
     * @throws DSException 
     */
    private void addDemandQueryParameters(JetUDemandQuery jetUDemandQuery, Set<String> allParamsNamesSet) throws DSException {
    	// Adds the parameters the business-logic filter depends on directly, plus the parameter
    	// fields referenced by each formula the filter uses. Resources that are not formulas
    	// contribute nothing, and a ConditionException is rethrown as a DSException carrying only
    	// its message.
    	JBusinessLogic bl = getBusinessLogic(jetUDemandQuery);
        if (bl != null) {
            FilterInfo filterInfo = bl.getBCFilterInfo();
            if (filterInfo != null) {
            	try {
    				IExpression filter = filterInfo.getFilter();
    				String [] parameterNames = ExpressionToolKit.getDependentParNames(filter);
    				if (parameterNames != null){
						for (int j = 0; j < parameterNames.length; j++) {
							allParamsNamesSet.add(parameterNames[j]);
						}
					}
					// Gets all formulas used for filter expression.
					String [] formulaNames = ExpressionToolKit.getDependentForNames(filter);
					if (formulaNames != null){
						for (int j = 0; j < formulaNames.length; j++) {
							// Formula names are looked up universe-wide, not within
							// dataSourceName.
							JetUResourceEntity entity = universe.getResourceByName(formulaNames[j]);
							if (entity instanceof JetUFormula) {
								Vector refParamFld = ((JetUFormula)entity).getRefParamFld();
								if (refParamFld != null && refParamFld.size() > 0) {
									allParamsNamesSet.addAll(refParamFld);
								}
							}
						}
					}
				} catch (ConditionException e) {
					throw new DSException(e.getMessage());
				}
            }
        }
    }

	/**
	 * Gets all parameters used by the query.
	 * 
	 * 
	 * @param wherePortion
	 * @return
	 */
	public String[] getAllUsedParameters(String wherePortion) 
	throws DSException {
		// Gathers names into a HashSet, so duplicates collapse and the order is unspecified. Names
		// found by text scanning keep their written case, while names from the statement-creator,
		// XML, web-service and security-policy sources are upper-cased before they are added.
		Set<String> allParamsNamesSet = new HashSet<String>();
		// File queries built by init use the names recorded there and ignore wherePortion
		// entirely.
		if (fileQuery) {
			int len = fileParameterNames.length;
			for (int m = 0; m < len; m++) {
				allParamsNamesSet.add(fileParameterNames[m]);
			}
		} else {
			collectParameterNames(wherePortion, allParamsNamesSet);
			if (queriable instanceof JetUQuery) {
				JetUQuery query = (JetUQuery) queriable;
				// When the SQL statement creator is enabled on the query, all creator parameters
				// of the data source count as used, whether or not the text names them.
				if (query.enableSQLStmtCreator.get()) {
					assert universe != null:"JetUUniverse is null";
					JetUParameter[] sqlStmtCreatorParams = universe.getSQLStmtCreatorParams(dataSourceName);
					if (sqlStmtCreatorParams != null) {
						for (JetUParameter param : sqlStmtCreatorParams) {
							allParamsNamesSet.add(param.name.get().toUpperCase());
						}
					}
				}

				if (queriable instanceof JetUQuery) {
					JetUQuery quriableObj = (JetUQuery) queriable;

					if (quriableObj.getDatabase().getConnection() instanceof JetUXMLConnection) {
						JetUXMLConnection xmlCon = (JetUXMLConnection) ((JetUQuery) queriable).getDatabase().getConnection();
						// An XML connection contributes the parameter names declared by its
						// instance source.
						String[] paramNames = xmlCon.getXMLMetadata().getInstSource().getParamNames();
						for (String name : paramNames) {
							allParamsNamesSet.add(name.toUpperCase());
						}
					}

					if (quriableObj.getDatabase().getConnection() instanceof JetUWebServiceConnection) {
						JetUWebServiceConnection wSConn = (JetUWebServiceConnection) ((JetUQuery) queriable).getDatabase().getConnection();

						// Only operation connections that match the query's tables are searched,
						// and each of their elements adds its parameters to wsParameterNames.
						JetUWSOperationConnection[] operationConnections = RawDataQueryTools.getCorrOperationConnection(
								((JetUQuery) queriable).getPsqlQuery().getPsqlTables(), wSConn);
						JetUWSElement[] wsElements;
						Vector wsParameterNames = new Vector();

						for (int i = 0; i < operationConnections.length; i++) {
							wsElements = operationConnections[i].getWSElements();
							if (wsElements != null) {
								for (int j = 0; j < wsElements.length; j++) {
									WSElementToolkit.getParameters(wsElements[j], wsParameterNames, universe, dataSourceName);
								}
							}
						}

						int length = wsParameterNames.size();
						String paramName;
						for (int i = 0; i < length; i++) {
							paramName = ((String) wsParameterNames.elementAt(i)).toUpperCase();
							if (!allParamsNamesSet.contains(paramName)) {
								allParamsNamesSet.add(paramName);
							}
						}

						// Add parameters of securities policy.
						Vector paramNamesFromFml = new Vector();
						Vector formulaSource = new Vector();
						// Formulas from the connection's security policy are gathered first, and
						// the parameters in those formulas are then added, upper-cased.
						PrepareInfoTools.collectionFmlsInSecurityPolicy(wSConn,formulaSource);
						PrepareInfoTools.getParametersInFormula(formulaSource, paramNamesFromFml, universe, dataSourceName);

						length = paramNamesFromFml.size();
						for (int i = 0; i < length; i++) {
							paramName = ((String) paramNamesFromFml.elementAt(i)).toUpperCase();
							if (!allParamsNamesSet.contains(paramName)) {
								allParamsNamesSet.add(paramName);
							}
						}
					}

					if (quriableObj.getDatabase().getConnection() instanceof JetUJDBCConnection) {
						JetUJDBCConnection conn = (JetUJDBCConnection) ((JetUQuery) queriable).getDatabase().getConnection();
						// Extra parameters are found only for the object JDBC driver, whose
						// connection can report parameters for each table.
						if (conn.getConnectionInfo().getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")) {
							// Distinct resource names of the tables behind the query's database
							// fields, kept in first-seen order.
							List<String> dbTables = new ArrayList<String>();
							List dbFields = quriableObj.getDBFields();
							for (int i = 0 ; i < dbFields.size() ; i++) {
								JetUFldQueryField field = (JetUFldQueryField) dbFields.get(i);
								if (!dbTables.contains(field.getTable().getResourceName())) {
									dbTables.add(field.getTable().getResourceName());
								}
							}

							Vector parameters = universe.getDatabase(dataSourceName).getParameters();
							JetUParameter parameter = null;
							String objName = null;
							String objParamName = null;
							Hashtable<Object, Object> parameterMaps = new Hashtable<Object, Object>();
							// Maps "objName.objParamName" to a parameter, for every parameter of
							// the data source with both values set; it serves tables that have no
							// links.
							for (int i = 0 , size = parameters.size(); i < size ; i++) {
								parameter = (JetUParameter) parameters.elementAt(i);
								objName = parameter.objName.get();
								objParamName = parameter.objParamName.get();
								if(objName!=null && objName.length()>0 && objParamName!=null && objParamName.length()>0) {
									parameterMaps.put(objName + "." + objParamName, parameter);
								}
							}

							String tableName;
							JetUTableView table;
							for (int m = 0, size = dbTables.size() ; m < size; m++) {
								tableName = dbTables.get(m);
								table = conn.GetTableByResourceName(tableName);
								Vector params = null;
								try {
									// Any failure while fetching a table's parameters is
									// swallowed, leaving params null so that table contributes
									// nothing.
									params = ((ObjectConnection) ConnectionToolkit.getConnection(conn)).getTableParameters(tableName);
								} catch (Exception e) {}
								ParameterDesc paramDesc = null;
								for (int i = 0, s = params == null ? 0 : params.size(); i < s; i++) {
									paramDesc = (ParameterDesc) params.elementAt(i);
									// Tables without links match by "table.param" through the map
									// built above; linked tables ask the table for the parameter
									// bound to that name.
									if (table.isEmptyLinks()) {
										parameter = (JetUParameter) parameterMaps.get(tableName + "." + paramDesc.name);
									} else {
										parameter = table.getBindParameter(paramDesc.name);
									}
									if (parameter != null) {
										allParamsNamesSet.add(parameter.getResourceName());
									}
								}
							}
						}
					}
				}
			} else 
			if (queriable instanceof JetUHierDataSource) {
				JetUHierDataSource hds = (JetUHierDataSource) queriable;
				// A hierarchical data source contributes the parameter names found in its URI.
				URIParameterResolver uriParameterResolver = new URIParameterResolver(hds.getURI());
				Vector parameterNames = uriParameterResolver.getParameterNames();
				if (parameterNames != null) {
					allParamsNamesSet.addAll(parameterNames);
				}
			}
		}
		// Runs after both branches, so demand-query filter parameters are added for file queries
		// as well.
		if (queriable instanceof JetUDemandQuery) {
			addDemandQueryParameters((JetUDemandQuery) queriable, allParamsNamesSet);
		}
		return allParamsNamesSet.toArray(SFT.ZERO_STRING_ARRAY);
	}

	/**
	 * Gets the expression which replaced referenced parameters with actual
	 * values.
	 * 
	 * @return a string of full expression
	 */
	public String getFullString(String whereStr)
	throws DSException{
		// Uses a fresh set of resolved formula names, so each call starts from scratch.
		return resolveFullString(whereStr);
	}

	/**
	 * Resolves all references in the given string.
	 * 
	 * @return String
	 */
	private String resolveFullString(String fString) 
	throws DSException {
		return resolveReferences(fString, null);
	}
	
	/**
	 * @param fString
	 * @return
	 */
	public String getFullStringExceptFormula(String fString) 
	throws DSException {
		// Leaves formula references in place, and follows a parameter whose value names another
		// resource.
		return resolveReferencesExceptFormula(fString);
	}
	
	/**
	 * @param whereStr
	 * @param paramName 
	 * @return how paramName is referenced in whereStr
	 * 0: find @ParameterName
	 * 1: find @"ParameterName"
	 * 2: find :ParameterName
	 * 3: find :"ParameterName"
	 * -1: not find ParameterName
	 */
	private int findMarkerKind(String whereStr, String paramName) {
        // Checks the four forms in a fixed order and returns the first that occurs, using
        // case-sensitive matching. Since "@p" also occurs inside "@p2", kind 0 is reported as soon
        // as any name starting with p follows an @.
        if (whereStr.indexOf(AT_SIGN + paramName) != -1)
            return 0;
        else if (whereStr.indexOf(AT_SIGN + "\"" + paramName + "\"") != -1)
            return 1;
        else if (whereStr.indexOf(COLON_SIGN + paramName) != -1)
            return 2;
        else if (whereStr.indexOf(COLON_SIGN + "\"" + paramName + "\"") != -1)
            return 3;
        else
            return -1;
    }
	
	private void collectParameterNames(String where, Set<String> parameterNames) {
		// Scans the original text with wherePos, while where is a shrinking copy used to pick the
		// marker form. For "x=@a and y=:b" it finds "a" (kind 0) and sets wherePos to 3, then
		// finds "b" (kind 2) and sets wherePos to 12, after which no further name is returned.
		int wherePos = 0;
		String referenceName;
		String originalWhereStr = where;
		referenceName = getReferenceName(originalWhereStr, wherePos);
		while(!StringTools.isEmptyString(referenceName) && 
				where.length() >= where.indexOf(referenceName) + referenceName.length()){
			// get the information of the parameter
			if (universe.getResourceByName(dataSourceName, null, referenceName) != null) {
				collectMapping(referenceName, parameterNames);
			} 
			switch(findMarkerKind(where, referenceName)) {
				case 0:
					where = where.substring(where.indexOf(AT_SIGN + referenceName) + referenceName.length() + 1);
					// The advance is found case-insensitively in the original from the current
					// position, so the next getReferenceName call starts just past the marker that
					// was handled.
					wherePos = StringTools.indexOf4IngnoreCase(originalWhereStr, AT_SIGN + referenceName, wherePos) + referenceName.length(); 
					break;
				case 1:
					where = where.substring(where.indexOf(AT_SIGN + "\"" + referenceName+ "\"") + referenceName.length() + 3);
					wherePos = StringTools.indexOf4IngnoreCase(originalWhereStr, AT_SIGN + "\"" + referenceName+ "\"", wherePos) + referenceName.length() + 3;
					break;
				case 2:
					where = where.substring(where.indexOf(COLON_SIGN + referenceName) + referenceName.length()+ 1);
					wherePos = StringTools.indexOf4IngnoreCase(originalWhereStr, COLON_SIGN + referenceName, wherePos) + referenceName.length();
					break;
				case 3:
					where = where.substring(where.indexOf(COLON_SIGN + "\"" + referenceName + "\"") + referenceName.length() + 3);
					wherePos = StringTools.indexOf4IngnoreCase(originalWhereStr, COLON_SIGN + "\"" + referenceName+ "\"", wherePos) + referenceName.length() + 3;
					break;
			}
			referenceName = getReferenceName(originalWhereStr, wherePos);
		}
		
	}
	
	/**
	 * 替换
	 * 
	 * @param fString
	 * @return
	 * @throws DSException
	 */
	private String resolveReferences(String fString, HashSet existedParameterNames) 
	throws DSException {
		// Rewrites fString while scanning a separate copy, string, which is cut after each name,
		// so substitutions do not move the scan position. existedParameterNames is shared through
		// recursion so that a formula seen again during the same resolution is removed rather than
		// expanded again.
		String referenceName;
		String string = fString;
		referenceName = getReferenceName(fString, 0);
		// set available parameter
		if(existedParameterNames == null){
			existedParameterNames = new HashSet();
		}
		while (referenceName != null) {
			// get the information of the parameter
			if (universe
					.getResourceByName(dataSourceName, null, referenceName) != null) {
				fString = resolveParameter(fString, referenceName, existedParameterNames);
			}
			// A name that also matches a queriable in the data source is passed to
			// resolveParameter a second time.
			if (universe.getQueriableByResourceName(dataSourceName, referenceName) != null) {
				fString = resolveParameter(fString, referenceName, existedParameterNames);
			}
			// Drops everything up to the end of the handled name, including its closing quote, and
			// the next search starts from index 0 of what remains.
			string = string.substring(referenceEnd(string, referenceName));
			referenceName = getReferenceName(string, 0);
		}
		return fString;
	}
	
	/**
	 * 替换（除了公式）
	 * 
	 * @param fString
	 * @return
	 * @throws DSException
	 */
	private String resolveReferencesExceptFormula(String fString) 
	throws DSException {
		String referenceName;
		String string = fString;
		referenceName = getReferenceName(fString, 0);
		while (referenceName != null) {
			// get the information of the parameter
			if (universe
					.getResourceByName(dataSourceName, null, referenceName) != null) {
				// Same scan as resolveReferences, but only resources found by getResourceByName
				// are handled, and formula references are left as written.
				fString = resolveParameterIgnoreCase(fString, referenceName);
			}
			string = string.substring(referenceEnd(string, referenceName));
			referenceName = getReferenceName(string, 0);
		}
		return fString;
	}

	/** Where the scan goes on after the first reference named name: past its closing quote when quoted. */
	private static int referenceEnd(String string, String name) {
		int start = string.indexOf(name);
		int end = start + name.length();
		// For `x @"a b" y` and name "a b", start is 4 and end is 7; the quotes at 3 and 7 move end
		// to 8, past the closing quote.
		if (start > 0 && string.charAt(start - 1) == QUOTE_MARK
				&& end < string.length() && string.charAt(end) == QUOTE_MARK) {
			end++;
		}
		return end;
	}
	
	/** 
	 * @param shortName
	 * @param prefix
	 * @param shortString
	 * @param fullNameString
	 * @param needParens
	 * @return
	 */
	private String replaceMarkers(
			String shortName,
			char prefix, 
			String shortString, 
			String fullNameString, 
			boolean needParens) {
		// shortName is the text being rewritten and shortString the reference name. Both
		// prefix+name (quoted when it holds a space) and prefix+"name" are replaced, ignoring
		// case. With parens, replaceMarkers("x in @q", '@', "q", "select a", true) gives "x in  (
		// select a ) ". The unquoted form is replaced only where the name ends, so "@q" leaves
		// "@q2" whole.
		String marker = "(?iu)" + Pattern.quote(prefix + quoteIfSpaced(shortString)) + "(?![A-Za-z0-9_])";
		// The regex pass covers the unquoted form, quoted only when the name holds a space.
		// Pattern.quote and Matcher.quoteReplacement make regex metacharacters in the name and '$'
		// or '\' in the substituted text literal. The StringTools pass then covers the
		// prefix+"name" form.
		if(needParens){
			return StringTools.replaceAllIngnoreCase(shortName.replaceAll(
				marker, Matcher.quoteReplacement(" ( "+ fullNameString + " ) ")),
				prefix + "\"" + shortString+ "\"", " ( " + fullNameString + " ) ");
		}
		return StringTools.replaceAllIngnoreCase(shortName.replaceAll(
				marker, Matcher.quoteReplacement(fullNameString)),
				prefix + "\"" + shortString+ "\"", fullNameString);
	}

	
	/**
	 * 用参数的值替换参数名称。
	 * 
	 * @param orginalString
	 * @param referenceName
	 * @return
	 */
	private String resolveParameter(String orginalString, String referenceName, HashSet existedParameterNames)
	throws DSException {
		// Strips surrounding quotes and one leading marker before the lookup. The original
		// referenceName, not the stripped name, is what replaceMarkers looks for in the text.
		String name = StringTools.removeChar4BeginAndEnd(referenceName, QUOTE_MARK);
		if (name.startsWith(String.valueOf(COLON_SIGN)) || name.startsWith(String.valueOf(AT_SIGN))) {
			name = name.substring(1);
		}
		String mainLinkName = null;
		if (resourceContainer.containsIgnoreCase(name.trim())) {
			mainLinkName = resourceContainer.getStringValue();
			// A plain parameter reference is left in the text unchanged.
			if (resourceContainer.wasParameter()) {
				// do nothing
			} else if (resourceContainer.wasQuery()) {
				this.containsSubQuery = true;
				// A sub-query is wrapped in parentheses, and the whole text is resolved again so
				// references brought in by the sub-query are handled too.
				orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, true);
				orginalString = resolveReferences(orginalString, existedParameterNames);
			} else if (resourceContainer.wasFormula()) {
				// A formula already substituted once during this resolution has any further
				// markers removed rather than replaced with its text a second time.
				if (existedParameterNames.contains(referenceName)) {
					orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, "", false);
					orginalString = replaceMarkers(orginalString, COLON_SIGN_REPLACE, referenceName, "", false);
				} else {
					// A blank formula text is substituted as is; otherwise the formula text is
					// resolved on its own, with a fresh set, before it replaces both @ and :
					// markers.
					if (StringTools.isEmptyStringWithTrim(mainLinkName)) {
						orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, false);
						orginalString = replaceMarkers(orginalString, COLON_SIGN_REPLACE, referenceName, mainLinkName, false);
						existedParameterNames.add(referenceName);
					} else {
						String orginalString_ = resolveReferences(mainLinkName, null);
						orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, orginalString_, false);
						orginalString = replaceMarkers(orginalString, COLON_SIGN_REPLACE, referenceName, orginalString_, false);
						existedParameterNames.add(referenceName);
					}
				}
			} else if (resourceContainer.wasWherePortion()) {
				// A where portion replaces only @ markers; :name references to it stay in the
				// text.
				orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, false);
				orginalString = resolveReferences(orginalString, existedParameterNames);
			} else if (resourceContainer.wasField()) {
				// A field reference has its @ marker removed from the text.
				orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, "", false);
				orginalString = resolveReferences(orginalString, existedParameterNames);
			} else {
				throw new RuntimeException("Unknow the mapping name type, mapping name is :" + mainLinkName.trim());
			}
		}
		return orginalString;
	}
	
	/**
	 * 用参数的值替换参数名称。
	 * 
	 * @param orginalString
	 * @param referenceName
	 * @return
	 */
	private String resolveParameterIgnoreCase(String orginalString, String referenceName)
	throws DSException {
		// Works like resolveParameter, but sub-queries are inserted without parentheses, formulas
		// are skipped, and recursion goes through resolveFullString. A parameter whose value is
		// itself a resource name is followed one step further.
		String name = StringTools.removeChar4BeginAndEnd(referenceName, QUOTE_MARK);
		if (name.startsWith(String.valueOf(COLON_SIGN)) || name.startsWith(String.valueOf(AT_SIGN))) {
			name = name.substring(1);
		}
		String mainLinkName = null;
		if (resourceContainer.containsIgnoreCase(name.trim())) {
			mainLinkName = resourceContainer.getStringValue();
			if (resourceContainer.wasParameter()) {
				// The was* tests below come after a second lookup, this time of the parameter's
				// value. Each branch substitutes that value and then recurses on the name it
				// refers to.
				if (resourceContainer.containsIgnoreCase(mainLinkName.trim())) {
					String secondLinkName = resourceContainer.getStringValue();
					if (resourceContainer.wasQuery()) {
						this.containsSubQuery = true;
						orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, false);
						orginalString = resolveParameterIgnoreCase(orginalString, secondLinkName);
					} else if (resourceContainer.wasFormula()) {
						// omit the name of formula. 
					} else if (resourceContainer.wasParameter()) {
						// A parameter that points to another parameter is replaced in parentheses,
						// for both : and @ markers.
						orginalString = replaceMarkers(orginalString, COLON_SIGN_REPLACE, referenceName, mainLinkName, true);
						orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, true);
						orginalString = resolveParameterIgnoreCase(orginalString, secondLinkName);
					} else if (resourceContainer.wasWherePortion()) {
						orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, false);
						orginalString = resolveParameterIgnoreCase(orginalString, secondLinkName);
					} else if (resourceContainer.wasField()) {
						orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, "", false);
						orginalString = resolveParameterIgnoreCase(orginalString, secondLinkName);
					} else {
						throw new RuntimeException("Unknow the mapping name type, mapping name is :" + mainLinkName.trim());
					}
				}
			} else if (resourceContainer.wasQuery()) {
				// Here the sub-query text replaces the @ marker with no surrounding parentheses.
				this.containsSubQuery = true;
				orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, false);
				orginalString = resolveFullString(orginalString);
			} else if (resourceContainer.wasFormula()) {
				// omit the name of formula. 
			} else if (resourceContainer.wasWherePortion()) {
				orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, mainLinkName, false);
				orginalString = resolveFullString(orginalString);
			} else if (resourceContainer.wasField()) {
				orginalString = replaceMarkers(orginalString, AT_SIGN_REPLACE, referenceName, "", false);
				orginalString = resolveFullString(orginalString);
			} else {
				throw new RuntimeException("Unknow the mapping name type, mapping name is :" + mainLinkName.trim());
			}
		}
		return orginalString;
	}

	/**
	 * Collects the parameter names referenced through the given mapping name.
	 * 
	 * @param referenceName
	 * @param parameterNames
	 */
	private void collectMapping(String referenceName, Set<String> parameterNames) {
		// Unlike resolveParameter, a leading marker is not stripped here. Parameters are added by
		// their trimmed, unquoted name; queries, formulas and where portions are scanned
		// recursively through their stored text; and fields are ignored.
		String name = StringTools.removeChar4BeginAndEnd(referenceName, QUOTE_MARK);
		String mainLinkName = null;
		if (resourceContainer.containsIgnoreCase(name.trim())) {
			if (resourceContainer.wasField()) {
				return;
			} else {
				if (resourceContainer.wasParameter()) {
					parameterNames.add(name.trim());
				} else if (resourceContainer.wasQuery()) {
					collectParameterNames(resourceContainer.getStringValue(), parameterNames);
				} else if (resourceContainer.wasFormula()) {
					collectParameterNames(resourceContainer.getStringValue(), parameterNames);
				} else if (resourceContainer.wasWherePortion()) {
					collectParameterNames(resourceContainer.getStringValue(), parameterNames);
				} else {
					throw new RuntimeException("Unknow the mapping name type, mapping name is :" + name.trim());
				}
			}
		}
	}

	/**
	 * @param string
	 * @return
	 */
	private String quoteIfSpaced(String string) {
		// Only a space after the first character triggers quoting, so a name with a single leading
		// space stays unquoted.
		if (string.indexOf(" ") > 0) {
			return QUOTE_MARK + string + QUOTE_MARK;
		} else {
			return string;
		}
	}

	/**
	 * Method isSQLQuery.
	 * 
	 * @return boolean
	 */
	public boolean isSQLQuery() {
		return sqlQuery;
	}

	/**
	 * Method isProcedureQuery.
	 * 
	 * @return boolean
	 */
	public boolean isProcedureQuery() {
		return procedureQuery;
	}


	/**
	 * Method getParameterNamesInProcedureQuery.
	 * @return String[]
	 */
	public String[] getParameterNamesInProcedureQuery() {
		// Procedure parameter names come straight from the ResourceContainer for the stored data
		// source and query name; no text is scanned.
		return ResourceContainer.getProcedureParameterNames(
				universe, dataSourceName, queryName);
	}
	
	/**
	 * Method isUDSQuery.
	 * 
	 * @return boolean
	 */
	public boolean isUDSQuery() {
		return userDataSourceQuery;

	}

	/**
	 * Method getParameterNamesInUDSQuery.
	 * 
	 * @return String[]
	 */
	public String[] getParameterNamesInUDSQuery() 
	throws DSException {
		// The user data source's parameter string is scanned as if it were where text.
		return getAllUsedParameters(((JetUUserDataSource) queriable).getParameter());
	}

	/**
	 * Method getParameterNamesInHDSQuery.
	 * 
	 * @return String[]
	 */
	public String[] getParameterNamesInHDSQuery() 
	throws DSException {
		// An empty text means only type-specific sources contribute, such as URI parameters for
		// hierarchical data sources, along with demand-query filters.
		return getAllUsedParameters("");
	}

	/**
	 * Method isHDSQuery.
	 * 
	 * @return boolean
	 */
	public boolean isHDSQuery() {
		return hierDataSourceQuery;
	}
	
	public static String quatoWhenNeeded(String string) {
		// Wraps the name in quotes when it holds ':' or '@', so that getReferenceName reads it as
		// one quoted name: "a:b" becomes "\"a:b\"", while "ab" is returned unchanged.
		if (string.indexOf(COLON_SIGN) == -1
				&& string.indexOf(AT_SIGN_DEBUG) == -1)
			return string;
		else
			return QUOTE_MARK + string + QUOTE_MARK;
	}

	/**
	 * Method isContainsSubQuery.
	 * 
	 * @return boolean
	 */
	public boolean isContainsSubQuery() {
		// Set when a query reference is substituted during resolution, including in the
		// constructor and init, and never reset afterwards.
		return containsSubQuery;
	}

	/**
	 * Compared against the upper-cased filterSql, so only its upper-case spelling is used.
	 */
	private static final String USER_NAME_TOKEN = "USERNAME";
		
}
