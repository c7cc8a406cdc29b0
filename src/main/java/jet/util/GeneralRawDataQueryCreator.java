/*
 * Builds the raw data query used for a batch run of one named query in a universe data source.
 * createRawDataQuery picks one of three builders: a dynamic query made only from the mapped
 * formulas when every mapped name is a constant formula, a dynamic query described by the
 * IDynamicQueryInfo given to setDynamicQueryInfo, or else a plain data source query. It then
 * configures the chosen query with the mapping names, any report formulas, the data source's Java
 * formula, parameter values taken from the supplied properties, special fields and an optional
 * sorter. In this class getReportFormulas returns null and isAllConstantFormula(Hashtable) returns
 * false, so the constant path runs only in subclasses that override them. Engine, SQL and formula
 * loading failures reach the caller as JRScheduleException.
 */
package jet.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.QueryParameterProvider;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;

/**
 * @see jet.rptservice.api.RawDataQueryCreator
 */
public class GeneralRawDataQueryCreator implements RawDataQueryCreator {

	/**
	 * Universe, data source and query that every built query targets; mappingNames also serves as
	 * the list of formula names on the constant path.
	 */
	protected JetUUniverse unv;
	protected String dataSourceName;
	protected String queryName;
	protected String[] mappingNames;
	/**
	 * userName and modifiedDate only feed getSpecialFields.
	 */
	private String userName;
	private Date modifiedDate;
	/**
	 * Parameter values keyed by name and matched to query parameters without regard to case.
	 */
	private Properties paramProperties;
	/**
	 * Copied into the option of every query built here.
	 */
	private boolean singleThread;

	/**
	 * Null until setDynamicQueryInfo is called; while null, a non-constant request always gets a
	 * data source query.
	 */
	protected IDynamicQueryInfo dqInfo;

	/**
	 * Constructor of GeneralRawDataQueryCreator.
	 */
	protected GeneralRawDataQueryCreator(JetUUniverse unv, String dataSourceName, String queryName, String[] mappingNames) {
		// This constructor leaves userName, modifiedDate and paramProperties null and singleThread
		// false; the public constructor chains here and then fills them.
		this.unv = unv;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.mappingNames = mappingNames;
	}

	public GeneralRawDataQueryCreator(
		JetUUniverse unv,
		String dataSourceName,
		String queryName,
		String[] mappingNames,
		String userName,
		Date modifiedDate,
		Properties paramProperties,
		boolean singleThread) {
		// The four query-identifying values are set first, then the run-specific ones.
		this(unv, dataSourceName, queryName, mappingNames);
		this.userName = userName;
		this.modifiedDate = modifiedDate;
		this.paramProperties = paramProperties;
		this.singleThread = singleThread;
	}

	public void setDynamicQueryInfo(IDynamicQueryInfo dqInfo) {
		// Read only inside createRawDataQuery, so it must be set before that call to have any
		// effect.
		this.dqInfo = dqInfo;
	}

	private boolean isValid(IDynamicQueryInfo dqInfo) {
		boolean result = false;
		// Query types 1 through 6 are accepted; any other type returns false and
		// createRawDataQuery falls back to a data source query.
		switch (dqInfo.getQueryType()) {
			case 1 :
			case 6 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
				result = true;
		}
		return result;
	}
	
