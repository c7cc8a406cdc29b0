/*
 * Defines the data service contract. Queries are built through getQueryFactory, submitted with
 * sendQuery or sendRawDataQuery, read back by id through getResult, getDataResult, getRelation or
 * createCubeView, and released with closeQuery. Catalogs are registered under a CatalogKey and
 * later looked up or unregistered with a key. Filter-control value lists come either from data
 * channels made by createDataChannel or from JFilterCtrlInfo bundles of channels and columns.
 */
package jet.dataservice.api;

import com.mirevo.api.crd.DataResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.IRelationData;

import java.io.IOException;
import java.sql.ResultSet;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.dataservice.api.adapter.DataFragment;
import jet.exception.InvalidParameterException;
import jet.universe.JetUUniverse;
import jet.util.DataEngineInfo;

public abstract interface JDataService {
	/**
	 * These are five distinct int codes, 1 through 5; getSpecialField takes an int type next to a
	 * query id, though the interface itself does not tie the two together.
	 */
	public static final int SF_SQLSTMT = 1;
	public static final int SF_FETCHDATE = 2;
	public static final int SF_FETCHTIME = 3;
	public static final int SF_TOTALRECORDS = 4;
	public static final int SF_TOTALFETCHEDRECORDS = 5;

	/**
	 * A raw-data query travels with a ShareInfo, whose equals and hashCode compare user, session,
	 * report, bv, data source, query name and catalog key.
	 */
	public abstract void sendRawDataQuery(ShareInfo shareInfo, JRawDataQuery query) throws DSException, JRStopEngineException;

	public abstract void sendQuery(JQuery query) throws DSException, JRStopEngineException;

	/**
	 * One overload reads several query ids through an AdapterInfo and returns a DataFragment; the
	 * other returns a Group for a single id.
	 */
	public abstract DataFragment getResult(int[] querys, AdapterInfo adapterInfo) throws DSException, JRStopEngineException;

	public abstract Group getResult(int qid) throws DSException, JRStopEngineException;

	/**
	 * By query id or by ParameterInfo, getDataResult returns a JDBC ResultSet. A QueryInformation
	 * instead yields a DataResult and may also raise IOException or InvalidParameterException.
	 */
	public abstract ResultSet getDataResult(int queryId) throws DSException, JRStopEngineException;

	public abstract DataResult getDataResult(QueryInformation queryInfo) throws DSException, JRStopEngineException, IOException, InvalidParameterException;

	public abstract ResultSet getDataResult(ParameterInfo pi) throws ConditionException, DSException, IOException, JRStopEngineException;

	public abstract IRelationData getRelation(int qid) throws DSException, JRStopEngineException;

	public abstract CubeView createCubeView(int queryid) throws DSException, JRStopEngineException;

	public abstract JQuery getQuery(int qid) throws DSException;

	public abstract String[] getUDSMappingNames(int qid) throws DSException;

	public abstract long getIOTime(int queryId) throws DSException, JRStopEngineException;

	public abstract String[][] getBindInfo(int query_id) throws DSException;

	public abstract void getEngineInfo(DataEngineInfo dataEngineInfo);

	public abstract DataCacheInfo getDataCacheInfo(int queryId) throws DSException, JRStopEngineException;

	/**
	 * The second overload adds an ignoreExpire flag; neither declares a checked exception.
	 */
	public abstract void closeQuery(int qid);

	public abstract void closeQuery(int queryId, boolean ignoreExpire);

	/**
	 * registCatalog returns a CatalogKey; getCatalog and unregistCatalog take a key to reach the
	 * universe again.
	 */
	public abstract CatalogKey registCatalog(CatalogKey serverKey, JetUUniverse cat);

	public abstract void unregistCatalog(CatalogKey serverKey) throws DSException;

	public abstract JetUUniverse getCatalog(CatalogKey serverKey);

	public abstract JQueryFactory getQueryFactory();

	public abstract DetailBVDataInfo getDetailDataResult(GoDetailInfo goDetailInfo) throws DSException, JRStopEngineException;

	public abstract void dataProcess(JDataInfo dataInfo) throws DSException, JRStopEngineException;

	public abstract JDbBufferData getValueList(int[] qids, String parmName, boolean bIncludeNull) throws DSException;

	public abstract DbValue getSpecialField(int queryId, int type) throws DSException, JRStopEngineException;

	public abstract void setEnableAutoCache(boolean b);

	public abstract void clear() throws DSException;

	public abstract JDataChannel createDataChannel();

	/**
	 * isEmpty and destroy take a JDataChannel, such as one returned by createDataChannel.
	 */
	public abstract boolean isEmpty(JDataChannel dc) throws DSException;

	/**
	 * Overloads that take an AdapterInfo return a DataFragment, and the rest return JDbBufferData.
	 * Input is either raw channels or JFilterCtrlInfo, whose constructor rejects a null channel
	 * array and null column names.
	 */
	public abstract JDbBufferData getFCValueList(JDataChannel[] dataChannelArray, String columnName, boolean includeNull) throws DSException;

	public abstract DataFragment getFCValueList(JDataChannel[] dataChannelArray, String columnName, boolean includeNull, AdapterInfo adInfo) throws DSException;

	public abstract JDbBufferData getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull) throws DSException;

	public abstract DataFragment getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull, AdapterInfo adInfo)
	throws DSException;

	public abstract JDbBufferData getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull, boolean isNeedExtendData)
	throws DSException;

	public abstract DataFragment getFCValueList(JFilterCtrlInfo[] infoArray, String columnName, boolean includeNull, boolean ext, AdapterInfo adInfo)
	throws DSException;

	public abstract void destroy(JDataChannel dc);
}
