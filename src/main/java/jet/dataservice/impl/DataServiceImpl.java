/*
 * Stands between callers and a DataEngineImpl, turning raw, group, crosstab and parameter queries
 * into engine queries and handing back result sets, relations, groups or adapter fragments. Before
 * a raw query reaches the engine, cloneQuery looks for a matching CRD result through the
 * CRDManager. Failing that, and when auto cache is on, createAutoCachedQuery looks up or registers
 * an auto cache entry, and either hit is swapped in as a DynamicQuery built over the cached
 * ResultSet by copyWithResultSet. Parameter value lists follow the same order of CRD, then auto
 * cache, then engine, with cascading parameters walked through their previous and next level
 * links. Catalogs, query ids, realtime timer tasks and data channels with their on-screen filters
 * live in shared fields, and clear releases them after waiting for the engine's working threads.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.CRDManager;
import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.relational.toolkits.RelationToolkits;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.GoProcessor;
import jet.dataengine.api.Group;
import jet.dataengine.api.SortProcessor;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine8.DataServiceEnvironmentProperties;
import jet.dataengine8.core.DataEngineImpl;
import jet.dataengine8.core.OnScreenFilter;
import jet.dataengine8.core.OnScreenFilterOriginalData;
import jet.dataengine8.core.ValueListTool;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataRefAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferRecordRef;
import jet.dataengine8.dbbuffer.DbBufferRecordRefAdapt;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataservice.api.CrosstabDetailInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DetailBVDataInfo;
import jet.dataservice.api.GoDetailInfo;
import jet.dataservice.api.GroupDetailInfo;
import jet.dataservice.api.JDataChannel;
import jet.dataservice.api.JDataInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JFilterCtrlInfo;
import jet.dataservice.api.JGTReuseInfo;
import jet.dataservice.api.JGoToInfo;
import jet.dataservice.api.JParameterCRD;
import jet.dataservice.api.JQueryFactory;
import jet.dataservice.api.JSortInfo;
import jet.dataservice.api.ParameterInfo;
import jet.dataservice.api.ShareInfo;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.DataFragment;
import jet.dataservice.api.adapter.JDataAdapter;
import jet.dataservice.api.autocachekey.AutoCacheKeyFactory;
import jet.dataservice.api.autocachekey.JAutoCacheKey;
import jet.dataservice.impl.adapter.AdapterFactory;
import jet.dataservice.util.DSTools;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormulaInfo;
import jet.formula.fArray;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.DataEngineInfo;
import jet.util.DbValueComparer;
import jet.util.IntKeyHashtable;

import toolkit.db.ConnectionToolkit;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Every public method expects the configured constructor to have run. The state below is shared
 * across calls, and only the auto cache flag accessors are synchronized on this instance.
 */
public class DataServiceImpl implements JDataService {

	/**
	 * Receives every prepared query. clear sets it to null, and closeQuery then skips its work.
	 */
	DataEngineImpl engine;
	/**
	 * Maps a CatalogKey to its JetUUniverse for every lookup by catalog id in this class; clear
	 * empties and drops it.
	 */
	CatalogContainer catalogs;
	/**
	 * Hands out query ids and counts references for raw queries registered under a share info;
	 * clear closes and drops it.
	 */
	QueryKeyManager queryKeys;
	/**
	 * Returned by getQueryFactory, and built over the same catalogs, queryKeys and engine query
	 * manager as this service.
	 */
	QueryFactory queryFactory;
	/**
	 * Memory size passed to SortProcessor.doSort in dataProcess. It stays -1 until the configured
	 * constructor replaces it with the config value.
	 */
	int sortMem = -1;
	/**
	 * Milliseconds that clear waits for engine threads, polled every 500 ms; the default 600000
	 * gives 1200 polls, or ten minutes.
	 */
	int timeOut = 600000;
	/**
	 * Locale for every QueryInformation built here and for the parameter display values in
	 * buildChainMap; nothing in this class changes it after construction.
	 */
	Locale locale = Locale.getDefault();
	/**
	 * Source of CRD and auto cache results. When it is null, every lookup and registration is
	 * skipped and queries go straight to the engine.
	 */
	CRDManager crdManager = null;
	/**
	 * Read only through the synchronized isAutoCacheEnabled, so a change made by
	 * setEnableAutoCache on another thread is seen by the next query.
	 */
	boolean autoCacheEnabled = false;
	/**
	 * Created lazily by createDataChannel. buildFilter and destroy use it without a null check, so
	 * a channel must be created before filtering or destroying.
	 */
	private DataChannelManager channelManager = null;

	private final static int ADD_NONE = -1;
	private final static int ADD_CALLEE = 0;
	private final static int ADD_CONSTANT = 1;
	private final static int ADD_PARAMETER_VALUE = 0;
	private final static int ADD_RECORD = 1;

	/**
	 * Schedules refresh tasks for realtime group queries, keyed by query id so that closeQuery can
	 * cancel them.
	 */
	DSTimer timer;

	/**
	 * Leaves every collaborator null. closeQuery then does nothing and clear touches only what is
	 * set, while the other methods dereference engine or catalogs.
	 */
	public DataServiceImpl() {
	}

