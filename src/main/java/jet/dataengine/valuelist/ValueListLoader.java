/*
 * Builds a raw data query from a ValueListLoaderOption, sends it through the option's data service
 * and wraps the returned relation in a DbBufferDataAdapterRelation for reading value lists.
 * createQuery picks the query kind and data description from the connection type, then adds
 * parameters, options, report formulas, special fields and mapping names. For the result set and
 * cached-result kinds, mapColumnIndexes and getMappingNameBindInfos pair each mapping name with a
 * result set column. The query built by loadValueList is kept in a field, and clear closes it, so
 * clear must be called after loadValueList.
 */
package jet.dataengine.valuelist;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;

public class ValueListLoader {
	private final static JRLogger LOG = JRLogger.getLogger(ValueListLoader.class.getName());
	private ValueListLoaderOption option = null;
	/**
	 * Query last built by loadValueList; clear uses its id to close it in the data service.
	 */
	private JRawDataQuery query;

	public ValueListLoader(ValueListLoaderOption option) {
		this.option = option;
	}

	/**
	 * Builds the query, sends it, and fetches the relation by the same query id. With the distinct
	 * option set, the relation is first wrapped in a SetExpRelationData over the option's mapping
	 * name list before buffering. Either way the adapter gets an empty DbValue array.
	 */
	public DbBufferDataAdapterRelation loadValueList() 
		throws DSException, JRStopEngineException, SQLException, UDSDriverFormatException {

		query = this.createQuery(option);
		
		JDataService dataService = option.getDataService();
		dataService.sendQuery(query);
		IRelationData data = dataService.getRelation(query.getQueryId());
		DbBufferDataAdapterRelation dbBufferRelation = null;
		IRelationData dataRelation = null;
		if (option.isDistinct()) {
			dataRelation = new SetExpRelationData("", data, option.getMappingNameList(), false, true);
			dbBufferRelation = new DbBufferDataAdapterRelation(dataRelation, option.isFastPass(), new DbValue[0]);
		} else {
			dbBufferRelation = new DbBufferDataAdapterRelation(data, option.isFastPass(), new DbValue[0]);
		}
		return dbBufferRelation;
	}
	
	/**
	 * Closes the query opened by the last loadValueList call, so it relies on the query field
	 * having been set there.
	 */
	public void clear() throws DSException {
		option.getDataService().closeQuery(query.getQueryId());
	}
	
	/**
	 * Reads the named descriptor file with UDSDriver and returns the last entry of its parameter
	 * array. The catch rethrows the same exception unchanged. An empty parameter array gives index
	 * -1 and throws ArrayIndexOutOfBoundsException.
	 */
	private String getLastDriverParam(String cqrFilename) throws UDSDriverFormatException {
		UDSDriver driver = null;
		try {
			driver = new UDSDriver(cqrFilename);
		} catch (UDSDriverFormatException udfe) {
			throw udfe;
		}
		String[] params = driver.getParams();
		String sql = params[params.length - 1];
		return sql;
	}

