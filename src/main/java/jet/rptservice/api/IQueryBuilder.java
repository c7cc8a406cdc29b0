/*
 * Declares one build method for each query kind (raw, component filter, crosstab, cube, HDS, group
 * and iterative), each taking the data service's query factory and a data set name and failing
 * with JRScheduleException. The kinds differ only in the extra inputs they take: a catalog key, a
 * sort, flags, or a sub-query relation and column.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Builds the queries of a data set that the data service runs; a builder returns null for a kind
 * of query it does not build.
 */
public interface IQueryBuilder {
	/**
	 * Only the raw and HDS builders take a catalog key, and only this one takes a sort expression
	 * and the useDataBlock flag.
	 */
	JRawDataQuery buildRawQuery(JQueryFactory factory, CatalogKey catalog, String dataSetName, ISortExpression sortExpr, boolean useDataBlock) throws JRScheduleException;

	JComponentFilterQuery buildComponentQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName) throws JRScheduleException;

	JCrossTableQuery buildCrossTabQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName) throws JRScheduleException;

	/**
	 * The cube query is built from nothing beyond the factory and the data set name.
	 */
	JCubeQuery buildCubeQuery(JQueryFactory factory, String dataSetName) throws JRScheduleException;

	/**
	 * Only the HDS builder takes the isInitial flag.
	 */
	JHDSQuery buildHDSQuery(JQueryFactory factory, CatalogKey catalogKey, String dataSetName, String subQueryRelation, String queryColumnName, boolean isInitial) throws JRScheduleException;

	/**
	 * Only the group builder takes an int queryValue on top of the sub-query relation and column.
	 */
	JGroupQuery buildGroupQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName, int queryValue) throws JRScheduleException;

	JIterativeQuery buildIterativeQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName) throws JRScheduleException;
}
