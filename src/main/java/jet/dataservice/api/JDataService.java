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

/**
 * Entry point for sending queries, fetching results and managing catalogs and data channels.
 */
public abstract interface JDataService {
	/**
	 * Codes 1 to 5 name the special fields that getSpecialField can be asked for.
	 */
	public static final int SF_SQLSTMT = 1;
	public static final int SF_FETCHDATE = 2;
	public static final int SF_FETCHTIME = 3;
	public static final int SF_TOTALRECORDS = 4;
	public static final int SF_TOTALFETCHEDRECORDS = 5;

	public abstract void sendRawDataQuery(ShareInfo paramShareInfo, JRawDataQuery paramJRawDataQuery) throws DSException, JRStopEngineException;

	/**
	 * Queries are sent first; the int-keyed getResult, getRelation and closeQuery calls then refer
	 * to a query by that int.
	 */
	public abstract void sendQuery(JQuery paramJQuery) throws DSException, JRStopEngineException;

	/**
	 * Returns the results for several ids in one DataFragment, in the form the AdapterInfo
	 * describes.
	 */
	public abstract DataFragment getResult(int[] paramArrayOfInt, AdapterInfo paramAdapterInfo) throws DSException, JRStopEngineException;

	public abstract Group getResult(int paramInt) throws DSException, JRStopEngineException;

	public abstract ResultSet getDataResult(int paramInt) throws DSException, JRStopEngineException;

	public abstract DataResult getDataResult(QueryInformation paramQueryInformation) throws DSException, JRStopEngineException, IOException, InvalidParameterException;

	public abstract ResultSet getDataResult(ParameterInfo paramParameterInfo) throws ConditionException, DSException, IOException, JRStopEngineException;

	public abstract IRelationData getRelation(int paramInt) throws DSException, JRStopEngineException;

	public abstract CubeView createCubeView(int paramInt) throws DSException, JRStopEngineException;

	public abstract JQuery getQuery(int paramInt) throws DSException;

	public abstract String[] getUDSMappingNames(int paramInt) throws DSException;

	public abstract long getIOTime(int paramInt) throws DSException, JRStopEngineException;

	public abstract String[][] getBindInfo(int paramInt) throws DSException;

	public abstract void getEngineInfo(DataEngineInfo paramDataEngineInfo);

	public abstract DataCacheInfo getDataCacheInfo(int paramInt) throws DSException, JRStopEngineException;

	/**
	 * Closing a query ends its int id; later lookups with that id are not covered by this
	 * contract.
	 */
	public abstract void closeQuery(int paramInt);

	public abstract void closeQuery(int paramInt, boolean paramBoolean);

	/**
	 * Returns a CatalogKey, which may differ from the key passed in; callers should keep the
	 * returned one for getCatalog and unregistCatalog.
	 */
	public abstract CatalogKey registCatalog(CatalogKey paramCatalogKey, JetUUniverse paramJetUUniverse);

	public abstract void unregistCatalog(CatalogKey paramCatalogKey) throws DSException;

	public abstract JetUUniverse getCatalog(CatalogKey paramCatalogKey);

	public abstract JQueryFactory getQueryFactory();

	public abstract DetailBVDataInfo getDetailDataResult(GoDetailInfo paramGoDetailInfo) throws DSException, JRStopEngineException;

	public abstract void dataProcess(JDataInfo paramJDataInfo) throws DSException, JRStopEngineException;

	public abstract JDbBufferData getValueList(int[] paramArrayOfInt, String paramString, boolean paramBoolean) throws DSException;

	public abstract DbValue getSpecialField(int paramInt1, int paramInt2) throws DSException, JRStopEngineException;

	public abstract void setEnableAutoCache(boolean paramBoolean);

	public abstract void clear() throws DSException;

	/**
	 * Channels made here are handed back through destroy once they are no longer needed.
	 */
	public abstract JDataChannel createDataChannel();

	public abstract boolean isEmpty(JDataChannel paramJDataChannel) throws DSException;

	/**
	 * The overloads differ only in input (channels or JFilterCtrlInfo), an extra boolean, and the
	 * result form: a buffer, or an adapter-shaped DataFragment.
	 */
	public abstract JDbBufferData getFCValueList(JDataChannel[] paramArrayOfJDataChannel, String paramString, boolean paramBoolean) throws DSException;

	public abstract DataFragment getFCValueList(JDataChannel[] paramArrayOfJDataChannel, String paramString, boolean paramBoolean, AdapterInfo paramAdapterInfo) throws DSException;

	public abstract JDbBufferData getFCValueList(JFilterCtrlInfo[] paramArrayOfJFilterCtrlInfo, String paramString, boolean paramBoolean) throws DSException;

	public abstract DataFragment getFCValueList(JFilterCtrlInfo[] paramArrayOfJFilterCtrlInfo, String paramString, boolean paramBoolean, AdapterInfo paramAdapterInfo)
	throws DSException;

	public abstract JDbBufferData getFCValueList(JFilterCtrlInfo[] paramArrayOfJFilterCtrlInfo, String paramString, boolean paramBoolean1, boolean paramBoolean2)
	throws DSException;

	public abstract DataFragment getFCValueList(JFilterCtrlInfo[] paramArrayOfJFilterCtrlInfo, String paramString, boolean paramBoolean1, boolean paramBoolean2, AdapterInfo paramAdapterInfo)
	throws DSException;

	public abstract void destroy(JDataChannel paramJDataChannel);
}