	/**
	 * Mapping the column index between resultset and mappingnamelist, String[] mappingnames is index-base array
	 * map[i] = j means the i already mapped with j , -1 means it not mapped yet.
	 */
	private int[] mapColumnIndexes(ResultSet resultSet, String[] mappingnames, JetUUniverse universe, 
			String dataSourceName, String queryName) throws SQLException {
		ResultSetMetaData metaData = resultSet.getMetaData();
		// JDBC column indexes start at 1, so the array has one extra slot; slot 0 is never matched
		// and stays -1. With 3 columns the array has length 4, and map[2] = 0 means column 2
		// belongs to mappingnames[0].
		int[] map = new int[metaData.getColumnCount() + 1];
		for (int i = 0; i < map.length; i++) {
			map[i] = -1;
		}
		JetUDatabase jDatabase = universe.getDatabase(dataSourceName);
		JetUJDBCConnection jCnnt = null;
		JetUConnection jConnect = jDatabase.getConnection();
		if (jConnect != null && jConnect instanceof JetUJDBCConnection) {
			jCnnt = (JetUJDBCConnection) jConnect;
		}
		// Only JDBC connections carry the qualified-name pattern used below; any other connection
		// type returns null, which the caller turns into an SQLException.
		if (jCnnt == null) {
			JRLog.trace(6, "jCnnt is null.");
			return null;
		}
		int qualifiedPattern = jCnnt.getQualifiedNamePattern();
		for (int i = 0; i < mappingnames.length; i++) {
			String cn = mappingnames[i];
			
			String bindingTableName = null;
			String bindingTableOwner = null;
			String bindingTableQualifier = null;
			
			JetUResourceEntity resource = null;
			// Lookup is scoped by data source and query when a data source name is given,
			// otherwise by query alone.
			if(dataSourceName!=null){
				resource = universe.getResourceByName(dataSourceName,queryName,cn);
			}else{
				resource = universe.getResourceByName(queryName,cn);
			}
			
			// The universe-wide fallback is accepted only for parameters; any other resource found
			// this way is discarded.
			if (resource == null) {
				resource = universe.getAnyResourceByName(cn);
				if (resource == null || !(resource instanceof JetUParameter)) {
					resource = null;
				}
			}
			
			// A single unresolved name aborts the whole mapping by returning null.
			if (resource == null) {
				LOG.debug("can't find mapping field: " + cn);
				return null;
			}
			
			// Resources that are not query fields, such as parameters, need no result set column
			// and are skipped.
			if (!(resource instanceof JetUQueryField)) continue;

			JetUQueryField queryField = (JetUQueryField) resource;
			boolean checkField = false;
			String colName = null;
			// Computed-column fields, and fields without a table-level column resource, are
			// matched by column name alone (checkField). Fields with a table column also record
			// that table's name, owner and qualifier for stricter matching below.
			if (queryField instanceof JetUCompColQueryField) {
				checkField = true;
				colName = queryField.colName.get();			
			} else {
				JetUResourceEntity tbResColumn = universe.getResourceByName(dataSourceName,null,cn);
				if (tbResColumn != null) {
					JetUField tbFldColumn = (JetUField) tbResColumn;			
					colName = tbFldColumn.colName.get();
					
					JetUTableView tblView = tbFldColumn.getTable();
					bindingTableName = tblView.tableName.get();
					bindingTableOwner = tblView.owner.get();
					bindingTableQualifier = tblView.qualifier.get();
				} else {
					checkField = true;
					colName = ((JetUFldQueryField) universe.getResourceByName(dataSourceName,queryName,cn)).colName.get();
				}
			}
			
			String tblName = null;
			// Scans columns from 1 and gives each name the first still-unmapped column that
			// matches, so a column is never claimed twice and a name claims at most one column.
			for (int j = 1; j < map.length; j++) {
				boolean matched = false;
				if (map[j] == -1) {
					if (checkField) {
						matched = colName.equalsIgnoreCase(metaData.getColumnName(j));
						if (matched) {
							map[j] = i;
							break;
						}
					} else {
						JRLog.trace(6, "pppppp,j=" + j);
						
						tblName = metaData.getTableName(j);
						// A blank or null table name from the metadata counts as a match, as do
						// blank schema and catalog names below. The schema is checked only when
						// the qualified pattern is at least 1, and the catalog only when it is
						// exactly 2.
						matched = colName.equalsIgnoreCase(metaData.getColumnName(j)) && (tblName==null || tblName.trim().length()<1 || bindingTableName.equalsIgnoreCase(tblName));
						if (matched && qualifiedPattern >= 1) {
							String	dbName = metaData.getSchemaName(j);
							matched = dbName == null || dbName.trim().length() < 1 || bindingTableOwner.equalsIgnoreCase(dbName);
						}
						if (matched && qualifiedPattern == 2) {
							String qualifier = metaData.getCatalogName(j);
							matched = qualifier == null || qualifier.trim().length() < 1 || bindingTableQualifier.equalsIgnoreCase(qualifier);
						}
						if (matched) {
							map[j] = i;
							break;
						}
					}
				} 
			}
		}
		return map;
	}
	