	/**
	 * The engine is built from the config's driver, threading and cache-zip settings before the
	 * query factory, which needs the engine's query manager, so that order must hold. A blank or
	 * null temporary path throws DSException 4171, but only after the engine has been created. A
	 * valid path is installed through a static setter shared by every instance.
	 */
	public DataServiceImpl(DataServiceConfig dsc) throws DSException {
		this.catalogs = new CatalogContainer();
		this.queryKeys = new QueryKeyManager();
		DataEngineOption deo = new DataEngineOption();
		deo.setJdbcDriversConfig(dsc.getJdbcDriversCofig());
		deo.setSingleThread(dsc.isSingleThread());
		deo.setCacheZip(dsc.isCacheZip());
		engine = new DataEngineImpl(deo);
		engine.setThreadPriority(dsc.getThreadPriority());
		this.queryFactory = new QueryFactory(catalogs, queryKeys, engine.getQueryManager());
		this.timeOut = dsc.getTimeOut();
		if (dsc.getTemporaryPath() != null && dsc.getTemporaryPath().trim().length() > 0) {
			EnvironmentPropertiesFactory.setEnviromentPropertiesClass(new DataServiceEnvironmentProperties(dsc.getTemporaryPath()));
		} else {
			throw new DSException(4171);
		}
		
		// sortMem later reaches SortProcessor.doSort. A null crdManager from the config switches
		// off every CRD and auto cache lookup below.
		sortMem = dsc.getSortMem();
		crdManager = dsc.getCRDManager();

		timer = new DSTimer();

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService init JdbcDriversConfig:" + deo.getjdbcDriversConfig() + " SingleThread:"
					+ deo.isSingleThread() + " CacheZip:" + deo.isCacheZip() + " ThreadPriority:" + dsc.getThreadPriority()
					+ " TemporaryPath:" + dsc.getTemporaryPath() + " SortMemorySize:" + sortMem + " TimeOut=" + timeOut
					+ " CRDManager=" + crdManager + " this=" + this);
		}
	}

	/**
	 * Synchronized together with isAutoCacheEnabled, so the flag is read and written under this
	 * instance's monitor, the same monitor that clear waits on.
	 */
	@Override
	synchronized public void setEnableAutoCache(boolean b) {
		autoCacheEnabled = b;
	}

	synchronized boolean isAutoCacheEnabled() {
		return autoCacheEnabled;
	}

	/**
	 * Returns the engine's ResultSet for an already prepared query id, with no CRD or cache step.
	 */
	@Override
	public ResultSet getDataResult(int queryId) throws DSException, JRStopEngineException {
		return engine.getResultSet(queryId);
	}

	/**
	 * Rebuilds the detail rows behind one group node or one crosstab cell. It collects their
	 * record indexes and copies each record into a new buffer laid out like the innermost raw
	 * query. It then pairs the resulting RelationPool with the names of the columns that are
	 * fields of the catalog query.
	 */
	@Override
	public DetailBVDataInfo getDetailDataResult(GoDetailInfo goDetailInfo) throws DSException, JRStopEngineException {
		int[] aryRecord = null;
		int baseId = -1;
		int queryId = goDetailInfo.getQueryId();
		JQuery query = engine.getQuery(queryId);
		JRecord record = null;
		if (goDetailInfo instanceof GroupDetailInfo) {
			GroupDetailInfo gdf = (GroupDetailInfo) goDetailInfo;
			Group group = engine.getResult(queryId);
			// peek walks the group path, counting the root only when asked. allRecords gives every
			// record index beneath that node, and the record created from the group's buffer later
			// reads those indexes.
			aryRecord = ((GroupImpl) group.peek(gdf.getGroupPath(), gdf.isIncludeRoot())).allRecords();
			baseId = ((GroupQuery) query).getBaseId();
			record = group.getDbBuffer().createRecord();
		} else if (goDetailInfo instanceof CrosstabDetailInfo) {
			CrosstabDetailInfo cdf = (CrosstabDetailInfo) goDetailInfo;
			JCrossTableQuery ctq = (JCrossTableQuery) query;
			baseId = ctq.getBaseId();
			CrosstabDataModel cdm = (CrosstabDataModel) engine.getResult(ctq);
			// The aggregate id picks one crosstab cell; its detail indexes point into the
			// crosstab's buffer cursor, which supplies the source record.
			aryRecord = cdm.getDetailRecordsIndex(cdf.getAggId());
			record = cdm.getBufferCursor().createRecord();
		}
		// Strips a component filter and then an iterative wrapper from the base id, in that order,
		// so rmInfo and the raw query below belong to the innermost query. Example: a crosstab
		// over filter query 7, whose base is iterative query 5 with base 3, ends with baseId 3.
		JQuery gtBaseQuery = engine.getQuery(baseId);
		if (gtBaseQuery instanceof JComponentFilterQuery) {
			baseId = ((JComponentFilterQuery) gtBaseQuery).getBaseId();
			gtBaseQuery = engine.getQuery(baseId);
		}
		if (gtBaseQuery instanceof JIterativeQuery) {
			baseId = ((JIterativeQuery) gtBaseQuery).getBaseId();
		}
		// structure of record
		RecordModelInfo rmInfo = engine.getRecordModelInfo(baseId);
		// A fresh buffer built on the base query's record layout receives the copied rows, and
		// newRecord is one scratch record refilled for each index.
		DbBufferDataImpl bufferData = new DbBufferDataImpl(rmInfo, 0, 0);
		JDbBufferCursor cursor = bufferData.createCursor();
		JRecord newRecord = cursor.createRecord();
		// For each index, refreshAll fills newRecord from the source record and addRecord appends
		// it, so row order follows the index array.
		if (goDetailInfo instanceof GroupDetailInfo) {
			DbBufferRecordRef mine = (DbBufferRecordRef) record;
			for (int i : aryRecord) {
				mine.refreshAll(newRecord, i);
				bufferData.addRecord(newRecord);
			}
		} else if (goDetailInfo instanceof CrosstabDetailInfo) {
			DbBufferRecordRefAdapt adapt = (DbBufferRecordRefAdapt) record;
			for (int i : aryRecord) {
				adapt.refreshAll(newRecord, i);
				bufferData.addRecord(newRecord);
			}
		}
		// finish is called once all rows are added, before getRd reads them back as a
		// RelationPool.
		bufferData.finish();
		RelationPool rp = bufferData.getRd();

		// Only the data source, query name and catalog are read here, to find the catalog query
		// whose fields decide which columns are named. An HDS query sets none of them, and any
		// other unknown type throws 4167 with its class name.
		JRawDataQuery rawQuery = (JRawDataQuery) engine.getQuery(baseId);
		JetUUniverse catalog = null;
		String datasource = null;
		String queryName = null;
		if (rawQuery instanceof JDynamicQuery) {
			JDynamicQuery dynQuery = (JDynamicQuery) rawQuery;
			datasource = dynQuery.getDataDescription().getDataSourceName();
			queryName = dynQuery.getDataDescription().getQueryName();
			catalog = dynQuery.getDataDescription().getCatalog();
		} else if (rawQuery instanceof JDataSourceQuery) {
			JDataSourceQuery dsQuery = (JDataSourceQuery) rawQuery;
			datasource = dsQuery.getDataSourceName();
			queryName = dsQuery.getQueryName();
			catalog = dsQuery.getCatalog();
		} else if (rawQuery instanceof JDemandQuery) {
			JDemandQuery demand = (JDemandQuery) rawQuery;
			datasource = demand.getDataSourceName();
			queryName = demand.getQueryName();
			catalog = demand.getCatalog();
		} else if (rawQuery instanceof JIterativeQuery) {
			JIterativeQuery itereativeQuery = (JIterativeQuery) rawQuery;
			datasource = itereativeQuery.getDataSourceName();
			queryName = itereativeQuery.getQueryName();
			catalog = itereativeQuery.getCatalog();
		} else if (rawQuery instanceof HDSRawDataQuery) {

		} else {
			throw new DSException(4167, new Object[] { rawQuery.getClass().getName() });
		}
		// Names are kept in record layout order, and a column without a name is skipped.
		List<String> columnName = new ArrayList<String>();
		// an HDS query names no catalog, so it has no catalog query to sort its columns by
		JetUQueriable jquery = catalog == null ? null : catalog.getQueriableByResourceName(datasource, queryName);
		DbColDesc[] temp = rmInfo.getColDescs();
		DbColDesc colDesc = null; 
		String name = null;
		String[] aryName;
		try {
			for (int i = 0; i < temp.length; i++) {
				colDesc = temp[i];
				name = colDesc.getColName();
				if (name == null) {
					continue;
				}
				// Field lookup uses the upper-cased name. Columns that are not fields of the
				// catalog query, such as formulas, are left out of the returned names; an HDS
				// query keeps all its named columns.
				if (catalog == null || jquery.getFieldByResourceName(name.toUpperCase()) != null) { // is field
					columnName.add(name);
				}
			}
			aryName = columnName.toArray(new String[columnName.size()]);
		} catch (Exception e) {
			// Any failure while matching columns against the catalog query is wrapped as
			// DSException 4185.
			throw new DSException(4185, e);
		}
		// The info pairs the copied rows, which still carry every column of the layout, with only
		// the kept names.
		DetailBVDataInfo dbdi = new DetailBVDataInfo(rp, aryName);
		return dbdi;
	}

	/**
	 * Looks up a CRD for a parameter's value list and returns null when none applies, which lets
	 * the caller try auto cache and then the engine. It first asks for a parameter-level entry of
	 * type 2, whose hit yields the parameter CRD's rows for the chain values in pValue. If no such
	 * entry exists, it asks for a query-level entry of type 1, keyed by the bound query name and
	 * the current parameter display values. It then rebuilds a raw query over that cached result
	 * set, filtered to the chain values.
	 */
	private ResultSet getCrdParameterResult(ParameterInfo pi, JetUParameter pm, CatalogKey catalogKey, String datasourceName,
			String queryName, JetUUniverse catalog, JetUDatabase database, String userName, String username, String URL,
			Properties property, DbValue[] pValue, ParameterValueList parameterValues, ArrayList parameterList,
			SpecialFields specialFields, JavaFormula javaFormula) throws DSException, IOException, ConditionException {
		ResultSet rs = null;
		String parameterGroup = pi.getParaName();
		// pm here is the root of the chain walked by the caller, so a cascading parameter is
		// looked up under the root's chain id rather than its own name.
		if (pm.isCascading.get()) {
			parameterGroup = pm.chainID.get();
		}
		// A parameter-level key of type 2 carries no parameter mapping, only the group name, the
		// data source and the service locale.
		QueryInformation queryinfo = new QueryInformation(catalogKey, parameterGroup, 2,
				datasourceName, null, locale);
		// applyConnectionOverrides is consulted only when the query's description supplied a user,
		// password, URL or JNDI properties. It changes queryinfo only for settings that differ
		// from the catalog's connection.
		if ((userName != null && userName.trim().length() > 0) || (username != null && username.trim().length() > 0)
				|| (URL != null && URL.trim().length() > 0) || property != null) {
			applyConnectionOverrides(catalog, datasourceName, userName, username, URL, queryinfo, property);
		}
		if (crdManager != null) {
			CRDResult crdResult = crdManager.getCRDResult(queryinfo);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService(parameter get CRD): get CRD result by queryinformation :" + queryinfo
						+ " CRD result: " + crdResult + " parameter name:" + pm.getResourceName());
			}
			if (crdResult != null) {
				// Only a parameter-type result is used. Any other type leaves rs null, and because
				// this branch was taken, the query-level lookup is not tried.
				if (crdResult.getType() == 2) {
					JParameterCRD parameterCRD = crdResult.getPrameterCRD();
					// The parameter CRD is taken out before releaseDataResult is called, and it is
					// then asked for the rows that match the chain values.
					crdResult.releaseDataResult();
					rs = parameterCRD.getResult(pValue);
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService(parameter use CRD): parameter name:" + pi.getParaName()
								+ " parameter CRD: " + crdResult + " queryinformation:" + queryinfo);
					}
				}
			} else { // didn't find full-key CRD, then try single query CRD
				// buildChainMap returns null when the query uses no parameters, and that null
				// becomes the parameter mapping of the type 1 key.
				Map parameterMapping = buildChainMap(catalog, datasourceName, queryName, parameterValues);
				QueryInformation queryinfo2 = new QueryInformation(catalogKey, queryName, 1, datasourceName,
						parameterMapping, locale);
				CRDResult qrs = crdManager.getCRDResult(queryinfo2);
				if (qrs != null) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService(parameter get and use query CRD): parameter name:"
								+ pi.getParaName() + " use query CRD:" + qrs + " queryname:" + queryName + " queryinformation:"
								+ queryinfo2);
					}
					ResultSetAdapterRelationData result = (ResultSetAdapterRelationData) qrs.generateDataResult().getResultSet();
					qrs.releaseDataResult();
					IExpression condition = null;
					// Each earlier level of the chain becomes one comparer on its bound column,
					// with operator 0 for a single value and 6 for a multiple value.
					// DSTools.getAndExpression turns the comparers into the condition, and with an
					// empty chain the condition stays null.
					if (parameterList.size() > 0) {
						DbValueComparer[] dbInfo = null;
						String parameterColumn[] = null;
						int count = 0;
						dbInfo = new DbValueComparer[parameterList.size()];
						parameterColumn = new String[parameterList.size()];
						for (Iterator iter = parameterList.iterator(); iter.hasNext();) {
							String parameterName = (String) iter.next();
							ParamDesc paramDesc = parameterValues.getParameterDescription(parameterName);
							String queryColumnName = paramDesc.getColumn();
							DbValueComparer dvc = new DbValueComparer();
							dvc.columnName = queryColumnName;
							dvc.value = paramDesc.getValue();
							if (!paramDesc.isMultipleValue()) {
								dvc.operator = 0;
							} else {
								dvc.operator = 6;
							}
							dbInfo[count] = dvc;
							parameterColumn[count] = queryColumnName;
							++count;
						}
						condition = DSTools.getAndExpression(dbInfo, catalog, datasourceName, queryName);
					}
					JRawDataQuery newRQ = null;
					// The copy keeps the parameter raw query's id and mapping names but reads from
					// the cached result, and its distinct flag comes from the root parameter.
					// Preparing the copy under that id and reading its result set gives the
					// filtered value list, and any engine failure becomes DSException 4176.
					newRQ = copyWithResultSet(pi.getRawQuery(), result, catalog, datasourceName, queryName, pm.distinct.get(), null,
							condition, null, null);
					try {
						engine.prepareQuery(new JQuery[] { (JRawDataQuery) newRQ });
						rs = engine.getResultSet(newRQ.getQueryId());
					} catch (Exception e) {
						throw new DSException(4176, e);
					}
				}
			}
		}
		return rs;
	}

	/**
	 * Serves a parameter value list from the auto cache, registering the engine's result on a
	 * miss, and returns null when no key can be built or crdManager is null. A non-cascading
	 * parameter is cached as a plain query result of type 1, keyed on its own raw query. A
	 * cascading parameter is keyed on a copy retargeted to the query bound to the parameter name.
	 * That copy is cached as a parameter result of type 2, whose chain comes from
	 * buildParameterChain.
	 */
	private ResultSet getAutoCacheParameterResult(JetUParameter pm, JetUDatabase database, ParameterInfo pi, DbValue[] pValue)
			throws DSException {
		ResultSet rs = null;
		JRawDataQuery query = pi.getRawQuery();
		JAutoCacheKey key = null;

		if (!pm.isCascading.get()) {
			key = AutoCacheKeyFactory.getAutoCacheKey(query);
			if (key != null && crdManager != null) {
				CRDResult crdResult = crdManager.getAutoCacheResult(key);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5,
							"DataService:  parameter get auto cache data result from CRD manager by autocache key:" + key
									+ " CRDesult:" + crdResult + " parameter name:" + pi.getParaName() + " raw query id:"
									+ query.getQueryId());
				}
				try {
					// A hit is read as a result set and released at once, so the engine is not
					// asked for this data.
					if (crdResult != null) {
						rs = (ResultSetAdapterRelationData) ((DataResultImpl) crdResult.generateDataResult()).getResultSet();
						crdResult.releaseDataResult();
					} else {
						// On a miss, the parameter's own query is prepared and its relation is
						// wrapped as a type 1 result. That wrapper answers this call and is also
						// registered under the key for later calls.
						engine.prepareQuery(new JQuery[] { query });
						IRelationData relation = engine.getRelation(query.getQueryId());
						DataResultImpl dr = new DataResultImpl(relation, 1, null);
						rs = dr.getResultSet();
						crdManager.registerDataResult(key, dr);
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "DataService: parameter regist autocache data :" + dr + " autocache key:"
									+ key + " parameter name:" + pi.getParaName() + " raw query id:" + query.getQueryId());
						}
					}
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService:  parameter use autocache data, parameter name:" + pi.getParaName());
					}
				} catch (Exception e) {
					throw new DSException(4176, e);
				}
			}

		} else { // is cascading auto cache
			// The duplicate leaves the parameter's raw query untouched, and its mapping names are
			// widened to every field of the bound query. The cache key and the cached data
			// therefore cover that whole query rather than the parameter's own columns.
			JRawDataQuery autoQuery = ((ARawDataQuery) query).duplicate();
			JetUQueriable queriableSingleBind = database.getBindQueryWithParamName(pi.getParaName());
			if (queriableSingleBind == null) {
				throw new DSException(4190, new Object[] { pi.getParaName() });
			}
			String queryName = queriableSingleBind.getResourceName();

			Vector fields = queriableSingleBind.getFields();
			String mappingName[] = new String[fields.size()];
			for (int j = 0; j < fields.size(); j++) {
				mappingName[j] = ((JetUResourceEntity) fields.elementAt(j)).getResourceName();
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: create cascading parameter autocache CRD , parameter name:" + pi.getParaName()
							+ " referenced query name:" + queryName + " mappingname:" + mappingName[j]);
				}
			}
			autoQuery.setMappingNames(mappingName);
			// Only a DataSourceQuery copy is retargeted to the bound query's name; other query
			// types keep their target while their mapping names change.
			if (autoQuery instanceof DataSourceQuery) {
				((DataSourceQuery) autoQuery).setQueryName(queryName);
			}
			key = AutoCacheKeyFactory.getAutoCacheKey(autoQuery);
			if (key != null && crdManager != null) {
				CRDResult crdResult = crdManager.getAutoCacheResult(key);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService:  parameter get auto cache data result from CRD manager by autocache key:"
							+ key + " CRDesult:" + crdResult + "parameter name:" + pi.getParaName() + " raw query id:"
							+ query.getQueryId());
				}
				JParameterCRD pcrd = null;
				try {
					// On a hit, the parameter CRD is taken before the entry is released.
					if (crdResult != null) {
						if (crdResult.getType() == 2) {
							pcrd = crdResult.getPrameterCRD();
						}
						crdResult.releaseDataResult();
					} else {
						// On a miss, the copy gets its own Java formula clone, a fresh query id
						// and the engine's query manager before it is prepared, so it runs apart
						// from the parameter's own query. It is closed again once its relation has
						// been wrapped and registered.
						autoQuery.setJavaFormula((JavaFormula) query.getJavaFormula().clone());
						queryKeys.getQueryId((AQuery) autoQuery);
						((AQuery) autoQuery).setManager(engine.getQueryManager());
						engine.prepareQuery(new JQuery[] { autoQuery });
						IRelationData relation = engine.getRelation(autoQuery.getQueryId());
						ArrayList parameterList = buildParameterChain(database, pm);
						// Type 2 marks a parameter result, and the chain list, built downward from
						// the root pm, is handed over with the relation.
						DataResultImpl dr = new DataResultImpl(relation, 2, parameterList);
						pcrd = dr.getParameterCRD();
						crdManager.registerDataResult(key, dr);
						((AQuery) autoQuery).close();
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "DataService: parameter regist autocache data :" + dr + " autocache key:"
									+ key + " parameter name:" + pi.getParaName() + " raw query id:" + query.getQueryId()
									+ " autoQuery id:" + autoQuery.getQueryId());
						}
					}
					rs = pcrd.getResult(pValue);
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService:  parameter use autocache data, parameter name:" + pi.getParaName());
					}
				} catch (Exception e) {
					throw new DSException(4176, e);
				}
			}
		}
		return rs;
	}

	/**
	 * Returns the value list for one parameter by trying, in order, a CRD, the auto cache and
	 * finally the engine. The query's description decides whether CRD may be used. The parameter's
	 * previous-level links give the chain of earlier parameters and their current values. When the
	 * raw query asks for distinct rows, the engine result may be narrowed by distinctResultSet.
	 */
	@Override
	public ResultSet getDataResult(ParameterInfo pi) throws ConditionException, DSException, IOException, JRStopEngineException {
		ResultSet rs = null;
		JRawDataQuery query = pi.getRawQuery();
		String datasource = null;
		DbValue[] values = null;
		SpecialFields sf = null;
		JavaFormula javaFormula = null;
		CatalogKey catalogKey = null;
		JetUUniverse catalog = null;
		ParameterValueList parameterValues = null;
		String queryName = null;
		String userName = null;
		String username = null;
		String URL = null;
		Properties property = null;

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService(parameter): query id:" + query.getQueryId() + " query:" + query
					+ " parameter name:" + pi.getParaName());
		}
		int type = -1;
		// useCRD starts true and is switched off by any of the checks below. Each switch-off is
		// only logged, and the auto cache and engine paths still run.
		boolean useCRD = true;
		if (query instanceof JDynamicQuery) {
			DynamicQuery dynamicQuery = (DynamicQuery) query;
			DataDescription dataDescription = dynamicQuery.getDataDescription();
			if (!dataDescription.isNeedCatalogType()) {
				useCRD = false;
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService(parameter): dynamic query id: " + query.getQueryId() + " type:"
							+ dataDescription.getType() + "has not catalog and does not use CRD!");
				}
			}
			// A dynamic query without a catalog id throws DSException 4184 with its id and
			// description type, even when the check above already switched CRD off.
			if (dynamicQuery.getCatalogID() == null) {
				throw new DSException(4184, new Object[] {String.valueOf(dynamicQuery.getQueryId()), String.valueOf(dataDescription.getType())});
			}
			catalog = catalogs.getCatalog(dataDescription.getCatalogID());

			datasource = dataDescription.getDataSourceName();
			catalogKey = dataDescription.getCatalogID();
			dataDescription.setCatalog(catalog);
			// 0x100000 equals 1048576, so this only tests whether that bit is set. That bit
			// together with a policy string switches CRD off, as do the next two checks for a
			// supplied result set and a supplied connection.
			if ((dataDescription.getType() & 0x100000) == 1048576
					&& (dataDescription.getPolicyString() != null)) {
				useCRD = false;
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService(parameter): dynamic query id: " + query.getQueryId()
							+ " has policy String(RLS) and does not use CRD!");
				}
			}

			// Unlike the other checks, this is an exact match on the whole type value 132864, not
			// a bit test, so any extra bit makes it false.
			if (dataDescription.getType() == 132864 && dataDescription.getResultSet() != null) {
				useCRD = false;
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService(parameter): dynamic query id: " + query.getQueryId()
							+ " has resultset and does not use CRD!");
				}
			}
			if ((dataDescription.getType() & 0x1000) == 4096
					&& dataDescription.getConnection() != null) {
				useCRD = false;
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService(parameter): dynamic query id: " + query.getQueryId()
							+ " has connection and does not use CRD!");
				}
			}
			parameterValues = dynamicQuery.getParameterValues();
			sf = dynamicQuery.getSpecialFields();
			javaFormula = (JavaFormula) dynamicQuery.getJavaFormula().clone();
			queryName = dataDescription.getQueryName();
			type = dataDescription.getType();
			// Each credential is read only when its bit is set, and each mask equals its decimal
			// right side (0x8000 is 32768, for example), so each test is a plain bit check. The
			// password is held in the variable named username and passed on under that name.
			if ((type & 0x8000) == 32768)
				userName = dataDescription.getUsername();
			if ((type & 0x10000) == 65536)
				username = dataDescription.getPassword();
			if ((type & 0x4000) == 16384)
				URL = dataDescription.getURL();
			if ((type & 0x200000) == 2097152)
				property = dataDescription.getJNDI();

		} else if (query instanceof JDataSourceQuery) {
			JDataSourceQuery dataSourceQuery = (JDataSourceQuery) query;
			catalog = catalogs.getCatalog(dataSourceQuery.getCatalogID());
			catalogKey = dataSourceQuery.getCatalogID();
			datasource = dataSourceQuery.getDataSourceName();
			dataSourceQuery.setCatalog(catalog);
			parameterValues = dataSourceQuery.getParameterValues();
			sf = dataSourceQuery.getSpecialFields();
			javaFormula = (JavaFormula) dataSourceQuery.getJavaFormula().clone();
			queryName = dataSourceQuery.getQueryName();
			if (dataSourceQuery.getPolicy() != null) {
				useCRD = false;
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService(parameter): datasource query id: " + query.getQueryId()
							+ " has policy string(RLS) and does not use CRD!");
				}
			}
		}
		JetUDatabase database = catalog.getDatabase(datasource);
		if (database == null) {
			throw new DSException(4173, new Object[] { datasource });
		}
		JetUParameter pm = database.getParameterByResourceName(pi.getParaName());
		if (pm == null) {
			throw new DSException(4178, new Object[] { pi.getParaName() });
		}
		// Walks previousLevel links from the requested parameter up to the first level, collecting
		// each earlier name nearest first and leaving pm on the root. An unknown link target
		// throws 4178. Example: C with previous B, and B with previous A, gives parameterList [B,
		// A] and pm = A.
		ArrayList parameterList = new ArrayList();
		String chainId = pm.previousLevel.get();
		while (chainId != null && chainId.trim().length() > 0) {
			parameterList.add(chainId);
			pm = database.getParameterByResourceName(chainId);
			if (pm == null) {
				throw new DSException(4178, new Object[] { chainId });
			}
			chainId = pm.previousLevel.get();
		}

		// Current values are copied root first, so values[i] belongs to parameterList[size-1-i];
		// with [B, A] that is [value of A, value of B]. A parameter with no earlier level leaves
		// values null, and a missing value list throws 4179. The copy is skipped when the
		// root-most name equals the requested name, ignoring case.
		if (parameterList.size() > 0 && !pi.getParaName().equalsIgnoreCase((String) parameterList.get(parameterList.size() - 1))) {
			if (parameterValues == null) {
				throw new DSException(4179);
			}
			values = new DbValue[parameterList.size()];
			int j = parameterList.size() - 1;
			for (int i = 0; i < values.length; i++) {
				if (j < 0) {
					break;
				}
				values[i] = parameterValues.getValue((String) parameterList.get(j));
				j--;
			}
		}

		// The CRD step runs only when allowed. Auto cache runs only when it is enabled and the CRD
		// step produced nothing, and both steps receive the root pm and the chain values.
		if (useCRD) {
			rs = getCrdParameterResult(pi, pm, catalogKey, datasource, queryName, catalog, database, userName, username, URL,
					property, values, parameterValues, parameterList, sf, javaFormula);
		}
		if (isAutoCacheEnabled() && rs == null) {
			rs = getAutoCacheParameterResult(pm, database, pi, values);
		}
		if (rs == null) {
			// The engine fallback prepares the parameter's raw query exactly as given.
			engine.prepareQuery(new JQuery[] { query });
			// For a distinct query, the bound catalog query decides whether distinctResultSet
			// narrows the rows. When that returns null, the engine's plain result set is used.
			if (query.getOption().isDistinct()) {
				JetUQueriable bound = database.getQueriableByResourceName(queryName);
				IRelationData relation = engine.getRelation(query.getQueryId());
				try {
					rs = distinctResultSet(bound instanceof JetUQuery ? (JetUQuery) bound : null, relation,
							query.getMappingNames());
				} catch (Exception e) {
					throw new DSException(4176, e);
				}
			}
			if (rs == null)
				rs = engine.getResultSet(query.getQueryId());
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService: parameter :" + pi.getParaName() + " does not use CRD!");
			}
		}
		return rs;
	}

	/**
	 * Builds the data a CRD caches for a QueryInformation. It runs a raw query for the named
	 * catalog query or parameter and wraps its relation as type 1 query data, or as type 2
	 * parameter data with a list of reference columns. The raw query is closed once its relation
	 * has been wrapped.
	 */
	@Override
	public DataResult getDataResult(QueryInformation queryInfo) throws DSException, JRStopEngineException, IOException,
			InvalidParameterException {
		JRawDataQuery query = createRawDataQuery(queryInfo);
		if (queryInfo.getType() == 2) {
			// For parameter data, cutting is switched off on the query option before the query is
			// prepared.
			query.getOption().setCutData(false);
		}
		engine.prepareQuery(new JQuery[] { query });
		IRelationData result = engine.getRelation(query.getQueryId());
		DataResultImpl datagResult = null;
		if (queryInfo.getType() == 1) {
			datagResult = new DataResultImpl(result, 1, null);
		} else if (queryInfo.getType() == 2) {
			JetUUniverse catalog = catalogs.getCatalog(queryInfo.getCatalogKey());
			JetUDatabase database = catalog.getDatabase(queryInfo.getDataSource());
			String paraName = queryInfo.getName();
			JetUParameter pm = database.getParameterByResourceName(paraName);
			ArrayList parameterList = new ArrayList();
			// A cascading or unknown parameter name is treated as a chain name. The parameter
			// whose chainID equals it is found, its previousLevel links are walked to the root,
			// and buildParameterChain then lists every level downward from there. If no chainID
			// matches, the search leaves pm on the last parameter of the database.
			if (pm == null || pm.isCascading.get()) {
				Vector parameters = database.getParameters();
				for (int i = 0; i < parameters.size(); i++) {
					pm = (JetUParameter) parameters.get(i);
					if ((pm.chainID.get()).equals(paraName)) {
						break;
					}
				}
				String chainId = pm.previousLevel.get();
				while (chainId != null && chainId.trim().length() > 0) {
					pm = database.getParameterByResourceName(chainId);
					chainId = pm.previousLevel.get();
				}
				parameterList = buildParameterChain(database, pm);
				datagResult = new DataResultImpl(result, 2, parameterList);
			} else {
				// A single bound parameter gets one entry. A one-column binding becomes [name,
				// null], and a wider binding uses the whole mapping array, which may hold more
				// than two names.
				String mappingName[] = query.getMappingNames();
				String referenceInfo[] = new String[2];
				if (mappingName.length == 1) {
					referenceInfo[0] = mappingName[0];
					referenceInfo[1] = null;
				} else {
					referenceInfo = mappingName;
				}
				parameterList.add(referenceInfo);
				datagResult = new DataResultImpl(result, 2, parameterList);
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService(create CRD): queryinformation: " + queryInfo + " DataResult: " + datagResult
					+ " raw query id:" + query.getQueryId());
		}
		((AQuery) query).close();
		// Callers get only the DataResultImpl, since the raw query behind it was closed above.
		return datagResult;
	}

	/**
	 * Lists one entry per level, starting at pm and following nextLevel links: the level's bound
	 * column and the first of its columns. The first-column value is not reset per level, so a
	 * level with an empty column list repeats the previous level's value. Example: A (column CA,
	 * columns [M1]) followed by B (column CB, no columns) gives [[CA, M1], [CB, M1]].
	 */
	private ArrayList buildParameterChain(JetUDatabase database, JetUParameter pm) {
		ArrayList parameterList = new ArrayList();
		String chainId = pm.nextLevel.get();
		String metaData = null;
		String referenceInfo[] = new String[2];
		Vector values = pm.columns.get();
		if (values != null && values.size() >= 1) {
			metaData = (String) values.elementAt(0);
		}
		referenceInfo[0] = pm.column.get();
		referenceInfo[1] = metaData;
		parameterList.add(referenceInfo);
		while (chainId != null && chainId.trim().length() > 0) {
			pm = database.getParameterByResourceName(chainId);
			referenceInfo = new String[2];
			values = pm.columns.get();
			if (values != null && values.size() >= 1) {
				metaData = (String) values.elementAt(0);
			}
			referenceInfo[0] = pm.column.get();
			referenceInfo[1] = metaData;
			parameterList.add(referenceInfo);
			chainId = pm.nextLevel.get();
		}
		return parameterList;
	}

	/**
	 * Builds the raw query behind a QueryInformation. Type 1 targets the named catalog query with
	 * all its database fields and fills its parameters from the info's string values. Type 2
	 * targets the query bound to a parameter, using the bound columns of a single parameter or
	 * every field of the query bound to a cascading one. The result is a DynamicQuery when
	 * connection properties are supplied and a DataSourceQuery otherwise, with fresh special
	 * fields and the data source's Java formula.
	 */
	private JRawDataQuery createRawDataQuery(QueryInformation queryInfo) throws DSException, InvalidParameterException {
		JRawDataQuery query = null;
		JetUUniverse catalog = catalogs.getCatalog(queryInfo.getCatalogKey());
		String dataSource = queryInfo.getDataSource();
		int type = queryInfo.getType();
		String queryName = null;
		String username = queryInfo.getUser();
		String pwd = queryInfo.getPwd();
		String jdbcDriver = null;
		String connectionString = null;
		String mappingName[] = null;

		JetUDatabase database = catalog.getDatabase(dataSource);
		if (database == null) {
			throw new DSException(4173, new Object[] { dataSource });
		}
		JetUConnection conn = database.getConnection();
		// The catalog connection's driver and URL are read only when a user and a password are
		// both supplied and the connection is JDBC. They then decide the connection opened for
		// binding a type 2 parameter below.
		if ((username != null && username.trim().length() > 0) && (pwd != null && pwd.trim().length() > 0) && conn != null) {
			if (conn instanceof JetUJDBCConnection) {
				jdbcDriver = ((JetUJDBCConnection) conn).getJdbcDriver();
				connectionString = ((JetUJDBCConnection) conn).getURL();
			}
		}

		ParameterValueList parameterValueList = new ParameterValueList();
		Map parametersMap = queryInfo.getParamValues();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService(create CRD): queryinformation :" + queryInfo);
		}
		switch (type) {
		case 1:
			queryName = queryInfo.getName();
			JetUQueriable queriable = database.getQueriableByResourceName(queryName);
			Vector fields = null;
			if (queriable instanceof JetUQuery) {
				fields = ((JetUQuery) queriable).getDBFields();
			} else {
				fields = queriable.getFields();
			}
			mappingName = new String[fields.size()];
			for (int j = 0; j < fields.size(); j++) {
				mappingName[j] = ((JetUResourceEntity) fields.elementAt(j)).getResourceName();
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: create query CRD, query name:" + queryName + " field mappingname:"
							+ mappingName[j]);
				}
			}
			// Every parameter the query text uses must have a value in the info's map under its
			// resource name. A missing map throws 4182, a missing entry throws 4183, and a name
			// unknown to the database throws 4178. A multiple-value parameter takes the whole
			// string array, and a single one takes only the first element.
			String qParameterNames[] = ParseParametersForQueryFactory.CreateParseParametersForQuery(catalog, dataSource, queryName)
					.getParameterNamesInQuery();
			for (int i = 0; i < qParameterNames.length; ++i) {
				JetUParameter pm = database.getParameterByResourceName(qParameterNames[i]);
				if (pm != null) {
					ParamDesc pd = pm.getNoRangeCheckParamDesc();
					if (parametersMap == null) {
						throw new DSException(4182);
					}
					String values[] = (String[]) parametersMap.get(pm.getResourceName());
					if (values == null) {
						throw new DSException(4183, new Object[] { qParameterNames[i] });
					}
					if (pd.isMultipleValue()) {
						pd.setValue(values, queryInfo.getLocale());
					} else {
						pd.setValue(values[0], queryInfo.getLocale());
					}
					parameterValueList.addParameterValue(pd);
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: query name: " + queryName + " has parameter:" + qParameterNames[i]);
					}
				} else {
					throw new DSException(4178);
				}
			}
			break;
		case 2:
			String parameterName = queryInfo.getName();
			JetUParameter pm = database.getParameterByResourceName(parameterName);
			if (pm != null && !pm.isCascading.get()) {
				ParamDesc pd = pm.getParamDesc();
				if (pd.getDefinition() != null) {
					// A single parameter with no bound column yet is bound through a JDBC
					// connection first. That connection is opened from the supplied credentials,
					// or else taken from the catalog connection, and with neither the code throws
					// 4186. After binding, the connection is freed through the same toolkit that
					// opened it.
					if (pd.getDefinition().getBindColumn() == null) {
						Connection con = null;
						if (jdbcDriver != null && connectionString != null) {
							try {
								con = ConnectionsBroker.getConnection(connectionString, username, pwd, jdbcDriver);
							} catch (Exception ex) {
								throw new DSException(4185, ex);
							}
						} else if (conn != null && conn instanceof JetUJDBCConnection) {
							try {
								con = ConnectionToolkit.getConnection((JetUJDBCConnection) conn);
							} catch (Exception ex) {
								throw new DSException(4185, ex);
							}
						}
						if (con == null) {
							throw new DSException(4186);
						}
						try {
							pm.bindQueryToParameter(pd, con);
							if (jdbcDriver != null && connectionString != null) {
								ConnectionsBroker.freeConnection(con);
							} else if (conn instanceof JetUJDBCConnection) {
								ConnectionToolkit.freeConnection(con);
							}
						} catch (Exception e) {
							throw new DSException(4185, e);
						}
					}
					// After binding, the bound column gives the target query, and every column it
					// names becomes a mapping name.
					queryName = pd.getDefinition().getBindColumn().getQueryName();
					mappingName = pd.getDefinition().getBindColumn().getAllColumnNames();
					if (JRLog.isTrace(5)) {
						for (int j = 0; j < mappingName.length; j++) {
							JRLog.trace(5, "DataService: create single bind parameter CRD , parameter name:"
									+ parameterName + " referenced query name:" + queryName + " mappingname:" + mappingName[j]);
						}
					}
				} else {
					throw new DSException(4174, new Object[] { parameterName });
				}
			} else {
				// A cascading parameter, or one the database does not know, goes through the query
				// bound to its name. Every field of that query becomes a mapping name, and with no
				// bound query the code throws 4190.
				JetUQueriable queryName1 = database.getBindQueryWithParamName(parameterName);
				if (queryName1 == null) {
					throw new DSException(4190, new Object[] { parameterName });
				}
				queryName = queryName1.getResourceName();
				Vector fields1 = queryName1.getFields();
				mappingName = new String[fields1.size()];
				for (int j = 0; j < fields1.size(); j++) {
					mappingName[j] = ((JetUResourceEntity) fields1.elementAt(j)).getResourceName();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: create cascading parameter CRD , parameter group name:"
								+ parameterName + " referenced query name:" + queryName + " mappingname:" + mappingName[j]);
					}
				}
			}
			break;
		// Any other type leaves queryName and mappingName null.
		default:
			break;
		}
		if (jdbcDriver != null && jdbcDriver.trim().length() > 0 && connectionString != null && connectionString.trim().length() > 0) {
			// this query is not used further
			DynamicQuery rq = new DynamicQuery();
			queryKeys.getQueryId(rq);
			rq.setManager(engine.getQueryManager());
			DynamicQuery dynQuery = rq;
			dynQuery.setDataDescription(DataDescription.create(jdbcDriver, connectionString, username, pwd, catalog, dataSource,
					queryName, null, null, null));
		}
		// Supplied connection properties make the result a DynamicQuery described by them;
		// otherwise it is a DataSourceQuery on the catalog. Either way it gets a new id from
		// queryKeys and the engine's query manager.
		Properties properties = queryInfo.getConfigs();
		if (properties != null) {
			DynamicQuery rq = new DynamicQuery();
			queryKeys.getQueryId(rq);
			rq.setManager(engine.getQueryManager());
			DynamicQuery dynQuery = rq;
			dynQuery.setDataDescription(DataDescription.create(properties, catalog, dataSource, queryName, null, null, null));
			query = dynQuery;
		} else {
			DataSourceQuery rq = new DataSourceQuery();
			queryKeys.getQueryId(rq);
			rq.setManager(engine.getQueryManager());
			DataSourceQuery dataSourceQuery = rq;
			dataSourceQuery.setCatalog(catalog);
			dataSourceQuery.setQueryName(queryName);
			dataSourceQuery.setDataSourceName(dataSource);
			query = dataSourceQuery;
		}

		// Parameter values are set only when the type 1 branch added some.
		query.setMappingNames(mappingName);
		if (parameterValueList.size() > 0) {
			query.setParameterValues(parameterValueList);
		}
		// The special fields carry an empty user name and the current date and time, both taken
		// from one millisecond reading.
		SpecialFields sf = new SpecialFields();
		sf.setUserName(new DbChar(""));
		Date date = new Date();
		Long longDate = date.getTime();
		sf.setModifiedDate(new DbDate(new java.sql.Date(longDate)));
		sf.setModifiedTime(new DbTime(new Time(longDate)));
		query.setSpecialFields(sf);
		RawDataQueryOption option = new RawDataQueryOption();
		option.setSingleThread(engine.getOption().isSingleThread());
		query.setOption(option);
		try {
			query.setJavaFormula(catalog.loadJavaFormula(dataSource));
		} catch (Exception e) {
			throw new DSException(4175, e);
		}
		return query;
	}

	/**
	 * Sends a raw query that shares data through a business view. A realtime query, or a dynamic
	 * query whose description needs no catalog, goes through sendQuery unchanged. Otherwise, a
	 * base query widened to the business view's fields is built and swapped for a CRD or auto
	 * cache copy when one is found, then registered under the share info. An IterativeQuery that
	 * carries the caller's id, filter, formulas and options is then prepared over that base.
	 */
	@Override
	public void sendRawDataQuery(ShareInfo shareInfo, JRawDataQuery query) throws DSException, JRStopEngineException {
		if (shareInfo == null || shareInfo.getBV() == null) {
			throw new DSException(4163);
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService:  send raw query with BV to DataService, RawQueryinfo MappingNames:"
					+ query.getMappingNames() + " ParameterValues:" + query.getParameterValues() + " SpecialFields:"
					+ query.getSpecialFields() + " SecurityContext:" + query.getSecurityContext() + " Sorter:" + query.getSorter()
					+ " Filter:" + query.getFilters() + " ReportFormulas:" + query.getReportFormulas() + " JavaFormula:"
					+ query.getJavaFormula() + " raw query id:" + query.getQueryId() + " query:" + query + " isRealtimeQuery: "
					+ query.isRealtimeQuery());
			JRLog.trace(5, "DataService:  send shareinfo to data service , BV: " + shareInfo.getBV() + " report:"
					+ shareInfo.getReport() + " session:" + shareInfo.getSession() + " user:" + shareInfo.getUser()
					+ " query id:" + query.getQueryId() + " query:" + query);
		}
		if (query.isRealtimeQuery()) {
			sendQuery(query);
		} else {
			if ((query instanceof JDynamicQuery) && !((JDynamicQuery) query).getDataDescription().isNeedCatalogType()) {
				sendQuery(query); // scope query
				return;
			}
			IExpression filter = query.getFilters();
			Hashtable formulas = query.getReportFormulas();
			// the base query carries no filter and no report formulas
			JRawDataQuery baseQuery = ((ARawDataQuery) query).duplicate();
			// The duplicate gets its own id first, because a CRD or auto cache copy keeps the id
			// of the query it replaces.
			queryKeys.getQueryId((AQuery) baseQuery);
			baseQuery.setFilters(null);
			baseQuery.setReportFormulas(null);
			baseQuery.setJavaFormula((JavaFormula) query.getJavaFormula().clone());

			// Mapping names are widened to every field the business view's nodes reach, with
			// formulas resolved to their fields, before the CRD and auto cache lookups read them.
			appendBvMappingNames(baseQuery, shareInfo.getBV());
			JRawDataQuery originalData = cloneQuery(baseQuery);
			if (originalData != null) {
				baseQuery = originalData;// change the base
			} else if ((originalData = createAutoCachedQuery(baseQuery)) != null) {
				baseQuery = originalData;
			}
			// The base query is prepared only when getRawDataQueryId returns true. Either way, the
			// iterative query reads the base by the id the base query now carries.
			if (queryKeys.getRawDataQueryId(shareInfo, (AQuery) baseQuery)) {
				((AQuery) baseQuery).setManager(engine.getQueryManager());
				engine.prepareQuery(new JQuery[] { baseQuery });
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: send raw query with shareinfo :" + query.getQueryId() + " base query id:"
							+ baseQuery.getQueryId() + " to DataEngine!");
				}
			}
			// iterative query send to the DataEngine
			IterativeQuery itQuery = new IterativeQuery();
			// The iterative query takes the caller's query id, so later calls with that id reach
			// it while the base keeps its own id. closeQuery uses getBaseId to release the base.
			itQuery.setBaseId(baseQuery.getQueryId());
			itQuery.setFilters(filter);
			itQuery.setReportFormulas(formulas);
			itQuery.setQueryId(query.getQueryId());
			itQuery.setManager(engine.getQueryManager());
			// Only max records, the no-record flag and the engine's threading mode carry into the
			// new option; applyQueryTarget sets distinct afterwards from the catalog query.
			RawDataQueryOption TempOption = new RawDataQueryOption();
			RawDataQueryOption oldOption = query.getOption();
			TempOption.setMaxRecords(oldOption.getMaxRecords());
			TempOption.setNoRecord(oldOption.isNoRecord());
			TempOption.setSingleThread(engine.getOption().isSingleThread());
			itQuery.setOption(TempOption);
			applyQueryTarget(query, itQuery);

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "RawQueryOptionInfo MaxRecords:" + oldOption.getMaxRecords() + " NoRecord:"
						+ oldOption.isNoRecord() + " SingleThread:" + TempOption.isSingleThread() + " query id:"
						+ itQuery.getQueryId() + " base query id:" + itQuery.getBaseId() + " ; " + baseQuery.getQueryId());
			}
			itQuery.setJavaFormula((JavaFormula) query.getJavaFormula().clone());
			itQuery.setMappingNames(query.getMappingNames());
			itQuery.setSpecialFields(query.getSpecialFields());
			itQuery.setParameterValues(query.getParameterValues());
			itQuery.setSorter(query.getSorter());
			itQuery.setStringFormatCondition(((ARawDataQuery) query).getStringFormatCondition());
			// Input mapping names come from the query the engine holds under the base id, not
			// necessarily from this baseQuery object.
			JRawDataQuery rawdataquery = (JRawDataQuery) engine.getQuery(baseQuery.getQueryId());
			itQuery.setInputMappingNames(rawdataquery.getMappingNames());

			engine.prepareQuery(new JQuery[] { itQuery });
		}
	}

	/**
	 * Resolves the business view of the named catalog query into upper-cased field names. An
	 * unknown query throws 4164, and a query with no business view throws 4165.
	 */
	private ArrayList collectMappingNames(JRawDataQuery query, JetUUniverse catalog, String datasource, String queryName,
			String bvName) throws DSException {
		JetUQueriable currentQuery = catalog.getQueriableByResourceName(datasource, queryName);
		if (currentQuery == null) {
			throw new DSException(4164, new Object[] { datasource, queryName });
		}
		JBusinessView bv = currentQuery.getBV();
		ArrayList list = new ArrayList();
		if (bv == null) {
			throw new DSException(4165, new Object[] { queryName });
		} else {
			String[] nodes = bv.getAllAvailableNodes();
			addParameterNames(query, nodes, list, catalog, datasource, currentQuery);
		}
		return list;
	}

	/**
	 * Adds the upper-cased names to the list; a name that is no field of the query is resolved as a formula and
	 * the fields it references are added instead.
	 */
	private void addParameterNames(JRawDataQuery query, String[] mappings, ArrayList list, JetUUniverse catalog, String datasource,
			JetUQueriable currentQuery) throws DSException {
		String refName = null;
		for (int i = 0; i < mappings.length; i++) {
			refName = mappings[i].toUpperCase();
			Object field = currentQuery.getFieldByResourceName(refName);
			if (field != null) { //field
				if (!list.contains(refName)) {
					list.add(refName);
				}
			} else {
				JetUFormula jf = catalog.getDatabase(datasource).getFormulaByResourceName(refName);
				Hashtable hsTable = null;
				// A name that is not a field is looked up first as a database formula and only
				// then among the query's report formulas. In the first case hsTable stays null, so
				// nested formulas are then resolved from the database alone, and a name found
				// nowhere throws 4166.
				if (jf == null) {
					hsTable = query.getReportFormulas();
					if (hsTable != null) {
						jf = (JetUFormula) hsTable.get(refName);
					}
				}
				if (jf != null) {
					addFormulaFields(hsTable, jf, list, catalog, datasource);
				} else {
					throw new DSException(4166, new Object[] { datasource, refName });
				}
			}
		}
	}

	/**
	 * Adds the database fields referenced by a formula, following referenced formulas recursively.
	 */
	private void addFormulaFields(Hashtable hsTable, JetUFormula jf, ArrayList list, JetUUniverse catalog, String datasource)
			throws DSException {
		String refName;
		for (String columnName : (Vector<String>) jf.getRefDbFld()) {
			refName = columnName.toUpperCase();
			if (!list.contains(refName)) {
				list.add(refName);
			}
		}
		// Referenced formulas are followed with the same table and list, and the contains checks
		// keep each field once. Example: formula F uses field A and formula G, and G uses A and B,
		// so F adds A and then B.
		for (String formulaName : (Vector<String>) jf.getRefFormuFld()) {
			refName = formulaName.toUpperCase();
			JetUFormula jf2 = catalog.getDatabase(datasource).getFormulaByResourceName(refName);
			if (jf2 == null && hsTable != null) {
				jf2 = (JetUFormula) hsTable.get(refName);
			}
			if (jf2 != null) {
				addFormulaFields(hsTable, jf2, list, catalog, datasource);
			} else {
				throw new DSException(4166, new Object[] { datasource, refName });
			}
		}
	}

	/**
	 * Copies the caller's raw query target onto the iterative query and takes over whether that
	 * catalog query is distinct. All three targets must be found. An HDS query sets none of them
	 * and so ends in DSException 4168, and an unknown query type ends in 4167.
	 */
	private void applyQueryTarget(JRawDataQuery query, IterativeQuery itQuery) throws DSException {
		String datasource = null;
		String queryName = null;
		JetUUniverse catalog = null;
		if (query instanceof JDynamicQuery) {
			datasource = ((JDynamicQuery) query).getDataDescription().getDataSourceName();
			queryName = ((JDynamicQuery) query).getDataDescription().getQueryName();
			catalog = catalogs.getCatalog(((JDynamicQuery) query).getDataDescription().getCatalogID());
		} else if (query instanceof JDataSourceQuery) {
			datasource = ((JDataSourceQuery) query).getDataSourceName();
			queryName = ((JDataSourceQuery) query).getQueryName();
			catalog = catalogs.getCatalog(((JDataSourceQuery) query).getCatalogID());
		} else if (query instanceof JDemandQuery) {
			datasource = ((JDemandQuery) query).getDataSourceName();
			queryName = ((JDemandQuery) query).getQueryName();
			catalog = catalogs.getCatalog(((JDemandQuery) query).getCatalogID());
		} else if (query instanceof JIterativeQuery) {
			datasource = ((JIterativeQuery) query).getDataSourceName();
			queryName = ((JIterativeQuery) query).getQueryName();
			catalog = catalogs.getCatalog(((JIterativeQuery) query).getCatalogID());
		} else if (query instanceof HDSRawDataQuery) {
		} else {
			throw new DSException(4167, new Object[] { query.getClass().getName() });
		}
		if (datasource == null || queryName == null || catalog == null) {
			throw new DSException(4168, new Object[] { datasource, queryName, catalog });
		}

		itQuery.setCatalog(catalog);
		itQuery.setDataSourceName(datasource);
		itQuery.setQueryName(queryName);
		// take over whether the catalog query is distinct
		JetUQueriable currentQuery = catalog.getQueriableByResourceName(datasource, queryName);
		if (currentQuery instanceof JetUQuery) { 
			boolean isDistinct = ((JetUQuery) currentQuery).getPsqlQuery().isDistinct();
			itQuery.getOption().setDistinct(isDistinct);
		}
	}

	/**
	 * Points the query at the catalog registered for its id, then replaces its mapping names with
	 * the fields collected from the business view of its catalog query.
	 */
	private void appendBvMappingNames(JRawDataQuery query, String bvName) throws DSException {
		String datasource = null;
		String queryName = null;
		JetUUniverse catalog = null;

		if (query instanceof JDynamicQuery) {
			JDynamicQuery dynQuery = (JDynamicQuery) query;
			datasource = dynQuery.getDataDescription().getDataSourceName();
			queryName = dynQuery.getDataDescription().getQueryName();
			catalog = catalogs.getCatalog(dynQuery.getDataDescription().getCatalogID());
			dynQuery.getDataDescription().setCatalog(catalog);
			dynQuery.setDataDescription(((JDynamicQuery) query).getDataDescription());
		} else if (query instanceof JDataSourceQuery) {
			JDataSourceQuery dsQuery = (JDataSourceQuery) query;
			datasource = dsQuery.getDataSourceName();
			queryName = dsQuery.getQueryName();
			catalog = catalogs.getCatalog(dsQuery.getCatalogID());
			dsQuery.setCatalog(catalog);
		} else if (query instanceof JDemandQuery) {
			JDemandQuery demand = (JDemandQuery) query;
			datasource = demand.getDataSourceName();
			queryName = demand.getQueryName();
			catalog = catalogs.getCatalog(demand.getCatalogID());
			demand.setCatalog(catalog);
			demand.getDataDescription().setCatalog(catalog);
		} else if (query instanceof JIterativeQuery) {
			JIterativeQuery itereativeQuery = (JIterativeQuery) query;
			datasource = itereativeQuery.getDataSourceName();
			queryName = itereativeQuery.getQueryName();
			catalog = catalogs.getCatalog(itereativeQuery.getCatalogID());
			itereativeQuery.setCatalog(catalog);
		} else if (query instanceof HDSRawDataQuery) {
		} else {
			throw new DSException(4167, new Object[] { query.getClass().getName() });
		}
		ArrayList list = collectMappingNames(query, catalog, datasource, queryName, bvName);
		String mappingName[] = (String[]) list.toArray(new String[0]);
		query.setMappingNames(mappingName);
	}

	/**
	 * Returns a DynamicQuery over auto cached data for a raw query, or null when auto cache does
	 * not apply. The key comes from a filter-free copy with widened mapping names. A hit is read
	 * from the cache, and a miss runs that copy through the engine and registers the result. The
	 * returned query keeps the base query's id, filters, formulas and options but reads from the
	 * cached result set.
	 */
	private JDynamicQuery createAutoCachedQuery(JRawDataQuery baseQuery) throws DSException, JRStopEngineException {
		String datasource = null, queryName = null;
		JetUUniverse catalog = null;
		JetRptFormula[] rearFormulas = null;
		String wherePortion = null;
		String policy = null;
		ResultSet rs = null;

		// createAutoCacheKeyQuery returns null when auto cache is off, when crdManager is null, or
		// when the query type or description rules it out. Without a key, no lookup happens and
		// null is returned.
		JRawDataQuery cloneQuery = createAutoCacheKeyQuery(baseQuery);
		JAutoCacheKey key = null;
		if (cloneQuery != null) {
			key = AutoCacheKeyFactory.getAutoCacheKey(cloneQuery);
		}
		if (key != null && crdManager != null) {
			CRDResult crdResult = crdManager.getAutoCacheResult(key);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService: get auto cache CRD from CRD manager by autocachekey:" + key
						+ " auto cache CRD: " + crdResult + " raw query id:" + baseQuery.getQueryId());
			}
			try {
				// A hit is read as a result set and released, so the engine is not asked for this
				// data.
				if (crdResult != null) {
					rs = (ResultSetAdapterRelationData) ((DataResultImpl) crdResult.generateDataResult()).getResultSet();
					crdResult.releaseDataResult();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: raw query id :" + baseQuery.getQueryId() + " use auto cache CRD!");
					}
				} else {
					// On a miss, the copy gets its own id, is prepared, and is wrapped as type 1
					// data. After registering, the copy is closed while its wrapped result set
					// still answers this call.
					queryKeys.getQueryId((AQuery) cloneQuery);
					((AQuery) cloneQuery).setManager(engine.getQueryManager());
					engine.prepareQuery(new JQuery[] { cloneQuery });
					IRelationData relation = engine.getRelation(cloneQuery.getQueryId());
					DataResultImpl dr = new DataResultImpl(relation, 1, null);
					rs = dr.getResultSet();
					crdManager.registerDataResult(key, dr);
					((AQuery) cloneQuery).close();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService:  regist auto cache data result by autocachekey:" + key
								+ " data result:" + dr + " raw query id:" + baseQuery.getQueryId());
					}
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: raw query id :" + baseQuery.getQueryId()
								+ " dose not use auto cache CRD!");
					}
				}
			} catch (Exception e) {
				throw new DSException(4176, e);
			}
		}
		// Pass-1 formulas, where portion and policy are read back from the base query so that the
		// replacement keeps them. A description's where portion is read only when bit 0x40000
		// (262144) is set, and its policy only when bit 0x100000 (1048576) is set.
		if (rs != null) {
			if (baseQuery instanceof JDynamicQuery) {
				DynamicQuery dynamicQuery = (DynamicQuery) baseQuery;
				DataDescription desc = dynamicQuery.getDataDescription();
				catalog = dynamicQuery.getCatalog();
				queryName = dynamicQuery.getQueryName();
				datasource = dynamicQuery.getDataSourceName();
				rearFormulas = dynamicQuery.getPass1Formulas();
				if ((desc.getType() & 0x40000) == 262144) {
					wherePortion = desc.getWherePortionString();
				}
				if ((desc.getType() & 0x100000) == 1048576
						&& (desc.getPolicyString() != null)) {
					policy = desc.getPolicyString();
				}
			} else if (baseQuery instanceof JDemandQuery) {
				JDemandQuery demand = (JDemandQuery) baseQuery;
				catalog = demand.getCatalog();
				datasource = demand.getDataSourceName();
				queryName = demand.getQueryName();
				DataDescription desc = demand.getDataDescription();
				if (desc != null && (desc.getType() & 0x40000) == 262144) {
					wherePortion = desc.getWherePortionString();
				}
				if (desc != null && (desc.getType() & 0x100000) == 1048576
						&& (desc.getPolicyString() != null)) {
					policy = desc.getPolicyString();
				}
			} else if (baseQuery instanceof JDataSourceQuery) {
				JDataSourceQuery dataSourceQuery = (JDataSourceQuery) baseQuery;
				catalog = dataSourceQuery.getCatalog();
				datasource = dataSourceQuery.getDataSourceName();
				queryName = dataSourceQuery.getQueryName();
				policy = dataSourceQuery.getPolicy();
				rearFormulas = dataSourceQuery.getPass1Formulas();
				wherePortion = dataSourceQuery.getWherePortion();
			} else if (baseQuery instanceof JIterativeQuery) {
				return null;
			}
			// The replacement is never distinct and keeps the base query's filter, since null is
			// passed for the filter.
			cloneQuery = copyWithResultSet(baseQuery, rs, catalog, datasource, queryName, false, rearFormulas, null, wherePortion,
					policy);
			return (JDynamicQuery) cloneQuery;
		}

		return null;
	}

	/**
	 * Builds a DynamicQuery that reads from a ResultSet instead of the database, keeping the base
	 * query's id, mapping names, parameters, formulas, sorter, security context and share flag.
	 * Filters come from the filter argument when one is given, otherwise from the base query.
	 * Distinct, pass-1 formulas, where portion and policy come from the arguments. Each mapping
	 * name is bound to the first result set column with the same name, ignoring case, and a name
	 * with no such column gets no binding.
	 */
	private DynamicQuery copyWithResultSet(JRawDataQuery baseQuery, ResultSet rs, JetUUniverse catalog, String datasource, String query_name,
			boolean isDistinct, JetRptFormula[] rearFormulas, IExpression filter, String wherePortion, String policy)
			throws DSException {
		ArrayList list = new ArrayList();
		String[] mappingName = baseQuery.getMappingNames();
		MappingNameBindInfo[] binding = null;
		try {
			ResultSetMetaData metaData = rs.getMetaData();
			// Column positions are 1-based. Example: mappings [ID, NAME] over columns (name, id)
			// bind ID to 2 and NAME to 1. A metadata failure becomes DSException 4177.
			for (String mapping : mappingName) {
				int count = metaData.getColumnCount();
				for (int i = 1; i < count + 1; i++) {
					if (mapping.equalsIgnoreCase(metaData.getColumnName(i))) {
						MappingNameBindInfo bindInfo = new MappingNameBindInfo(mapping, i);
						list.add(bindInfo);
						break;
					}
				}
			}
			binding = (MappingNameBindInfo[]) list.toArray(new MappingNameBindInfo[list.size()]);
		} catch (Exception e) {
			throw new DSException(4177, e);
		}
		DynamicQuery rq = new DynamicQuery();
		// Reusing the base id lets the copy stand in for the base query wherever that id is used.
		rq.setQueryId(baseQuery.getQueryId());
		rq.setCatalog(catalog);
		rq.setManager(engine.getQueryManager());
		rq.setDataSourceName(datasource);
		if (filter != null) {
			rq.setFilters(filter);
		} else {
			rq.setFilters(baseQuery.getFilters());
		}
		rq.setJavaFormula((JavaFormula) baseQuery.getJavaFormula().clone());
		rq.setMappingNames(baseQuery.getMappingNames());
		RawDataQueryOption TempOption = new RawDataQueryOption();
		RawDataQueryOption oldOption = baseQuery.getOption();
		TempOption.setMaxRecords(oldOption.getMaxRecords());
		TempOption.setNoRecord(oldOption.isNoRecord());
		TempOption.setSingleThread(engine.getOption().isSingleThread());
		// Distinct comes from the argument rather than the old option. It is the root parameter's
		// flag for a parameter CRD copy, the computed value in cloneQuery, and false in
		// createAutoCachedQuery.
		TempOption.setDistinct(isDistinct);
		rq.setOption(TempOption);
		rq.setParameterValues(baseQuery.getParameterValues());
		rq.setPass1Formulas(rearFormulas);
		rq.setPolicy(policy);
		rq.setQueryName(query_name);
		rq.setReportFormulas(baseQuery.getReportFormulas());
		rq.setSecurityContext(baseQuery.getSecurityContext());
		rq.setShare(baseQuery.isShare());
		rq.setSorter(baseQuery.getSorter());
		rq.setSpecialFields(baseQuery.getSpecialFields());
		rq.setStringFormatCondition(((ARawDataQuery) baseQuery).getStringFormatCondition());
		rq.setWherePortion(wherePortion);
		rq.setDataDescription(DataDescription.create(rs, catalog, rq.getDataSourceName(), rq.getQueryName(), binding));
		return rq;
	}

	/**
	 * Builds the query whose auto cache key identifies a raw query's data. This is a duplicate
	 * without filters or pass-1 formulas, whose mapping names cover every field the original's
	 * mappings and filter reference. It returns null when auto cache is off or crdManager is null.
	 * It also returns null for dynamic queries needing no catalog, demand queries fed by a stream,
	 * iterative queries, and descriptions with a policy string, a supplied result set or a
	 * supplied connection.
	 */
	private JRawDataQuery createAutoCacheKeyQuery(JRawDataQuery query) throws DSException {
		JRawDataQuery cloneQuery = null;
		if (isAutoCacheEnabled() && crdManager != null) {
			JetUUniverse catalog = null;
			String datasource = null;
			String queryName = null;
			String[] mappingName = null;
			DataDescription dsc = null;

			// Duplicating leaves the original untouched. The copy drops its filters, and the names
			// the filter references are added to its mapping names below.
			cloneQuery = ((ARawDataQuery) query).duplicate();
			cloneQuery.setJavaFormula((JavaFormula) query.getJavaFormula().clone());
			cloneQuery.setFilters(null);

			if (query instanceof JDynamicQuery) {
				DynamicQuery dynamicQuery = (DynamicQuery) query;
				dsc = dynamicQuery.getDataDescription();
				if (!dsc.isNeedCatalogType()) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: dynamic query id: " + query.getQueryId() + " type:" + dsc.getType()
								+ "has not catalog and does not use auto cache!");
					}
					return null;
				}
				catalog = dynamicQuery.getCatalog();
				queryName = dynamicQuery.getQueryName();
				datasource = dynamicQuery.getDataSourceName();
				mappingName = dynamicQuery.getMappingNames();
				((DynamicQuery) cloneQuery).setPass1Formulas(null);
			} else if (query instanceof JDemandQuery) {
				JDemandQuery demand = (JDemandQuery) query;
				dsc = demand.getDataDescription();
				catalog = demand.getCatalog();
				datasource = demand.getDataSourceName();
				queryName = demand.getQueryName();
				mappingName = demand.getMappingNames();
				if (demand.hasInputStreamFactory()) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: demand query id: " + query.getQueryId()
								+ " has inputstreamFactory and does not use auto cache!");
					}
					return null;
				}
			} else if (query instanceof JDataSourceQuery) {
				JDataSourceQuery dataSourceQuery = (JDataSourceQuery) query;
				catalog = dataSourceQuery.getCatalog();
				datasource = dataSourceQuery.getDataSourceName();
				queryName = dataSourceQuery.getQueryName();
				mappingName = dataSourceQuery.getMappingNames();
				((JDataSourceQuery) cloneQuery).setPass1Formulas(null);
			} else if (query instanceof JIterativeQuery) {
				return null;
			}
			if (dsc != null) {
				if ((dsc.getType() & 0x100000) == 1048576
						&& (dsc.getPolicyString() != null)) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: demand query id: " + query.getQueryId()
								+ " has policy string(RLS) and does not use auto cache!");
					}
					return null;
				}

				if (dsc.getType() == 132864 && dsc.getResultSet() != null) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: raw query id: " + query.getQueryId()
								+ " has resultset and does not use auto cache!");
					}
					return null;
				}
				if ((dsc.getType() & 0x1000) == 4096
						&& dsc.getConnection() != null) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService: raw query id: " + query.getQueryId()
								+ " has connection and does not use auto cache!");
					}
					return null;
				}
			}

			// Widening follows the same rules as the business view path: fields stay, formulas
			// become the fields they reference, and the filter's referenced names are added, all
			// upper-cased without repeats. Example: mappings [a, F], where F uses B, with a filter
			// on C, give [A, B, C]. An empty mapping list leaves the duplicate's names as they
			// were.
			if (mappingName != null && mappingName.length > 0) {
				JetUQueriable currentQuery = catalog.getQueriableByResourceName(datasource, queryName);
				if (currentQuery == null) {
					throw new DSException(4164, new Object[] { datasource, queryName });
				}
				ArrayList list = new ArrayList();
				addParameterNames(query, mappingName, list, catalog, datasource, currentQuery);
				IExpression filter = query.getFilters();
				if(filter != null){
					String fNames[] = ExpressionToolKit.getDependentRefNames(query.getFilters(), catalog,datasource,currentQuery.getResourceName());
					if(fNames != null){
						for(String ref : fNames) {
							ref = ref.toUpperCase(); 
							if (!list.contains(ref)) {
								list.add(ref);
							}
						}
					}
				}
				String mappingNames[] = (String[]) list.toArray(new String[list.size()]);
				cloneQuery.setMappingNames(mappingNames);
			}
		}
		return cloneQuery;
	}

	/**
	 * Prepares any query on the engine. A raw query is first swapped for a CRD-backed copy or,
	 * when it is not realtime, for an auto cached copy, and an HDS query gets its registered
	 * catalog. A realtime group query is then scheduled on the timer, with its interval turned
	 * from seconds to milliseconds: a refresh interval of 30 gives 30000.
	 */
	@Override
	public void sendQuery(JQuery query) throws DSException, JRStopEngineException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService: send query id:" + query.getQueryId() + " query :" + query + " DataService:"
					+ this + " to DataService!");
		}
		JQuery cloneQuery = null;
		// The CRD copy is tried even for a realtime raw query; only the auto cache step is skipped
		// for it.
		if (query instanceof JRawDataQuery) {
			if ((cloneQuery = cloneQuery((JRawDataQuery) query)) != null) {
				query = cloneQuery;
			} else if (!((JRawDataQuery) query).isRealtimeQuery()) {
				if ((cloneQuery = createAutoCachedQuery((JRawDataQuery) query)) != null) {
					query = cloneQuery;
				}
			}

		}
		if (query instanceof JHDSQuery) {
			((JHDSQuery) query).setCatalog(catalogs.getCatalog(((JHDSQuery) query).getCatalogID()));
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService: send query :" + query.getQueryId() + " to DataEngine!");

		}
		engine.prepareQuery(new JQuery[] { query });
		if (query instanceof JGroupQuery) {
			JGroupQuery gtQuery = (JGroupQuery) query;
			if (gtQuery.isRealtimeQuery()) {
				long now = System.currentTimeMillis();
				long revelectime = gtQuery.getRefreshInterval() * 1000;

				// The task is added as a callee and also registered under the query id; the
				// registration is what lets closeQuery cancel it.
				DSTimerTask task = new DSTimerTask(gtQuery.getQueryId(), now, revelectime, engine);
				timer.addCallee(task);
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "After DataService schedule timer task : " + task);
				}
				timer.registerTask(gtQuery.getQueryId(), task);
			}
		}
	}

	/**
	 * Extracts data for the first query id through an adapter built from adapterInfo. Only raw
	 * data and component filter queries use the remaining ids, one relation each, and any other
	 * query type returns null. A realtime group query's result is released right after extraction
	 * and also on any failure. Every failure, errors included, becomes DSException 4169.
	 */
	@Override
	public DataFragment getResult(int[] querys, AdapterInfo adapterInfo) throws DSException, JRStopEngineException {
		DataFragment dataFragment = null;
		JQuery query = null;
		try {
			JDataAdapter adapter = AdapterFactory.createAdapter(adapterInfo);
			query = engine.getQuery(querys[0]);
			if (query instanceof JCrossTableQuery) {
				dataFragment = adapter.extract((CrosstabDataModel) engine.getResult((JCrossTableQuery) query), adapterInfo);
			} else if (query instanceof JGroupQuery) {
				Group group = engine.getResult(querys[0]);
				dataFragment = adapter.extract(group, adapterInfo);
				if (((JGroupQuery) query).isRealtimeQuery()) {
					engine.releaseResult(querys[0]);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "DataService release result of realtime query, group query id: " + querys[0]
								+ " system time(Date): " + new Date(System.currentTimeMillis()) + " records number in group tree=" + group.sizeOfRecords());
					}
				}
			} else if (query instanceof JComponentFilterQuery || query instanceof JRawDataQuery) {
				IRelationData[] relationData = new IRelationData[querys.length];
				for (int i = 0; i < querys.length; i++) {
					relationData[i] = engine.getRelation(querys[i]);
				}
				dataFragment = adapter.extract(relationData, adapterInfo);
			}
			return dataFragment;
		} catch (Throwable e) {
			if(query != null && (query instanceof JGroupQuery) && ((JGroupQuery) query).isRealtimeQuery()){
				engine.releaseResult(querys[0]);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "DataService release result of realtime query, group query id: " + querys[0]
							+ " system time(Date): " + new Date(System.currentTimeMillis()));
				}
			}
			throw new DSException(4169, e);
		}
	}

	/**
	 * This and the following pass-through methods hand their arguments straight to the engine,
	 * with no CRD or cache step.
	 */
	@Override
	public Group getResult(int qid) throws DSException, JRStopEngineException {
		return engine.getResult(qid);
	}

	@Override
	public CubeView createCubeView(int queryid) throws DSException, JRStopEngineException {
		return engine.createCubeView(queryid);
	}

	@Override
	public IRelationData getRelation(int qid) throws DSException, JRStopEngineException {
		return engine.getRelation(qid);
	}

	@Override
	public JQuery getQuery(int qid) throws DSException {
		return engine.getQuery(qid);
	}

	@Override
	public JDbBufferData getValueList(int[] qids, String parmName, boolean bIncludeNull) throws DSException {
		return engine.getValueList(qids, parmName, bIncludeNull);
	}

	@Override
	public String[] getUDSMappingNames(int qid) throws DSException {
		return engine.getUDSMappingNames(qid);
	}

	/**
	 * Maps a special field type to an engine value: 1 is the SQL statement as a DbChar, 2 the
	 * fetch date, 3 the fetch time, 4 the total records and 5 the total fetched records. Any other
	 * type returns null.
	 */
	@Override
	public DbValue getSpecialField(int queryId, int type) throws DSException, JRStopEngineException {
		DbValue result = null;
		switch (type) {
		case 1:
			result = new DbChar();
			result.setValue(engine.getSqlStatement(queryId));
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService:  getSqlStatement value is: " + result);
			}
			break;
		case 2:
			result = engine.getFetchData(queryId);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService:  getFetchDate value is: " + result);
			}
			break;
		case 3:
			result = engine.getFetchTime(queryId);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService:  getSqlFetchTime value is: " + result);
			}
			break;
		case 4:
			result = engine.getTotalRecords(queryId);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService:  getTotalRecords value is: " + result);
			}
			break;
		case 5:
			result = engine.getTotalFetchedRecords(queryId);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService:  getTotalFetchedRecords value is: " + result);
			}
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	public DataCacheInfo getDataCacheInfo(int queryId) throws DSException, JRStopEngineException {
		return engine.getDataCacheInfo(queryId);
	}

	@Override
	public void getEngineInfo(DataEngineInfo dataEngineInfo) {
		engine.getEngineInfo(dataEngineInfo);
	}

	@Override
	public long getIOTime(int queryId) throws DSException, JRStopEngineException {
		return engine.getIOTime(queryId);
	}

	@Override
	public String[][] getBindInfo(int query_id) throws DSException {
		return engine.getBindInfo(query_id);
	}

	/**
	 * Applies one post-processing step to a group query's group: a sort, a go-to step or a
	 * group-tree reuse flag. An unrecognised JDataInfo subclass only fetches the group.
	 */
	@Override
	public void dataProcess(JDataInfo dataInfo) throws DSException, JRStopEngineException {
		int queryId = dataInfo.getGroupQueryid();
		Group group = engine.getResult(queryId);
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService dataProcess: group query id is " + queryId);
		}
		if (dataInfo instanceof JSortInfo) {
			JSortInfo si = (JSortInfo) dataInfo;
			SortProcessor sp = new SortProcessor();
			IntKeyHashtable[] info = si.getSortInfo();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService dataProcess, sortinfo: " + info);
			}
			// With no sort info, the whole group is reset instead of sorted, and sortMem is not
			// used.
			if (info != null) {
				sp.doSort(info, group, sortMem);
			} else {
				sp.resetWholeGroup(group);
			}
		} else if (dataInfo instanceof JGoToInfo) {
			JGoToInfo gi = (JGoToInfo) dataInfo;
			GoProcessor gp = new GoProcessor();
			gp.doProcess(gi.getGoToInfo(), group, gi.getJavaFormula(), gi.isNeedReset());
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService dataProcess, gotoinfo: " + gi.getGoToInfo() + " isNeedReset:"+gi.isNeedReset());
			}
		} else if (dataInfo instanceof JGTReuseInfo) {
			JGTReuseInfo gi = (JGTReuseInfo) dataInfo;
			engine.setGTReuse(queryId, gi.isReuse());
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService dataProcess, gtReuseinfo: " + gi.isReuse());
			}
		}
	}

	/**
	 * Closes with expiry honoured; the two-argument form does the work.
	 */
	@Override
	public void closeQuery(int qid) {
		this.closeQuery(qid, false);
	}

	/**
	 * Closes a query according to its kind. HDS and group queries are closed directly, with a
	 * realtime group query's timer task cancelled first, while a raw query goes through queryKeys
	 * reference counting. For an iterative query, the iterative query itself is closed and one
	 * reference of its base id is released, but the base is not closed here. Unknown ids return at
	 * once, and DSExceptions are only logged.
	 */
	@Override
	public void closeQuery(int queryId, boolean ignoreExpire) {
		if (engine != null) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService close query id(1): " + queryId + " ignoreExpire: " + ignoreExpire
						+ " Dataservice:" + this);
			}
			try {
				AQuery query = (AQuery) engine.getQuery(queryId);
				if (query == null) {
					return;
				}
				// HDS queries skip reference counting and are closed at once.
				if ((query instanceof JHDSQuery) || (query instanceof HDSRawDataQuery)) { // hds_query
					query.close();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService close query id(2): " + queryId + " query: " + query);
					}
				} else if ((query instanceof JRawDataQuery)) {
					if (queryKeys != null) {
						boolean bClosed = false;
						if ((query instanceof JIterativeQuery)) {
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, "DataService close query id(4): " + queryId + " query: " + query
										+ " base query id:" + ((JIterativeQuery) query).getBaseId());
							}
							queryId = ((JIterativeQuery) query).getBaseId();
							query.close();
							bClosed = true;
						}
						// A non-iterative raw query is closed only when reduceReferCount returns
						// false, and ignoreExpire is passed through to that call.
						if (!queryKeys.reduceReferCount(queryId, ignoreExpire) && !bClosed) {
							query.close();
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, "DataService close query id(5): " + queryId + " query: " + query
										+ " ignoreExpire:" + ignoreExpire);
							}
						}
					}
				} else if (query instanceof JGroupQuery) {
					// A realtime group query's timer task is cancelled before the query itself is
					// closed.
					if (((JGroupQuery) query).isRealtimeQuery()) {
						timer.cancelTask(queryId);
						if (JRLog.isTrace(5)) {
							JRLog.trace(5, "DataService close realtime task, group query id:" + query.getQueryId());
						}
					}
					query.close();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService close query id(3): " + queryId + " query: " + query);
					}
				} else {
					query.close();
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "DataService close query id(3): " + queryId + " query: " + query);
					}
				}
			} catch (DSException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
	}

	/**
	 * Registers a catalog under a server key and returns the key chosen by catalogs.
	 */
	@Override
	public CatalogKey registCatalog(CatalogKey serverKey, JetUUniverse cat) {
		return catalogs.regist(serverKey, cat);
	}

	@Override
	public void unregistCatalog(CatalogKey serverKey) throws DSException {
		catalogs.unregist(serverKey);
	}

	/**
	 * Any exception from the lookup is traced and turned into a null return, unlike the internal
	 * lookups, which let it propagate.
	 */
	@Override
	public JetUUniverse getCatalog(CatalogKey serverKey) {
		JetUUniverse currentCatalog = null;
		try {
			currentCatalog = catalogs.getCatalog(serverKey);
		} catch (Exception e) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "Getcatalog and has not catalog which match with CatalogKey:" + serverKey);
			}
		}
		return currentCatalog;
	}

	@Override
	public JQueryFactory getQueryFactory() {
		return queryFactory;
	}

	/**
	 * Maps each parameter the catalog query uses to its current display values, for the type 1 CRD
	 * key. It returns null when the query uses no parameters; otherwise a missing value list
	 * throws 4179 and a parameter without a value throws 4189. Names match without case, and the
	 * key is spelled as in the value list: query parameter p matched to value list entry P is
	 * stored under P.
	 */
	private Map buildChainMap(JetUUniverse catalog, String datasource, String queryName, ParameterValueList parameterValues)
			throws DSException {
		String qParameterNames[] = ParseParametersForQueryFactory.CreateParseParametersForQuery(catalog, datasource, queryName)
				.getParameterNamesInQuery();
		Map parameterMapping = null;
		if (qParameterNames.length > 0) {
			parameterMapping = new HashMap();
			if (parameterValues == null) {
				throw new DSException(4179);
			}
			for (int num = 0; num < qParameterNames.length; ++num) {
				ParamDesc pd = null;
				ParamDesc item[] = parameterValues.getParameterDescriptions();
				String parameterName = qParameterNames[num];
				for (int j = 0; j < item.length; ++j) {
					if (qParameterNames[num].equalsIgnoreCase(item[j].getName())) {
						pd = parameterValues.getParameterDescription(item[j].getName());
						parameterName = item[j].getName();
						break;
					}
				}
				if (pd == null) {
					throw new DSException(4189, new Object[] { qParameterNames[num] });
				} else {
					String displayName[] = null;
					// A multiple-value parameter yields one display string per value, and a single
					// one yields a one-element array, both formatted with the service locale.
					if (pd.isMultipleValue()) {
						displayName = pd.getMultiDisplayValue((fArray) pd.getValue(), locale);
					} else {
						displayName = new String[1];
						displayName[0] = pd.getDisplayValue(pd.getValue(), locale);
					}
					parameterMapping.put(parameterName, displayName);
				}
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: query name: " + queryName + " has parameter:" + parameterName);
				}
			}
		}
		return parameterMapping;
	}

	/**
	 * Puts connection settings into a QueryInformation only when they differ from the catalog's
	 * JDBC connection. User and URL compare without case, the password compares with case, and a
	 * blank setting counts as unchanged. If nothing differs but properties were given, JDBC
	 * properties are compared the same way, JNDI properties always count as changed, and only a
	 * change sets the properties as configs. A catalog connection that is not JDBC leaves qi
	 * untouched.
	 */
	private void applyConnectionOverrides(JetUUniverse catalog, String datasourceName, String userName, String username, String URL,
			QueryInformation qi, Properties property) {
		JetUConnection connection = catalog.getDatabase(datasourceName).getConnection();
		if (connection != null && connection instanceof JetUJDBCConnection) {
			boolean bChanged = false;
			String driverUID = ((JetUJDBCConnection) connection).getUID().trim();
			String driverPWD = ((JetUJDBCConnection) connection).getPSWD().trim();
			String driverURL = ((JetUJDBCConnection) connection).getURL().trim();
			// bChanged can only become true after the first test, so any one differing setting is
			// enough. Example: same user with a different password gives true.
			if (userName != null && userName.trim().length() > 0) {
				bChanged = !userName.trim().equalsIgnoreCase(driverUID);
			}
			if (username != null && username.trim().length() > 0) {
				bChanged = bChanged || (!(username.trim().equals(driverPWD)));
			}
			if (URL != null && URL.trim().length() > 0) {
				bChanged = bChanged || (!(URL.equalsIgnoreCase(driverURL)));
			}
			// User, password and URL are copied together, including any that were blank or null.
			if (bChanged) { // the client changed the connection information
				qi.setUser(userName);
				qi.setPwd(username);
				qi.setJdbcUrl(URL);
			} else {
				if (property != null) {
					String connectionType = property.getProperty("jrs.catalog_connection_type");
					if (connectionType.equalsIgnoreCase("JDBC")) {
						String chartuid = property.getProperty("jrs.ds_user");
						String chartpwd = property.getProperty("jrs.ds_pswd");
						String charturl = property.getProperty("jrs.jdbc_url");
						bChanged = false;
						if (chartuid != null && chartuid.trim().length() > 0) {
							bChanged = !chartuid.trim().equalsIgnoreCase(driverUID);
						}
						if (chartpwd != null && chartpwd.trim().length() > 0) {
							bChanged = bChanged || (!(chartpwd.trim().equals(driverPWD)));
						}
						if (charturl != null && charturl.trim().length() > 0) {
							bChanged = bChanged || (!(charturl.equalsIgnoreCase(driverURL)));
						}
					} else if (connectionType.equalsIgnoreCase("JNDI")) {
						bChanged = true;
					}
					if (bChanged) {
						qi.setConfigs(property);
					}
				}
			}
		}
	}

	/**
	 * Looks up a CRD for a raw query. On a hit it returns a DynamicQuery over the cached result
	 * set in place of the query, and otherwise it returns null. The key is type 1: the catalog
	 * query name, the data source, the current parameter display values and, for a dynamic query,
	 * any changed connection settings. Dynamic queries needing no catalog, demand queries fed by a
	 * stream, data source queries with a policy, and iterative queries are ruled out before any
	 * lookup.
	 */
	private JRawDataQuery cloneQuery(JRawDataQuery baseQuery) throws DSException {
		QueryInformation queryInfo = null;
		JetUUniverse catalog = null;
		ResultSetAdapterRelationData reData = null;
		JetRptFormula[] rearFormulas = null;
		DataDescription dsc = null;
		String wherePortion = null;
		boolean isDistinct = false;
		if (baseQuery instanceof JDynamicQuery) {
			DynamicQuery dynamicQuery = (DynamicQuery) baseQuery;
			dsc = dynamicQuery.getDataDescription();
			if (!dsc.isNeedCatalogType()) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: dynamic query id: " + baseQuery.getQueryId() + " type:" + dsc.getType()
							+ "has not catalog and does not use CRD!");
				}
				return null;
			}
			if (dynamicQuery.getCatalogID() == null) {
				throw new DSException(4184, new Object[] {String.valueOf(dynamicQuery.getQueryId()), String.valueOf(dsc.getType())});
			}
			// The registered catalog is set on both the description and the query, so later reads
			// of either see the same catalog.
			catalog = catalogs.getCatalog(dynamicQuery.getCatalogID());
			dsc.setCatalog(catalog);
			dynamicQuery.setCatalog(catalog);
			Map chainMap = buildChainMap(catalog, dynamicQuery.getDataSourceName(), dynamicQuery.getQueryName(),
					dynamicQuery.getParameterValues());
			queryInfo = new QueryInformation(dynamicQuery.getCatalogID(), dynamicQuery.getQueryName(), 1,
					dynamicQuery.getDataSourceName(), chainMap, locale);

			String userName = null;
			String username = null;
			String URL = null;
			Properties property = null;
			int type = dsc.getType();
			if ((type & 0x8000) == 32768)
				userName = dsc.getUsername();
			if ((type & 0x10000) == 65536)
				username = dsc.getPassword();
			if ((type & 0x4000) == 16384)
				URL = dsc.getURL();
			if ((type & 0x200000) == 2097152)
				property = dsc.getJNDI();
			if ((userName != null && userName.trim().length() > 0) || (username != null && username.trim().length() > 0)
					|| (URL != null && URL.trim().length() > 0) || property != null) {
				applyConnectionOverrides(catalog, dynamicQuery.getDataSourceName(), userName, username, URL, queryInfo, property);
			}
			rearFormulas = dynamicQuery.getPass1Formulas();
			if ((dsc.getType() & 0x40000) == 262144) {
				wherePortion = dsc.getWherePortionString();
			}

		} else if (baseQuery instanceof JDemandQuery) {
			JDemandQuery demand = (JDemandQuery) baseQuery;
			catalog = catalogs.getCatalog(demand.getCatalogID());
			demand.setCatalog(catalog);
			if (demand.hasInputStreamFactory()) { // a stream data source does not use CRD
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: demand query id: " + baseQuery.getQueryId()
							+ " has inputstreamFactory and does not use CRD!");
				}
				return null;
			}
			dsc = demand.getDataDescription();
			if (dsc != null && (dsc.getType() & 0x40000) == 262144) {
				wherePortion = dsc.getWherePortionString();
			}
			if (dsc != null && (dsc.getType() & 0x8000) == 32768)
				dsc.getUsername();
			if (dsc != null && (dsc.getType() & 0x10000) == 65536)
				dsc.getPassword();

			Map chainMap = buildChainMap(catalog, demand.getDataSourceName(), demand.getQueryName(), demand.getParameterValues());
			queryInfo = new QueryInformation(demand.getCatalogID(), demand.getQueryName(), 1,
					demand.getDataSourceName(), chainMap, locale);
		} else if (baseQuery instanceof JDataSourceQuery) {
			// A data source query keeps its pass-1 formulas and where portion for the replacement,
			// and its policy check happens before any key is built.
			JDataSourceQuery dataSourceQuery = (JDataSourceQuery) baseQuery;
			catalog = catalogs.getCatalog(dataSourceQuery.getCatalogID());
			dataSourceQuery.setCatalog(catalog);
			if (dataSourceQuery.getPolicy() != null) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: datasource query id: " + baseQuery.getQueryId()
							+ " has policy string(RLS) and does not use CRD!");
				}
				return null;
			}
			rearFormulas = dataSourceQuery.getPass1Formulas();
			Map chainMap = buildChainMap(catalog, dataSourceQuery.getDataSourceName(), dataSourceQuery.getQueryName(),
					dataSourceQuery.getParameterValues());
			queryInfo = new QueryInformation(dataSourceQuery.getCatalogID(), dataSourceQuery.getQueryName(), 1,
					dataSourceQuery.getDataSourceName(), chainMap, locale);
			wherePortion = dataSourceQuery.getWherePortion();

		} else if (baseQuery instanceof JIterativeQuery) {
			// An iterative query never uses CRD here, but it still gets its catalog set from the
			// registry.
			JIterativeQuery iterativeQuery = (JIterativeQuery) baseQuery;
			catalog = catalogs.getCatalog(iterativeQuery.getCatalogID());
			iterativeQuery.setCatalog(catalog);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService: iterative query id: " + baseQuery.getQueryId() + " does not use CRD!");
			}
			return null;
		}
		// Any one of these description flags disqualifies the query from CRD. The same three
		// checks appear in createAutoCacheKeyQuery for auto cache and in
		// getDataResult(ParameterInfo).
		if (dsc != null) {
			if ((dsc.getType() & 0x100000) == 1048576
					&& (dsc.getPolicyString() != null)) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: demand query id: " + baseQuery.getQueryId()
							+ " has policy string(RLS) and does not use CRD!");
				}
				return null;
			}

			if (dsc.getType() == 132864 && dsc.getResultSet() != null) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: raw query id: " + baseQuery.getQueryId()
							+ " has resultset and does not use CRD!");
				}
				return null;
			}
			if ((dsc.getType() & 0x1000) == 4096
					&& dsc.getConnection() != null) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, "DataService: raw query id: " + baseQuery.getQueryId()
							+ " has connection and does not use CRD!");
				}
				return null;
			}
		}
		// Without crdManager, or for a query type that no branch above handles, nothing is looked
		// up and null is returned.
		if (queryInfo != null && crdManager != null) {
			CRDResult crdResult = crdManager.getCRDResult(queryInfo);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService(use CRD): get CRD result by queryinformation :" + queryInfo + " CRD result: "
						+ crdResult + " query id:" + baseQuery.getQueryId());
			}
			if (crdResult != null) {
				try {
					ResultSetAdapterRelationData result = (ResultSetAdapterRelationData) ((DataResultImpl) crdResult
							.generateDataResult()).getResultSet();
					crdResult.releaseDataResult();
					JetUQueriable jetQuery = catalog.getQueriableByResourceName(queryInfo.getDataSource(), queryInfo.getName());
					reData = result;
					if (jetQuery instanceof JetUQuery) {
						// The replacement is distinct only when the catalog query is distinct and
						// isDistinctNeeded finds that the mapped columns differ from the query's
						// database fields.
						if (((JetUQuery) jetQuery).getPsqlQuery().isDistinct()) {
							isDistinct = isDistinctNeeded((JetUQuery) jetQuery, baseQuery.getMappingNames());
						}
					}

				} catch (Exception e) {
					throw new DSException(4176, e);
				}
			}
		}
		// The replacement keeps the base query's filter and carries a null policy.
		if (reData != null) {
			DynamicQuery rq = copyWithResultSet(baseQuery, reData, catalog, queryInfo.getDataSource(), queryInfo.getName(),
					isDistinct, rearFormulas, null, wherePortion, null);
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService: raw query id :" + baseQuery.getQueryId() + " Distinct:" + isDistinct
						+ " use CRD!");
			}
			return rq;
		} else {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService: raw query id :" + baseQuery.getQueryId() + " does not use CRD!");
			}
		}
		return null;
	}

	/**
	 * Decides whether mapped columns need their own distinct pass by comparing their names, with
	 * case, against the query's database fields. Fewer names than fields always need it. The same
	 * number need it when any name is not a field, and more names need it when any field is
	 * missing from the names. Example with fields [A, B, C]: [A, B] is true, [A, B, C] false, [A,
	 * B, X] true, and [C, B, A, D] false.
	 */
	private boolean isDistinctNeeded(JetUQuery query, String[] mappingNames) {
		boolean isDistinct = false;
		Vector fields = query.getDBFields();
		if( mappingNames.length >= fields.size()){
			String name;
			Vector tmpFields = new Vector();
			JetUResourceEntity field;
			for (int j = 0; j < fields.size(); j++) {
				field = (JetUQueryField) fields.elementAt(j);
				name = field.getResourceName();
				tmpFields.add(name);
			}
			if(mappingNames.length == fields.size()){
				for (String mname : mappingNames) {
					if (!tmpFields.contains(mname)) {
						isDistinct = true;
						break;
					}
				}
			}else {
				Vector tmpmappingNames = new Vector();
				for (String mname : mappingNames) {
					tmpmappingNames.add(mname);
				}
				for (Iterator i = tmpFields.iterator(); i.hasNext();) {
					String element = (String) i.next();
				    if (!(tmpmappingNames.contains(element))) {
						isDistinct = true;
						break;
					}
				}

			}
		}else {
			isDistinct = true;
		}
		return isDistinct;
	}

	/**
	 * Returns the relation made distinct over the mapped columns, or null when the mapping already
	 * matches the catalog query's database fields one for one. The distinct runs with no
	 * JetUQuery, with fewer names than fields, or with equal counts and a name that is not a
	 * field. It does not run with more names than fields.
	 */
	private ResultSet distinctResultSet(JetUQuery query, IRelationData reData, String[] mappingNames) throws Exception {
		ResultSetAdapterRelationData distinctResult = null;
		boolean isDistinct = true;
		if (query != null) {
			Vector fields = query.getDBFields();
			isDistinct = mappingNames.length < fields.size() ? true : false;
			if (mappingNames.length == fields.size()) {
				String name;
				ArrayList tmpFields = new ArrayList();
				JetUResourceEntity field;
				for (int j = 0; j < fields.size(); j++) {
					field = (JetUQueryField) fields.elementAt(j);
					name = field.getResourceName();
					tmpFields.add(name);
				}

				for (String mname : mappingNames) {
					if (!tmpFields.contains(mname)) {
						isDistinct = true;
						break;
					}
				}
			}
		}
		if (isDistinct) {
			JRelationMetaData md = reData.getMetaData();
			ArrayList attsList = new ArrayList();
			for (String mname : mappingNames) {
				// A mapping name that the relation lacks is left out of the distinct columns, so
				// an empty attribute list is possible.
				int col = md.findColumn(mname);
				if(col != -1){
					attsList.add(md.getAttribute(col));
				}
			}
			long start = 0;
			long end = 0;
			if (JRLog.isTrace(5)) {
				start = System.nanoTime();
				JRLog.trace(5, "DataService(distinct): start nanotime:" + start);
			}
			IRelationData r = RelationToolkits.distinct(reData,
					new RelationMetaData((JAttribute[]) attsList.toArray(new JAttribute[attsList.size()])));
			if (JRLog.isTrace(5)) {
				end = System.nanoTime();
				JRLog.trace(5, "DataService(distinct): end nanotime: " + end + " distinct elapse time(ms): "
						+ (end - start) / 1000000);
			}
			distinctResult = new ResultSetAdapterRelationData(r);
		}
		return distinctResult;
	}

	/**
	 * Returns true as soon as one non-null thread in the array is alive.
	 */
	boolean hasAliveThread(Thread[] threads) {
		boolean result = false;
		for (Thread t : threads)
			if (t != null && t.isAlive()) {
				result = true;
				break;
			}
		return result;
	}

	/**
	 * Finalization runs the same clear, so a service dropped without clear still waits for and
	 * stops engine threads and closes the engine.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Dataservice finalize:" + this);
		}
		clear();
	}

	/**
	 * Shuts the service down. It waits up to timeOut for the engine's working threads and stops
	 * any still alive. It then closes and nulls the engine, catalogs and query keys, and clears
	 * the timer. The null checks make a second call skip those three, while the timer is cleared
	 * again.
	 */
	@Override
	public void clear() throws DSException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Dataservice clear:" + this);
		}
		if (engine != null) {
			try {
				Thread[] workingThreads = engine.getAllThreads();
				// timeOut is split into 500 ms polls, so 600000 gives 1200. wait releases this
				// object's monitor between polls, so the synchronized auto cache accessors can
				// still run, and a timeOut under 500 gives zero polls and no wait.
				int check_time_out_time = timeOut / 500, waite_time = 0;
				synchronized (this) {
					while (waite_time < check_time_out_time && hasAliveThread(workingThreads)) {
						try {
							this.wait(500);
							waite_time++;
						} catch (Throwable t) {
							if (JRLog.isError(2)) {
								JRLog.error(2, t);
							}
						}
					}
				}// wait for the working threads, then stop those still alive after the time out
				// Threads still alive after the wait are stopped with Thread.stop, and any failure
				// while waiting or stopping is only logged.
				if (workingThreads != null && workingThreads.length > 0) {
					for (int i = 0; i < workingThreads.length; i++) {
						if (workingThreads[i] != null && workingThreads[i].isAlive())
							workingThreads[i].stop();
					}
				}
			} catch (Throwable t) {
				if (JRLog.isError(2)) {
					JRLog.error(2, t);
				}
			}
			// The engine is closed even if waiting or stopping failed, and nulling the field turns
			// later closeQuery calls into no-ops.
			engine.close();
			engine = null;
		}
		if (catalogs != null) {
			catalogs.clear();
			catalogs = null;
		}
		if (queryKeys != null) {
			queryKeys.close();
			queryKeys = null;
		}
		if (timer != null) {
			timer.clear();
		}
	}

	/**
	 * Each call returns a new channel with the next id from the lazily created manager. The
	 * channel is registered only when buildFilter first sees it.
	 */
	@Override
	public JDataChannel createDataChannel() {
		if (null == channelManager) {
			channelManager = new DataChannelManager();
		}
		DataChannelImpl dc = new DataChannelImpl(channelManager.nextId());
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService:  createDataChannel, channelId: " + dc.getChannelId());
		}
		return dc;
	}

	/**
	 * compare old and new data channel, and return status. The status is following: -1: update--can't reuse old original data, and create a new one
	 *         and replace the old one. 0: reuse--can use old original data. 1: append: only need append new original data
	 */
	private Hashtable compareChannels(JDataChannel newChannel, JDataChannel oldChannel, boolean isNeedExtendData) throws DSException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DataService:  compareDataChannel, new channel id is " + newChannel.getChannelId()
					+ " current channel id is " + oldChannel.getChannelId());
		}
		Hashtable status = new Hashtable();
		int[] newQueryIdsTemp = newChannel.getComponetQueryIds();
		int[] oldQueryIds = oldChannel.getComponetQueryIds();
		// A new channel with fewer queries than the old one always means update, status -1; with
		// the same number or more, the per-query checks follow.
		if (newQueryIdsTemp.length < oldQueryIds.length) {
			status.put(new Integer(0), new Integer(-1));
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "DataService:  compareDataChannel return Update,  new query id nubmer is "
						+ newQueryIdsTemp.length + "  current query id number is " + oldQueryIds.length);
			}
			return status;
		}
		// 1. compare query ids and their dhtml filters
		ArrayList newQueryIdArray = new ArrayList();
		ArrayList newQueryIdIndex = new ArrayList();
		for (int i = 0; i < newQueryIdsTemp.length; i++) {
			newQueryIdArray.add(Integer.valueOf(newQueryIdsTemp[i]));
			newQueryIdIndex.add(Integer.valueOf(i));
		}
		IExpression[] newDhtmlFlt = newChannel.getDhtmlFilters();
		IExpression[] oldDhtmlFlt = oldChannel.getDhtmlFilters();
		int index;
		// Each old query id must appear in the new list, at the first match found by indexOf, with
		// an equal filter at the matching positions; otherwise the status is update.
		for (int i = 0; i < oldQueryIds.length; i++) {
			index = newQueryIdArray.indexOf(Integer.valueOf(oldQueryIds[i]));
			if (index == -1) {
				status.put(new Integer(0), new Integer(-1));
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"DataService:  compareDataChannel return update, new query id is not curren query id. Currnet query id "
									+ oldQueryIds[i] + " new query ids are " + newQueryIdArray);
				}
				break;
			} else {
				// Passing an Integer selects ArrayList.remove(Object), so the entry equal to index
				// is removed, not the element at that position. Example: new ids [5, 7, 9] and old
				// [7] remove 1, leaving positions [0, 2].
				newQueryIdIndex.remove(new Integer(index));
				if (!ExpressionToolKit.equals(newDhtmlFlt[index], oldDhtmlFlt[i])) {
					status.put(new Integer(0), new Integer(-1));
					if (JRLog.isTrace(6)) {
						JRLog.trace(6,
								"DataService:  compareDataChannel return update, dhtmlfilter is not same,return update status.new dhtmlfilter is "
										+ newDhtmlFlt[index] + " current dhtml filter is " + oldDhtmlFlt[i]);
					}
					break;
				}
			}
		}
		if (status.size() == 0) { // query ids and dhtmlfilters are same
			// Every new column must exist among the old ones, ignoring case, while extra old
			// columns are allowed; a missing one means update.
			String[] newColumns = newChannel.getColums();
			String[] oldColumns = oldChannel.getColums();
			for (String nc : newColumns) {
				boolean b = false;
				for (String oc : oldColumns) {
					if (nc.equalsIgnoreCase(oc)) {
						b = true;
						break;
					}
				}
				if (!b) {
					status.put(new Integer(0), new Integer(-1));
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "DataService:  compareDataChannel return update, can not find new column " + nc);
					}
					break;
				}
			}
			if (status.size() == 0) { // columns are same
				// Leftover positions mean append, status 1, with original data built for those new
				// queries only and stored under key 1; with none left the status is reuse, 0. In
				// the [5, 7, 9] example, data is built for ids 5 and 9.
				if (newQueryIdIndex.size() > 0) { // add new query
					OnScreenFilterOriginalData[] data = new OnScreenFilterOriginalData[newQueryIdIndex.size()];
					int dataIndex = 0;
					ParameterValueList pvList = null;
					IRelationData relation = null;
					int j = 0;
					for (Iterator it = newQueryIdIndex.iterator(); it.hasNext();) {
						j = (Integer) it.next();
						try {
							// A query that is neither a filter nor a raw data query inherits the
							// parameter values of the previous query in this loop.
							pvList = parameterValuesOf(engine.getQuery(newQueryIdsTemp[j]), pvList);
							if (isNeedExtendData) {
								relation = getExtendedRelation(newQueryIdsTemp[j], newColumns);
							} else {
								relation = engine.getRelation(newQueryIdsTemp[j]);
							}
							data[dataIndex++] = new OnScreenFilterOriginalData(relation, newDhtmlFlt[j], pvList);
						} catch (Exception e) {
							throw new DSException(4185, e);
						}
					}
					status.put(new Integer(0), new Integer(1));
					status.put(new Integer(1), data);
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "DataService:  compareDataChannel return append!");
					}
				} else {
					status.put(new Integer(0), new Integer(0));
					if (JRLog.isTrace(6)) {
						JRLog.trace(6, "DataService:  compareDataChannel return reuse!");
					}
				}
			}
		}
		return status;
	}

	/**
	 * Returns the query's relation widened with any requested columns it lacks. Missing columns
	 * are taken from the record layout of the innermost raw query, reached through a filter and
	 * then an iterative base, and are appended after the relation's own columns. A column absent
	 * there too throws 4262. With no missing column, the relation comes back unchanged.
	 */
	private IRelationData getExtendedRelation(int queryId, String[] queryColumnNames) throws DSException, JRStopEngineException {
		ArrayList extendedColumnNames = new ArrayList();
		IRelationData data = engine.getRelation(queryId);
		JRelationMetaData md = data.getMetaData();
		IRelationData newData = data;

		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.nanoTime();
			JRLog.trace(6, "DataService: " + " getExtendRelationData start time(ms):" + (start/1000000));
		}
		// Example: relation columns [A, B] and requested [A, C] leave [C] to add, so the new
		// layout is [A, B, C].
		for (String s : queryColumnNames) {
			if (md.findColumn(s) == -1) {
				extendedColumnNames.add(s);
			}
		}
		// need add column to data
		if (extendedColumnNames.size() > 0) {
			DbColDesc[] oriDesc = MetaDataTool.getCols(md);
			int baseQueryId = -1;
			ArrayList arrayDesc = new ArrayList();
			JQuery jq = engine.getQuery(queryId);
			if (jq instanceof JComponentFilterQuery) {
				baseQueryId = ((JComponentFilterQuery) jq).getBaseId();
				jq = engine.getQuery(baseQueryId);
			}
			if (jq instanceof JIterativeQuery) {
				baseQueryId = ((JIterativeQuery) jq).getBaseId();
			}
			/* get  special column descriptions from RecordModelInfo */
			RecordModelInfo rmi = engine.getRecordModelInfo(baseQueryId);
			String colName;
			int colIndex;
			for (Iterator it = extendedColumnNames.iterator(); it.hasNext();) {
				colName = (String) it.next();
				colIndex = rmi.indexOfCell(colName);
				if (colIndex == -1) {
					throw new DSException(4262, new Object[] { colName, Integer.valueOf(baseQueryId) });
				}
				arrayDesc.add(rmi.getColDesc(colIndex));
			}
			DbColDesc[] newDescs = new DbColDesc[oriDesc.length + arrayDesc.size()];
			System.arraycopy(oriDesc, 0, newDescs, 0, oriDesc.length);
			for (int i = oriDesc.length, j = 0; i < newDescs.length; i++, j++) {
				newDescs[i] = (DbColDesc) arrayDesc.get(j);
			}

			/* Create RecordModelInfo object */
			RecordModelInfo newDataMI = new RecordModelInfo(newDescs);
			DbBufferDataImpl extendedResult = new DbBufferDataImpl(newDataMI, 0, 0);
			JDbBufferCursor extendedCursor = extendedResult.createCursor();
			JRecord extendedRec = extendedCursor.createRecord();

			// The cursor is built over the query's relation together with the base query's
			// relation. refreshAll fills extendedRec for each position before it is appended, so
			// row order is kept.
			JDbBufferCursor oriCursor = new DbBufferDataRefAdapterRelation(data, false, new DbValue[0],
					engine.getRelation(baseQueryId)).createCursor();
			DbBufferRecordRefAdapt refAdapt = (DbBufferRecordRefAdapt) oriCursor.createRecord();
			while (oriCursor.next()) {
				refAdapt.refreshAll(extendedRec, oriCursor.getPosition());
				extendedResult.addRecord(extendedRec);
			}
			extendedResult.finish();
			newData = extendedResult.getRd();
		}

		if (JRLog.isTrace(6)) {
			long end = System.nanoTime();
			JRLog.trace(6, "DataService: " + " getExtendRelationData elapse time(ms):" + ((end - start) / 1000000));
		}
		return newData;
	}

	/**
	 * Builds on-screen filter data for every query of a channel, pairing each position with its
	 * filter expression. Any failure becomes DSException 4185.
	 */
	private OnScreenFilterOriginalData[] buildOriginalData(JDataChannel dataChannel, boolean isNeedExtendData) throws DSException {
		int len = dataChannel.getComponetQueryIds().length;
		OnScreenFilterOriginalData[] ofd = new OnScreenFilterOriginalData[len];
		int[] queryIds = dataChannel.getComponetQueryIds();
		IExpression[] dhtmlFlt = dataChannel.getDhtmlFilters();
		JQuery jq = null;
		ParameterValueList pvList = null;
		IRelationData relation = null;
		try {
			for (int i = 0; i < len; i++) {
				jq = engine.getQuery(queryIds[i]);
				pvList = parameterValuesOf(jq, pvList);
				if (isNeedExtendData) {
					relation = getExtendedRelation(queryIds[i], dataChannel.getColums());
				} else {
					relation = engine.getRelation(queryIds[i]);
				}
				ofd[i] = new OnScreenFilterOriginalData(relation, dhtmlFlt[i], pvList);
			}
		} catch (Exception e) {
			throw new DSException(4185, e);
		}
		return ofd;
	}

	/** The parameter values of a filter or raw data query; for any other query, otherwise. */
	private static ParameterValueList parameterValuesOf(JQuery jq, ParameterValueList otherwise) throws DSException {
		if (jq instanceof JComponentFilterQuery) {
			return ((JComponentFilterQuery) jq).getParameterValues();
		} else if (jq instanceof JRawDataQuery) {
			return ((JRawDataQuery) jq).getParameterValues();
		}
		return otherwise;
	}

	/**
	 * Works on a deep copy of the channel, so the stored channel is that copy, and returns
	 * whatever the channel's filter reports for its on-screen filter with no parameters and no
	 * special formulas.
	 */
	@Override
	public boolean isEmpty(JDataChannel dc) throws DSException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService:  isEmpty datachannel: " + dc);
		}
		return buildFilter(dc.deepDup(), false).filter(dc.getOnScreenFlt(), ParameterValueList.NULL_ParameterList,
				new Hashtable());
	}

	/**
	 * Keeps one registered channel and one OnScreenFilter per channel id and brings them up to
	 * date with the given channel. A new id is registered and gets a fresh filter. A known id is
	 * compared through compareChannels: update or append replaces the stored channel before the
	 * filter is rebuilt or extended, while reuse leaves both as they are. A channel without query
	 * ids throws 4252.
	 */
	private OnScreenFilter buildFilter(JDataChannel newDataChannel, boolean isNeedExtendData) throws DSException {
		if (newDataChannel.getComponetQueryIds() == null) {
			throw new DSException(4252, new Object[] { new Integer(newDataChannel.getChannelId()) });
		}
		int curDataChannelId = newDataChannel.getChannelId();
		JDataChannel curChannel = channelManager.getChannel(curDataChannelId);
		int status = 0;
		OnScreenFilterOriginalData[] updateOfd = null;
		// 1. check DataChannel
		if (curChannel != null) { // id is exist
			Hashtable htStatus = compareChannels(newDataChannel, curChannel, isNeedExtendData);
			status = ((Integer) htStatus.get(new Integer(0))).intValue();
			if (status == 1) {
				updateOfd = (OnScreenFilterOriginalData[]) htStatus.get(new Integer(1));
			}
			// update DataChannel
			if (status == -1 || status == 1) {
				channelManager.putChannel(curDataChannelId, newDataChannel);
			}
		} else { // add new DataChannel
			channelManager.putChannel(curDataChannelId, newDataChannel);
		}

		// A known id without a filter gets a fresh one whatever the status, so the status matters
		// only once a filter exists.
		OnScreenFilter of = channelManager.getOnScreenFilter(curDataChannelId);
		// 2. not create OnScreenFilter
		if (of == null) {
			of = new OnScreenFilter();
			of.setOriginalData(buildOriginalData(newDataChannel, isNeedExtendData), newDataChannel.getColums());
			channelManager.putOnScreenFilter(curDataChannelId, of);
		}// 3. update OnScreenFilter one to many
		else if (status == -1) {
			of.setOriginalData(buildOriginalData(newDataChannel,isNeedExtendData), newDataChannel.getColums());
		}// 4. append OnScreenFilter many to many
		else if (status == 1) {
			of.appendOriginalData(updateOfd);
		} // 5. reuse directly
		return of;
	}

	/**
	 * The value list is built first and then extracted through the adapter, and any adapter
	 * failure, errors included, becomes DSException 4169.
	 */
	@Override
	public DataFragment getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull, boolean ext, AdapterInfo adInfo) throws DSException{
		JDbBufferData dbBData = getFCValueList(infoArray, columnName, includeNull, ext);
		DataFragment df = null;
		try {
			JDataAdapter adapter = AdapterFactory.createAdapter(adInfo);
			df = adapter.extract(dbBData, adInfo);
		} catch (Throwable e) {
			throw new DSException(4169, e);
		}
		return df;
	}
	
	/**
	 * Same as the variant above, with column extension left off.
	 */
	@Override
	public DataFragment getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull, AdapterInfo adInfo)
			throws DSException {
		JDbBufferData dbBData = getFCValueList(infoArray, columnName, includeNull);
		DataFragment df = null;
		try {
			JDataAdapter adapter = AdapterFactory.createAdapter(adInfo);
			df = adapter.extract(dbBData, adInfo);
		} catch (Throwable e) {
			throw new DSException(4169, e);
		}
		return df;
	}

	/**
	 * Column extension defaults to off.
	 */
	@Override
	public JDbBufferData getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull) throws DSException {
		return getFCValueList(infoArray, columnName, includeNull, false);
	}

	/**
	 * Builds a filter-control value list. For each control, each of its channels is deep-copied,
	 * run through its cached on-screen filter with the control's special formulas, and asked for
	 * the available values of the control's columns. ValueListTool then merges all controls into
	 * the list for columnName, and any failure while filtering becomes DSException 4185.
	 */
	@Override
	public JDbBufferData getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull, boolean isNeedExtendData) throws DSException {
		JDataChannel[] dataChannelArray = null;
		String[] columnNames = null;
		SpecFormulaInfo[] specFmlInfo = null;
		IRelationData[] relationDataArray = null;
		JDataChannel[] tmpDataChannels = null;
		JDbBufferData dbBData = null;
		Hashtable specFormulas;
		FilterCtrlObj[] dataArray = new FilterCtrlObj[infoArray.length];
		long dbstart = 0;
		long dbend = 0;
		long start = 0,end = 0;
		if (JRLog.isTrace(6)) {
			dbstart = System.nanoTime();
			JRLog.trace(6, "DataService:  getFCValueList, start time(ms): " + dbstart/1000000 + " mappingName: " +columnName+ " bIncludeNull: "+ includeNull + " checkCols: " + isNeedExtendData);
		}
		for (int i = 0; i < infoArray.length; i++) {
			dataChannelArray = infoArray[i].getDataChannel();
			columnNames = infoArray[i].getColumnName();
			specFmlInfo = infoArray[i].getSpecFmlInfo();	
			specFormulas = new Hashtable();
			
			// specFmlInfo is read at the same indexes as columnNames, so it must hold at least as
			// many entries; null entries are skipped.
			if(specFmlInfo != null && specFmlInfo.length > 0){
				// associate each column name with its special formula info
				for(int j = 0; j < columnNames.length; j++){
					if(specFmlInfo[j] != null){
						specFormulas.put(columnNames[j],specFmlInfo[j]);
					}
				}
			}
			
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService:  getFCValueList, JFilterCtrlInfo[" + i + "]: " + infoArray[i]);
			}
			relationDataArray = new IRelationData[dataChannelArray.length];
			tmpDataChannels = new JDataChannel[dataChannelArray.length];
			try {
				OnScreenFilter of = null;
				for (int j = 0; j < dataChannelArray.length; j++) {
					//Deep duplicate JDataChannel
					tmpDataChannels[j] = dataChannelArray[j].deepDup();
					// The copy, not the caller's channel, is what buildFilter may store under the
					// channel id.
					of = buildFilter(tmpDataChannels[j], isNeedExtendData);
					if (JRLog.isTrace(6)) {
						start = System.nanoTime();
					}
					of.filter(tmpDataChannels[j].getOnScreenFlt(), ParameterValueList.NULL_ParameterList, specFormulas);
					relationDataArray[j] = of.getAvailableValues(columnNames, includeNull);
					if (JRLog.isTrace(6)) {
						end = System.nanoTime();
						JRLog.trace(6, "DataService:  getFCValueList, OnScreenFilter[" + j + "] elapsed time(ms): " + (end - start)/1000000 );
					}
					of = null;
				}
				// One FilterCtrlObj per control pairs its per-channel relations with its column
				// names.
				dataArray[i] = new FilterCtrlObj(relationDataArray, columnNames);
			} catch (Exception e) {
				throw new DSException(4185, e);
			}
		}
		start = 0;
		end = 0;
		if (JRLog.isTrace(6)) {
			start = System.nanoTime();
			JRLog.trace(6, "DataService: ValueListTool start time(ms): " + start/1000000);
		}
		dbBData = ValueListTool.getFilterCtrlValLst(dataArray, columnName, includeNull);
		if (JRLog.isTrace(6)) {
			end = System.nanoTime();
			dbend = end;
			JRLog.trace(6, "DataService:  getFCValueList, end time(ms): " + end/1000000 + " elapsed time(ms): "+ 
					((dbend - dbstart)/1000000) + " ValueListTool elapsed time(ms): " + (end - start)/1000000);
		}
		return dbBData;
	}

	/**
	 * Single-column variant: each channel's available values for columnName are gathered without
	 * special formulas or column extension and then merged by getOnScreenFltValLst.
	 */
	@Override
	public JDbBufferData getFCValueList(JDataChannel[] dataChannelArray, String columnName, boolean includeNull) throws DSException {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService:  getFCValueList, column: " + columnName + " bIncludeNull: " + includeNull);
			for(JDataChannel dc : dataChannelArray){
				JRLog.trace(5, "DataService:  getFCValueList, JDataChannel: " + dc);
			}
		}
		long s = 0;
		long e = 0;
		if (JRLog.isTrace(6)) {
			s = System.nanoTime();
			JRLog.trace(6, "DataService:  getFCValueList, start time(ms): " + s/1000000);
		}
		IRelationData[] relationDataArray = null;
		JDataChannel[] tmpDataChannels = null;
		JDbBufferData dbBData = null;
		relationDataArray = new IRelationData[dataChannelArray.length];
		tmpDataChannels = new JDataChannel[dataChannelArray.length];
		try {
			OnScreenFilter of = null;
			long filterStart = 0;
			for (int i = 0; i < dataChannelArray.length; i++) {
				//Deep duplicate JDataChannel
				tmpDataChannels[i] = dataChannelArray[i].deepDup();
				of = buildFilter(tmpDataChannels[i], false);
				if (JRLog.isTrace(6)){
					filterStart = System.nanoTime();
				}
				of.filter(tmpDataChannels[i].getOnScreenFlt(), ParameterValueList.NULL_ParameterList, new Hashtable());
				relationDataArray[i] = of.getAvailableValues(new String[] {columnName}, includeNull);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "DataService:  getFCValueList, OnScreenFilter elapsed time(ms): " + (System.nanoTime() - filterStart)/1000000);
				}
				of = null;
			}
		} catch (Exception ex) {
			throw new DSException(4185, ex);
		}
		dbBData = ValueListTool.getOnScreenFltValLst(relationDataArray, columnName, includeNull);
		if (JRLog.isTrace(6)){
			e = System.nanoTime();
			JRLog.trace(6, "DataService:  getFCValueList, end time(ms): " + e/1000000 + " elapsed time(ms): " + (e - s)/1000000);
		}
		return dbBData;
	}

	/**
	 * Builds a NOT IN condition on columnName whose list holds each entry of al as a string
	 * constant, so al must hold only Strings. Factory failures become DSException 4185.
	 */
	private IExpression buildNotInExpression(String columnName, ArrayList al) throws DSException {
		IExpression condition = null;
		try {
			IExpressionFactory ef = ExpressionFactoryCreator.getIExpressionFactory();
			IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
			IReference ref = ef.createReference(columnName);
			IVariableList vl = ef.createVariableList("ForUnavailableList");
			for (Iterator iter = al.iterator(); iter.hasNext();) {
				vl.addConstant(ef.createConstant((String) iter.next()));
			}
			condition = ef.createBinaryConditionExp(of.createNotInOp(), ref, vl);
		} catch (Exception e) {
			throw new DSException(4185, e);
		}
		return condition;
	}

	/**
	 * Same wrapping as the other adapter variants: the list is built first, then extracted, and
	 * any failure becomes 4169.
	 */
	@Override
	public DataFragment getFCValueList(JDataChannel[] dataChannelArray, String columnName, boolean includeNull, AdapterInfo adInfo)
			throws DSException {
		JDbBufferData dbBData = getFCValueList(dataChannelArray, columnName, includeNull);
		DataFragment df = null;
		try {
			JDataAdapter adapter = AdapterFactory.createAdapter(adInfo);
			df = adapter.extract(dbBData, adInfo);
		} catch (Throwable ex) {
			throw new DSException(4169, ex);
		}
		return df;
	}

	/**
	 * Clears the channel's OnScreenFilter when one exists and then has the manager drop the id.
	 */
	@Override
	public void destroy(JDataChannel dc) {
		int id = dc.getChannelId();
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "DataService:  destroy data channel id: " + id);
		}
		OnScreenFilter of = channelManager.getOnScreenFilter(id);
		if (of != null) {
			of.clear();
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "DataService:  clear OnScreenFilter: " + of);
			}
		}
		channelManager.destroy(id);
	}
}
