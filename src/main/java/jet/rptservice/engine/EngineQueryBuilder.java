/*
 * Builds data engine queries for a report set engine by handing each request to a new
 * DataSetQueryBuilder created around the same JRptSetEngine. Raw data queries are returned exactly
 * as the delegate produced them. Cube queries that fail with DSException are rewrapped as
 * JRScheduleException, so callers see the schedule error type. Entry and exit of both delegating
 * methods are traced at level 6.
 */
package jet.rptservice.engine;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JQueryFactory;
import jet.rptservice.api.IQueryBuilder;
import jet.rptservice.api.exception.JRScheduleException;

public class EngineQueryBuilder implements IQueryBuilder
{
    private JRptSetEngine rptSetEngine;
    /**
     * The constructor is package-private, so only code in this package creates the builder; the
     * engine it receives is handed to every DataSetQueryBuilder made here.
     */
    EngineQueryBuilder(JRptSetEngine rptSetEngine)
    {
        this.rptSetEngine = rptSetEngine;
    }
    
    @Override
    public JRawDataQuery buildRawQuery(JQueryFactory factory, CatalogKey catalog, String dataSetName, ISortExpression sortExpr, boolean useDataBlock) throws JRScheduleException
    {
        // The isTrace guard keeps the message string from being built when tracing at this level
        // is off.
        if(JRLog.isTrace(6))
            JRLog.trace(6, "EngineQueryBuilder.buildRawQuery()..., dataSetName: " + dataSetName + "useDataBlock: " + useDataBlock);
        // A fresh DataSetQueryBuilder is made for each call, so no builder state carries over
        // between calls; any JRScheduleException it throws propagates unchanged.
        JRawDataQuery rawQuery = new DataSetQueryBuilder(rptSetEngine).buildRawQuery(factory, catalog, dataSetName, sortExpr, useDataBlock);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of EngineQueryBuilder.buildRawQuery(), return: " + rawQuery);
        return rawQuery;
    }

    @Override
    public JComponentFilterQuery buildComponentQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName) throws JRScheduleException
    {
        return null;
    }

    @Override
    public JCrossTableQuery buildCrossTabQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName) throws JRScheduleException
    {
        return null;
    }

    @Override
    public JCubeQuery buildCubeQuery(JQueryFactory factory, String dataSetName) throws JRScheduleException
    {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "EngineQueryBuilder.buildCubeQuery()..., dataSetName: " + dataSetName);
        JCubeQuery cubeQuery = null;
        // Only DSException is caught here; the data set name becomes the message parameter and the
        // original exception becomes the cause.
        try
        {
            cubeQuery = new DataSetQueryBuilder(rptSetEngine).buildCubeQuery(factory, dataSetName);
        }catch (DSException e)
        {
            throw new JRScheduleException(220028, new String[]{dataSetName}, e);
        }
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of EngineQueryBuilder.buildCubeQuery(), return: " + cubeQuery);
        return cubeQuery;
    }

    @Override
    public JHDSQuery buildHDSQuery(JQueryFactory factory, CatalogKey catalogKey, String dataSetName, String subQueryRelation, String queryColumnName, boolean isInitial) throws JRScheduleException
    {
        return null;
    }

    @Override
    public JGroupQuery buildGroupQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName, int queryValue) throws JRScheduleException
    {
        return null;
    }

    @Override
    public JIterativeQuery buildIterativeQuery(JQueryFactory factory, String dataSetName, String subQueryRelation, String queryColumnName) throws JRScheduleException
    {
        return null;
    }
}