	/**
	 * @see jet.rptservice.api.RawDataQueryCreator#createRawDataQuery(JQueryFactory, CatalogKey, ISortExpression)
	 */
	@Override
	public JRawDataQuery createRawDataQuery(JQueryFactory queryFactory, CatalogKey catKey, ISortExpression sorter) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "GeneralRawDataQueryCreator.createRawDataQuery()..., this: " + this + " queryFactory: " + queryFactory + " catKey: " + catKey + " sorter: " + sorter);
		}
		// The same table is used both for the constant check and, when non-empty, as the query's
		// report formulas.
		Hashtable hashtable = getReportFormulas();
		JRawDataQuery rawQuery = null;
		try {
			// The constant check runs first, so an all-constant mapping wins over any dynamic
			// query info.
			if (isAllConstantFormula(hashtable)) {
				JRLog.trace(6, "all constant formula, create dynamic query.");
				rawQuery = createConstantQuery(queryFactory, catKey);
			} else if (dqInfo != null && isValid(dqInfo)) {
				JetUQueriable resource = unv.getQueriableByResourceName(dataSourceName, queryName);
				// Types 3, 4 and 5 supply a connection, a driver and URL, or a connection info
				// provider; when the queriable resource can't take a user connection these are
				// ignored and the stored query is run instead.
				if (((dqInfo.getQueryType() == 3) || (dqInfo.getQueryType() == 5) || (dqInfo.getQueryType() == 4)) && !UniverseUtil.supportUserConnection(resource)) {
					// SRA don't support connection and url property, ignore it.
					JRLog.trace(6, "don't support connection and url, ignore connection or url and create data source query.");
					JRLog.trace(6, "dynamic query type: " + dqInfo.getQueryType());
					rawQuery = createSourceQuery(queryFactory, catKey);
				} else {
					// Only type 5 can yield non-null properties, so the null check below matters
					// only for that type.
					Properties connectionInfo = getConnectionInfo(dqInfo);
					if ((dqInfo.getQueryType() == 5) && (connectionInfo == null)) {
						JRLog.trace(6, "can't get connection info and create data source query.");
						rawQuery = createSourceQuery(queryFactory, catKey);
					} else {
						JRLog.trace(6, "dynamic query info, create dynamic query.");
						rawQuery = createDynamicQueryFromInfo(dqInfo, queryFactory, catKey);
					}
				}
			} else {
				JRLog.trace(6, "no dynamic query info, create datasource query.");
				rawQuery = createSourceQuery(queryFactory, catKey);
			}
		} catch (DSException e) {
			throw new JRScheduleException(e);
		} catch (SQLException e) {
			throw new JRScheduleException(e);
		}

		// A null query is returned as is, without any of the configuration below.
		if (rawQuery != null) {
			try {
				rawQuery.setMappingNames(mappingNames);

				if (hashtable != null && !hashtable.isEmpty()) {
					rawQuery.setReportFormulas(hashtable);
				}

				// Loading the Java formula can fail, and that failure also aborts the whole call.
				rawQuery.setJavaFormula(getJavaFormula());
				rawQuery.setBatchRun(true);

				try {
					// A parameter value that can't be set is turned into a JRScheduleException.
					rawQuery.setParameterValues(getParamValues());
				} catch (InvalidParameterException e) {
					throw new JRScheduleException(e);
				}

				rawQuery.setSpecialFields(getSpecialFields());

				if (sorter != null) {
					rawQuery.setSorter(sorter);
				}
			} catch (DSException e) {
				throw new JRScheduleException(e);
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of GeneralRawDataQueryCreator.createRawDataQuery(), return: " + rawQuery);
		}
		return rawQuery;
	}

	private JDataSourceQuery createSourceQuery(JQueryFactory queryFactory, CatalogKey catKey) throws DSException {
		// Identified only by data source and query name, so the engine runs the query stored in
		// the universe.
		JDataSourceQuery sourceQuery = queryFactory.createDataSourceQuery(catKey);
		sourceQuery.setDataSourceName(dataSourceName);
		sourceQuery.setQueryName(queryName);
		sourceQuery.setOption(createOption());
		return sourceQuery;
	}

	private JDynamicQuery createDynamicQueryFromInfo(IDynamicQueryInfo dqInfo, JQueryFactory queryFactory, CatalogKey catKey) throws DSException, JRScheduleException, SQLException {
		// Apart from the description, the fetch support flag is the only setting that differs from
		// createOption's defaults.
		JDynamicQuery dynamicQuery = queryFactory.createDynammicQuery();
		DataDescription dataDescription = createDataDescription(dqInfo, catKey, mappingNames);
		dynamicQuery.setDataDescription(dataDescription);
		RawDataQueryOption option = createOption();
		option.setUseFetchSupportInfo(dqInfo.isFetchSupportInfo());
		dynamicQuery.setOption(option);
		return dynamicQuery;
	}

	private JDynamicQuery createConstantQuery(JQueryFactory queryFactory, CatalogKey catKey) throws DSException {
		JDynamicQuery dynamicQuery = queryFactory.createDynammicQuery();
		// The description is built from the formulas alone, with no result set or connection.
		DataDescription dataDescription = DataDescription.create(getConstantFormulas());
		dynamicQuery.setDataDescription(dataDescription);
		dynamicQuery.setOption(createOption());
		return dynamicQuery;
	}

	private JetRptFormula[] getConstantFormulas() {
		JetUDatabase db = unv.getDatabase(dataSourceName);
		
		ArrayList list = new ArrayList();
		// Formulas are collected in mapping order, so the constant query's columns line up with
		// mappingNames; names {"A","B"} give the report formulas of A then B.
		for (int i = 0; i < mappingNames.length; ++ i) {
			list.add(db.getFormulaByResourceName(mappingNames[i]).getRptFormula());
		}
		
		return (JetRptFormula[]) list.toArray(new JetRptFormula[0]);
	}
	
	private DataDescription createDataDescription(IDynamicQueryInfo dqInfo, CatalogKey catKey, String[] mappingNames) 
		throws SQLException, DSException, JRScheduleException {
		DataDescription dd = null;
		// Each accepted type builds its description from a different source; a type outside 1 to 6
		// leaves the result null.
		switch (dqInfo.getQueryType()) {
			case 1 :
			{
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RESULT_SET, resultSet: " + dqInfo.getResultSet() + "bindInfo: " + dqInfo.getBindInfo());
				}
				
				MappingNameBindInfo[] mapBindInfo = dqInfo.getBindInfo();
				// Bind info supplied by the caller wins; otherwise it is derived from the result
				// set and the mapping names against this universe query.
				if (mapBindInfo == null) {
					mapBindInfo = DataTools.getMappingNameBindInfos(dqInfo.getResultSet(), mappingNames, unv, dataSourceName, queryName);
				}
				
				dd = DataDescription.create(dqInfo.getResultSet(), catKey, dataSourceName, queryName, mapBindInfo);
				break;
			}
	
			case 6 :
			{
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RESULT_SET_PROVIDER, resultSetProvider: " + dqInfo.getResultSetProvider() + "bindInfo: " + dqInfo.getBindInfo());
				}

				ResultSetProvidor resultSetProvidor = dqInfo.getResultSetProvider();
				ResultSet rs = resultSetProvidor.getResultSet();
				String[][] bindInfo = resultSetProvidor.getBindInfo();
				// Type 6 needs both the result set and its bind info; if either is missing the run
				// stops with an argument-less JRScheduleException.
				if (rs == null || bindInfo == null) {
					throw new JRScheduleException();
				}

				MappingNameBindInfo[] mapBindInfo = DataTools.getMappingNameBindInfos(bindInfo, rs);
				dd = DataDescription.create(rs, catKey, dataSourceName, queryName, mapBindInfo);
				break;
			}
	
			case 3 :
			{
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_CONNECTION, connection: " + dqInfo.getConnection());
				}

				dd = DataDescription.create(dqInfo.getConnection(), catKey, dataSourceName, queryName, null, null, null);
				break;
			}
	
			case 5 :
			{
				// createRawDataQuery reaches this case only after the same lookup returned
				// non-null properties.
				dd = DataDescription.create(getConnectionInfo(dqInfo), catKey, dataSourceName, queryName, null, null, null);
				break;
			}
	
			case 4 :
			{
				if (JRLog.isTrace(6)) {
					// The password is written as a mask so it never reaches the trace log.
					JRLog.trace(6,
							  "QUERY_TYPE_DRIVER_URL," + 
							  new StringBuffer()
								.append(" jdbcDriver: " + dqInfo.getJdbcDriver())
								.append(" url: " + dqInfo.getUrl())
								.append(" userId: " + dqInfo.getUserId())
								.append(" passwd: ******")
								.toString()
					);
				}

				String url = dqInfo.getUrl();
				String jdbcDriver = dqInfo.getJdbcDriver();
				
				// A blank driver or URL is treated like a missing one, so "  " falls back to the
				// default just as null does.
				if (jdbcDriver != null && jdbcDriver.trim().length() == 0) {
					jdbcDriver = null;
				}
				if (url != null && url.trim().length() == 0) {
					url = null;
				}

				JetUJDBCConnection jdbcConn = null;
				// The data source's default connection is read only when a value is missing, and
				// only the missing values are taken from it; with a driver given and a blank URL,
				// the given driver is kept and the connection's URL is used.
				if (jdbcDriver == null || url == null) {
					// to get Default <JDBC driver> and <URL>
					jdbcConn = (JetUJDBCConnection) unv.getDatabase(dataSourceName).getConnection();
				}
				if (jdbcDriver == null) {
					jdbcDriver = jdbcConn.getJdbcDriver();
				}
				if (url == null) {
					url = jdbcConn.getURL();
				}

				// User ID and password always come from the query info, never from the default
				// connection.
				dd = DataDescription.create(jdbcDriver, url,
					dqInfo.getUserId(),
					dqInfo.getPassword(),
					catKey, dataSourceName, queryName, null, null, null);
				break;
			}
	
			case 2 :
			{
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "QUERY_TYPE_RUNNER, runner: " + dqInfo.getExternalQueryRunner());
				}

				// Type 2 hands the query over to an external runner.
				dd = DataDescription.create(dqInfo.getExternalQueryRunner(), catKey, dataSourceName, queryName);
				break;
			}
		}
		return dd;
	}

	/**
	 * @see jet.server.intf.engine.ConnectionInfoProvider 
	 */
	private Properties getConnectionInfo(IDynamicQueryInfo dqInfo) {
		Properties properties = null;
		// Only type 5 asks the provider, passing the resource name of the data source's
		// connection; no connection or a RemoteException, traced at level 5, leaves the result
		// null.
		if (dqInfo.getQueryType() == 5) {
			ConnectionInfoProvider p = dqInfo.getConnectionInfoProvider();
			
			JetUDatabase db = unv.getDatabase(dataSourceName);
			JetUConnection conn = db.getConnection();
			if (conn != null) {
				String resourceName = conn.getResourceName();
				try {
					properties = p.getConnectionInfo(resourceName);
				} catch (RemoteException e) {
					JRLog.trace(5, e);
				}
			}
		}
		return properties;
	}
	
	private RawDataQueryOption createOption() throws DSException {
		// Every call returns a fresh option with -1 limits and fast pass, lazy run and no-record
		// mode all off; only singleThread comes from this creator.
		RawDataQueryOption option = new RawDataQueryOption();
		option.setEngineInfo(null);
		option.setErrorlisteners(null);
		option.setFastPass(false);
		option.setLazyRun(false);
		option.setMaxRecords(-1);
		option.setMaxPageNumber(-1);
		option.setRecordsPerPage(-1);
		option.setSingleThread(singleThread);
		option.setNoRecord(false);
		return option;
	}
	
	/**
	 * 可以用来支持report formula.
	 */
	protected Hashtable getReportFormulas() {
		// Returning null makes createRawDataQuery skip setReportFormulas; findFormula reads such a
		// table by mapping name, expecting JetUFormula values.
		return null;
	}
	
	protected JavaFormula getJavaFormula() throws JRScheduleException {
		JavaFormula javaformula = null;
		
		try {
			// Every checked failure of the load becomes the same JRScheduleException code 220009
			// with the data source name as its argument and the original as cause.
			javaformula = unv.loadJavaFormula(dataSourceName);
		} catch (ReadFailureException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		} catch (FileNotFoundException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		} catch (GenerateFormulasCodeException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		} catch (ClassNotFoundException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		} catch (IOException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		} catch (InstantiationException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		} catch (IllegalAccessException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		} catch (LoadJavaFormulaException e) {
			throw new JRScheduleException(220009, new String[] { dataSourceName }, e);
		}
		
		return javaformula;
	}
	
	protected ParameterValueList getParamValues() throws DSException, InvalidParameterException {
		ParameterValueList list = null;
		// Null when the query has no parameters; otherwise one entry per distinct name, in order
		// of first appearance, with its value applied from paramProperties before it is added.
		Vector v = createParamDescs();
		if (v != null) {
			list = new ParameterValueList();
			for (int i = 0; i < v.size(); i++) {
				ParamDesc desc = (ParamDesc) v.elementAt(i);
				applyParamValues(desc, paramProperties);
				list.addParameterValue(desc);
			}
		}
		return list;
	}

	private Vector createParamDescs() throws DSException {
		Vector result = null;
		// Only the names are asked for here; their descriptors come from the universe below.
		String[] names = new QueryParameterProvider(null, true).getQueryParamNames(unv, dataSourceName, queryName);
		if (names != null && names.length != 0) {
			result = new Vector();
			Vector paraNames = new Vector();
			for (int i = 0; i < names.length; i++) {
				// Names are upper-cased so that names differing only in case collapse:
				// {"id","ID","x"} gives descriptors for ID and X.
				String newName = names[i].toUpperCase();
				if (!paraNames.contains(newName)) {
					paraNames.addElement(newName);
					ParamDesc desc = UniverseTools.getParamDesc(newName, unv, dataSourceName);
					result.addElement(desc);
				}
			}
		}
		return result;
	}
	
	/**
	 * 按名称获取property,设置给 paramDesc
	 * @param paramDesc
	 * @param paramProperties
	 * @throws InvalidParameterException
	 */
	private void applyParamValues(ParamDesc paramDesc, Properties paramProperties) throws InvalidParameterException {
		// Null or empty properties leave every descriptor with its default value.
		if (paramProperties == null || paramProperties.isEmpty()) {
			return;
		}
		
		String paraName = paramDesc.getName();
		for (Enumeration e = paramProperties.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// Matching ignores case because the descriptor names were upper-cased; the first
			// matching key wins and its text is parsed with the default locale.
			if (key.equalsIgnoreCase(paraName)) {
				paramDesc.setValue((String) paramProperties.get(key), Locale.getDefault());
				break;
			}
		}
	}
	
	protected SpecialFields getSpecialFields() {
		SpecialFields sp = new SpecialFields();
		sp.setUserName(new DbChar(userName));

		// Modified date and time both come from modifiedDate, while print date and time share one
		// clock reading so they always agree.
		Date currentDate = new Date();
		sp.setModifiedDate(new DbDate(new java.sql.Date(modifiedDate.getTime())));
		sp.setModifiedTime(new DbTime(new java.sql.Time(modifiedDate.getTime())));

		sp.setPrintDate(new DbDate(new java.sql.Date(currentDate.getTime())));
		sp.setPrintTime(new DbTime(new java.sql.Time(currentDate.getTime())));
		return sp;
	}

	protected boolean isAllConstantFormula(Hashtable reportFormula) {
		// Always false here; a subclass can override it and delegate to the final overload below.
		return false;
	}

	protected final boolean isAllConstantFormula(JetUUniverse unv, String dataSourceName, String queryName, Hashtable reportFormulaTable, String[] mappingNames) {
		// True only when every mapping name resolves to a constant formula; an empty mappingNames
		// array returns true.
		for(int i=0; i< mappingNames.length; i++) {
			JetUFormula formula = findFormula(unv, dataSourceName, queryName, reportFormulaTable, mappingNames[i]);
			if (formula == null) {
				return false;
			} else {
				if (!formula.isConstant()) {
					return false;
				}
			}
		}

		return true;
	}
	
	private JetUFormula findFormula(JetUUniverse unv, String dataSourceName, String queryName, Hashtable reportFormulaTable, String mappingName){
		// A name in the report formula table takes precedence over a data source resource of the
		// same name.
		if (reportFormulaTable != null && reportFormulaTable.containsKey(mappingName)) {
			return (JetUFormula) reportFormulaTable.get(mappingName);
		} else {
			JetUResourceEntity resource = unv.getDatabase(dataSourceName).getResourceByName(mappingName);
			// A resource that exists but isn't a JetUFormula counts as not found.
			if (resource != null && resource instanceof JetUFormula) {
				return (JetUFormula) resource;
			} else {
				return null;
			}
		}
	}
}
