/*
 * Declares the data engine that a report runs its queries through. A create method makes a query
 * of one kind under an integer id, and prepareQuery takes an array of queries. The other methods
 * take a query id, or the query object, to hand out the query's result as a group tree, result
 * set, relation or cube view, along with its SQL text, fetch date and time, record counts, cache
 * use and I/O time. Methods that read a query's outcome declare JRStopEngineException besides
 * DSException.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.ResultSet;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.util.DataEngineInfo;

/**
 * The data engine: it creates the queries of a report, runs them in tasks and hands out their
 * results (group trees, result sets, relations, cube views) and their statistics.
 */
public interface JDataEngine
{
	/**
	 * Each create method takes an integer query id, the same kind of key that getQuery,
	 * getResult(int) and the other per-query getters take.
	 */
	JDataSourceQuery createDataSourceQuery(int queryId) throws DSException;

	JIterativeQuery createIterativeQuery(int queryId) throws DSException;

	JComponentFilterQuery createComponentFilterQuery(int queryId) throws DSException;

	HDSRawDataQuery createHDSRawDataQuery(int queryId) throws DSException;

	JDemandQuery createDemandQuery(int queryId) throws DSException;

	JDynamicQuery createDynamicQuery(int queryId) throws DSException;

	JHDSQuery createHDSQuery(int queryId) throws DSException;

	JGroupQuery createGroupQuery(int queryId) throws DSException;

	JCubeQuery createCubeQuery(int queryId) throws DSException;

	void setGTReuse(int queryId, boolean bReuse) throws DSException;

	void prepareQuery(JQuery[] query) throws DSException, JRStopEngineException;

	Group getResult(int queryid) throws DSException, JRStopEngineException;

	/**
	 * These overloads take a query object rather than an id, one each for group and HDS queries.
	 */
	Group getResult(JGroupQuery query) throws DSException, JRStopEngineException;

	Group getResult(JHDSQuery query) throws DSException, JRStopEngineException;

	String getSqlStatement(int queryId) throws DSException, JRStopEngineException;

	DbDate getFetchData(int queryId) throws DSException, JRStopEngineException;

	DbTime getFetchTime(int queryId) throws DSException, JRStopEngineException;

	CubeView createCubeView(int queryId) throws DSException, JRStopEngineException;

	void close() throws DSException;

	DataEngineOption getOption() throws DSException;

	JQuery getQuery(int id) throws DSException;

	void cancel(CancelEvent evt) throws DSException;

	String[] getUDSMappingNames(int queryId) throws DSException;

	long getIOTime(int queryId) throws DSException, JRStopEngineException;

	ResultSet getResultSet(int queryId) throws DSException, JRStopEngineException;

	/**
	 * Takes the id of a raw data query rather than a general query id, and returns the data as a
	 * data service relation.
	 */
	IRelationData getRelation(int rawDataQueryId) throws DSException, JRStopEngineException;

	String[][] getBindInfo(int queryId) throws DSException;

	Thread[] getAllThreads();

	/**
	 * Writes into the object passed in instead of returning one.
	 */
	void getEngineInfo(DataEngineInfo engineInfo);

	/**
	 * Counts come back as DbBigInt, so they are not held to the range of int.
	 */
	DbBigInt getTotalRecords(int queryId) throws DSException, JRStopEngineException;

	DbBigInt getTotalFetchedRecords(int queryId) throws DSException, JRStopEngineException;

	DataCacheInfo getDataCacheInfo(int queryId) throws DSException, JRStopEngineException;

	void setThreadPriority(int priority);

	/**
	 * Gathers the values of the named column over the raw data queries whose ids are given, with
	 * inclideNull as the switch for null values.
	 */
	JDbBufferData getValueList(int[] rawDataQueryId, String colName, boolean inclideNull) throws DSException;
}