	/**
	 * Turns the column map into bind infos that pair an upper-cased mapping name with its 1-based
	 * column index. For example, map [-1, 1, -1, 0] gives (NAMES[1], 1) and (NAMES[0], 3), ordered
	 * by column. Unmapped columns are left out, and a null map becomes an SQLException.
	 */
	private MappingNameBindInfo[] getMappingNameBindInfos(ResultSet resultSet, String[] mappingnamelist, 
			JetUUniverse universe,String dataSourceName,String queryName) 
		throws SQLException, DSException {
		int[] mapIndex = this.mapColumnIndexes(resultSet, mappingnamelist, universe,dataSourceName,queryName);
		Vector<MappingNameBindInfo> vct = new Vector<MappingNameBindInfo>();
		if (mapIndex == null) {
			throw new SQLException("can't map names to result set columns");
		}
		for (int i = 0; i < mapIndex.length; i++) {
			LOG.debug("ValueListLoader/getMappingNameBindInfos/map[" + i + "]=" + mapIndex[i]);
			if (mapIndex[i] != -1) {
				LOG.debug("ValueListLoader/getMappingNameBindInfos/generate bind info, mapping name: " 
					+ mappingnamelist[mapIndex[i]].toUpperCase() + " indx: " + i);
				vct.addElement(new MappingNameBindInfo(mappingnamelist[mapIndex[i]].toUpperCase(), i));
			}
		}
		return (MappingNameBindInfo[]) vct.toArray(new MappingNameBindInfo[0]);
	}
	
	/**
	 * Returns the first direct child of the database that is a JDBC connection; a null database or
	 * no such child yields null.
	 */
	private JetUJDBCConnection findJdbcConnection(JetUDatabase database) {
		if (null != database) {
			for (Object obj : database.getChildren()) {
				if (obj instanceof JetUJDBCConnection) {
					return (JetUJDBCConnection)obj;
				}
			}
		}
		return null;
	}

	private JRawDataQuery createQuery(ValueListLoaderOption vlo) throws DSException, SQLException,
		UDSDriverFormatException {
		JDynamicQuery dq = null;
		JDataSourceQuery dsq = null;
		JRawDataQuery query = null;
		
		CatalogKey key = vlo.getCatalogKey();
		String dataSourceName = vlo.getDataSourceName();
		String queryName = vlo.getQueryName();
		DataDescription dd = null;
		String keyStr = null;
		String sourceUrl = null;
		String connTypeName = null;
		String url = null, username = null, password = null, driver = null;
		
		JDataService ds = vlo.getDataService();
		JetUDatabase jUDb = vlo.getUniverse().getDatabase(dataSourceName);
		
		// Mapping names are copied into a vector so that fields referenced by report formulas can
		// be appended in step 5.
		Vector<String> vctMappingNameList = new Vector<String>();
		String[] mappingnameList = vlo.getMappingNameList();
		for (String name : mappingnameList) {
			vctMappingNameList.add(name);
			LOG.debug("ValueListLoader/createQuery/mapping name: " + name);
		}
		Vector vctFormulaList = new Vector();
		JetRptFormula[] dataEngineFormulas = vlo.getFormulas();
		// Only formulas that are not group-by, do not use page variables and are not global are
		// passed on as pass-1 formulas.
		if (null != dataEngineFormulas) {
			for (JetRptFormula formula : dataEngineFormulas) {
				if (!formula.isGroupBy() && !formula.formulainfo.isUsePageVar() && !formula.isGlobal()) {
					vctFormulaList.add(formula);
					LOG.debug("ValueListLoader/createQuery/add formula: " + formula.getName());
				}
			}
		}
		// The filtered array is always allocated, possibly empty, so the null checks in each case
		// below always pass and pass-1 formulas are always set.
		JetRptFormula[] dataEngineFormulasArr = new JetRptFormula[vctFormulaList.size()];
		vctFormulaList.toArray(dataEngineFormulasArr);
		
		// Each case builds a query and data description of its own kind. keyStr, sourceUrl and
		// connTypeName stay null in every case.
		int type = vlo.getConnectionType();
		switch (type) {
			case ValueListLoaderOption.CONNECTION_TYPE_DEFAULT:
				dsq = ds.getQueryFactory().createDataSourceQuery(key);
				dsq.setDataSourceName(dataSourceName);
				dsq.setQueryName(queryName);
				if (null != dataEngineFormulasArr) {
					dsq.setPass1Formulas(dataEngineFormulasArr);
				}
				query = dsq;
				LOG.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_DEFAULT");
                break;
            case ValueListLoaderOption.CONNECTION_TYPE_CONNECTION:
            	dq = ds.getQueryFactory().createDynammicQuery();
            	dd = DataDescription.create(vlo.getConnection(), key, dataSourceName, queryName, keyStr, sourceUrl, connTypeName);
            	dq.setDataDescription(dd);
            	if (null != dataEngineFormulasArr) {
            		dq.setPass1Formulas(dataEngineFormulasArr);
            	}
            	query = dq;
            	LOG.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_CONNECTION");
            	break;
            case ValueListLoaderOption.CONNECTION_TYPE_CONNECTION_INFO:
            	dq = ds.getQueryFactory().createDynammicQuery();
            	Properties props = vlo.getConnectionInfo();
            	// With null properties, no data description is set on the query. The connection
            	// type property chooses between JDBC values and a JNDI description built from the
            	// whole property set.
            	if (props != null) {
	            	if( props.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")){
	            		url = (String)props.get("jrs.jdbc_url");
	            		username = (String)props.get("jrs.ds_user");
	            		password = (String)props.get("jrs.ds_pswd");
	            		driver = (String)props.get("jrs.jdbc_driver");
	            		LOG.info("ValueListLoader/createQuery/connection info: url = " + url + ";userName = " + username
	            				+ "; pwd = ******; driver = " + driver);
	            		
	            		// fall back to the universe's JDBC connection for values missing from the properties
	            		JetUJDBCConnection jUJDBCCn = this.findJdbcConnection(jUDb);
	            		if (null != jUJDBCCn) {
	            			if (null == url) {
	            				url = jUJDBCCn.getURL();
	            			}
	            			if (null == username) {
	            				username = jUJDBCCn.getUID();
	            			}
	            			if (null == password) {
	            				password = jUJDBCCn.getPSWD();
	            			}
	            			if (null == driver) {
	            				// The driver name is the class name of the driver instance held by
	            				// the universe connection.
	            				driver = jUJDBCCn.getDriver().getClass().getName();
	            			}
	            			LOG.info("ValueListLoader/createQuery/replaced connection info: url = " + url + ";userName = " + username
		            				+ "; pwd = ******; driver = " + driver);
	            		}
	            		
	            		dd = DataDescription.create(url, username, password, driver, key, dataSourceName, queryName,
	            									keyStr, sourceUrl, connTypeName);
	            		LOG.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_CONNECTION_INFO/JDBC: " + props);
	            	} else if( props.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")) {
	            		dd = DataDescription.create(props, key, dataSourceName, queryName, keyStr, sourceUrl, connTypeName);
	            		LOG.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_CONNECTION_INFO/JNDI: " + props);
	            	}
	            	dq.setDataDescription(dd);
            	}
            	if (null != dataEngineFormulasArr) {
            		dq.setPass1Formulas(dataEngineFormulasArr);
            	}
            	query = dq;
            	break;
            // The caller's result set supplies both the data and the column binding; names that
            // cannot be mapped to its columns raise an SQLException.
            case ValueListLoaderOption.CONNECTION_TYPE_RESULTSET:
            	MappingNameBindInfo[] bindinfos = this.getMappingNameBindInfos(vlo.getResultSet(),
            		mappingnameList, vlo.getUniverse(), vlo.getDataSourceName(), vlo.getQueryName());
	        	dd = DataDescription.create(
	        		vlo.getResultSet(), key, dataSourceName, queryName, bindinfos);
	        	dq = ds.getQueryFactory().createDynammicQuery();
				dq.setDataDescription(dd);
				if (null != dataEngineFormulasArr) {
            		dq.setPass1Formulas(dataEngineFormulasArr);
            	}
				query = dq;
            	LOG.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_RESULTSET");
            	break;
            case ValueListLoaderOption.CONNECTION_TYPE_CQR:
            	// The CQR file name is read from the last driver parameter of the named descriptor
            	// file, and the cached result loaded from it supplies both bind info and data.
            	String cqrFilename = this.getLastDriverParam(vlo.getCQRFilename());
            	ResultSet cqrResult = CachedQueryResult.loadResult(cqrFilename);
            	bindinfos = this.getMappingNameBindInfos(cqrResult,
            		mappingnameList, vlo.getUniverse(), vlo.getDataSourceName(), vlo.getQueryName());
	        	dd = DataDescription.create(
	        		cqrResult, key, dataSourceName, queryName, bindinfos);
	        	dq = ds.getQueryFactory().createDynammicQuery();
				dq.setDataDescription(dd);
				if (null != dataEngineFormulasArr) {
            		dq.setPass1Formulas(dataEngineFormulasArr);
            	}
				query = dq;
            	LOG.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_CQR: " + cqrFilename);
            	break;
            case ValueListLoaderOption.CONNECTION_TYPE_DRIVERURL:
	    		// Driver, URL and credentials come directly from the option rather than from the
	    		// universe.
	    		dd = DataDescription.create(vlo.getDriver(), vlo.getUrl(), vlo.getConnectionUserName(),
	    			    vlo.getPassword(), vlo.getCatalogKey(), dataSourceName, queryName, keyStr, sourceUrl, connTypeName);
	    		dq = ds.getQueryFactory().createDynammicQuery();
	    		dq.setDataDescription(dd);
	    		if (null != dataEngineFormulasArr) {
            		dq.setPass1Formulas(dataEngineFormulasArr);
            	}
	    		query = dq;
			    LOG.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_DRIVERURL");
            	break;
            // An unknown connection type returns null before any parameters or options are
            // applied.
            default:
            	LOG.debug("ValueListLoader/createQuery/unkonwn option : " + type);
                return null;
		}
		
		// 3. add parameter values 
		ParameterValueList pvl = new ParameterValueList();
		// Parameter values are set only when the option supplies a vector, and each element must
		// be a ParamDesc.
		Vector params = vlo.getParameters();
		if (null != params) {
			for (Object obj : params) {
				ParamDesc param = (ParamDesc) obj;
				LOG.info("ValueListLoader/createQuery/ use parameter: " + param);
				pvl.addParameterValue(param);
			}
			query.setParameterValues(pvl);
		}
		
    	// 4. add query option
    	RawDataQueryOption optn = new RawDataQueryOption();
    	// Distinct and the record limit come from the option; cut data is always turned off.
    	optn.setDistinct(vlo.isDistinct());
    	optn.setMaxRecords(vlo.getMaxRecordCount());
    	optn.setCutData(false);
    	query.setOption(optn);
    	
    	// 5. add report level formulas
    	Hashtable reportFormulas = vlo.getReportFormulas();
    	// Each db field referenced by a report formula is appended to the mapping names unless
    	// already present, keeping the original names first and avoiding duplicates.
    	if (null != reportFormulas) {
    		query.setReportFormulas(reportFormulas);
    		// add report level formula referenced dbfield into mapping name list
    		Enumeration reportFormulaValues = reportFormulas.elements();
    		while (reportFormulaValues.hasMoreElements()) {
    			JetUFormula reportFormula = (JetUFormula) reportFormulaValues.nextElement();
    			for (Object dbFld : reportFormula.getRefDbFld()) {
    				if (!vctMappingNameList.contains(dbFld)) {
    					vctMappingNameList.add((String) dbFld);
    				}
    			}
        	}
    		LOG.info("ValueListLoader/createQuery/ report level formulas: " + reportFormulas);
        }
    	
    	// 6. add special fields
    	SpecialFields sf = new SpecialFields();
		// Modified date and modified time are both taken from the same current-time reading, so
		// they describe the same instant.
		DbDate dd1 = new DbDate();
		dd1.set(Calendar.getInstance().getTimeInMillis());
		sf.setModifiedDate(dd1);
		DbTime dt =  new DbTime();
		dt.set(dd1.value);
		sf.setModifiedTime(dt);
		sf.setUserName(new DbChar(vlo.getUserName())); 
		query.setSpecialFields(sf);
    	
		// 7. set mapping name list
		mappingnameList = new String[vctMappingNameList.size()];
		vctMappingNameList.toArray(mappingnameList);
		query.setMappingNames(mappingnameList);
		
		// 8. set Java Formula
		JavaFormula jfml = vlo.getJavaFormula();
		// A Java formula is attached only when the option supplies one.
		if (null != jfml) {
			query.setJavaFormula(jfml);
		}
		
		return query;
	}
}
