/*
 * Runs a data-source query once in execute() and exposes its rows through relationData, built in
 * one of three ways. If the options ask for no records, no SQL runs and an empty relation is built
 * from the attribute container. In fast-pass mode the live ResultSet is streamed. Otherwise every
 * row is copied into a pool, which may then be sorted locally. The engine registers itself as
 * close-resource listener so the relation data can release the JDBC resources, and cancel()
 * forwards to the relation data once it exists, or else to the ResultSetTools still running the
 * query.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;
import com.mirevo.dataservice.relational.swap.RowDataPoolListener;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DataSourceQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;

/**
 * DS Query Engine implementation.
 *
 */
public class DataSourceQueryEngineImpl extends AQueryEngine implements DataSourceQueryEngine
{
    /**
     * Passed to log.indent and log.deIndent so the log nesting opens and closes under the same
     * tag.
     */
    private static final String LOG_TAG = "DataSourceQueryEngineImpl";
    /**
     * Created only on the record path of execute(); it runs the SQL, reports IO time, and is the
     * cancel target until cancelListener is set.
     */
    protected ResultSetTools resultSetTools;
    /**
     * Stays null on the no-record path; closeResource() sets it back to null after closing it.
     */
    protected ResultSet rs;
    /**
     * Set to the stream or pool once built; cancel() prefers it over resultSetTools.
     */
    protected JCancelListener cancelListener;

    public DataSourceQueryEngineImpl(DataSourceQueryInfo queryInfo)
    {
        super(queryInfo);
    }


    /**
     * Closes the relation data first, then the cursor and tools; rs is nulled in closeResource(),
     * so a repeated call does not close the same ResultSet twice.
     */
    public void close() throws DSException
    {
        if(relationData != null)
            relationData.close() ;
        closeResource();
    }

    /**
     * Fixed type code for this engine kind; DemandQueryEngineImpl returns a different constant.
     */
    public int type()
    {
        return 131072;
    }

    public void execute() throws DSException
    {
        log.indent(LOG_TAG);
        DataSourceQueryInfo queryInfo = (DataSourceQueryInfo)this.queryInfo;
        QueryOption op = queryInfo.getOptions();
        this.fetchMessage.setFetchDate(System.currentTimeMillis());
        this.fetchMessage.setFetchTime(System.currentTimeMillis());

        // No-record path: the SQL statement is blank, IO time is 0, and fetch start and end are
        // stamped back to back, so the recorded fetch span is near zero.
        if(op.isNoRecrod())
        {
            rs = null;
            this.fetchMessage.setIoTime(0);
            this.fetchMessage.setSqlStatement("");
            try
            {
                //Create relation data
                RelationMetaData metaData = RelationMetaDataFactory.create("",queryInfo.getAttributeContainer());
                // Columns come from the attribute container alone, with a count of 0, so callers
                // see the schema without any database access.
                relationData = new FakeRelationData("",0,metaData);

                this.fetchMessage.setFetchStartTime(System.currentTimeMillis());
                this.fetchMessage.setFetchEndTime(System.currentTimeMillis());
                if(log.isDebugEnabled())
                    log.debug("This is NoRecord Query!");
            }
            catch(DSException ex)
            {
                this.isError = true;
                throw ex;
            }
            finally
            {
                // Both branches deIndent in finally, so the refresh-time step below runs after the
                // log nesting is closed.
                log.deIndent(LOG_TAG);
            }
        }
        else
        {
            try
            {
                //Create relation data
                resultSetTools = new ResultSetTools();
                // IO time and the SQL text are read only after getResultSet returns, so they
                // describe the query that was just run.
                rs = resultSetTools.getResultSet(queryInfo);

                this.fetchMessage.setIoTime(this.resultSetTools.getIOTime());
                this.fetchMessage.setSqlStatement(queryInfo.getSqlStatement());

                // Attributes are resolved against the live result set as well as the container, so
                // they reflect the columns the query actually returned.
                JAttribute[] attributes = RelationMetaDataFactory.create("",rs,queryInfo.getAttributeContainer()).getAttributes();
                RelationOption option = new RelationOption(op,attributes,this.specialFields);
                // Fast pass streams rows straight from rs, so a local sort is not allowed; the
                // assert enforces this only when assertions are enabled.
                if (op.isFastPass())
                {
                    assert(queryInfo.getLocalSortExpression()==null):"Fast Pass Can not contain local sort! " + queryInfo.getLocalSortExpression().toString();
                    ResultSetStreamRelationData rsData = new ResultSetStreamRelationData(
                        queryInfo.getLocalConditionsExpression(),
                        queryInfo.getJavaFormula(),
                        queryInfo.getAttributeContainer(),
                        queryInfo.getConstantFormulaValues(),option,false,this.fetchMessage);
                    // rs is handed over open because the stream still reads from it; the listener
                    // lets the stream call back into closeResource().
                    rsData.addCloseResourceListener(this);
                    rsData.setResultset(rs);
                    this.relationData = rsData;
                    this.cancelListener = rsData;
                }
                else
                {
                    // The logged "swap" time covers only building the pool and adding its
                    // listener, because the log line runs before fetchData.
                    long start = System.currentTimeMillis();
                    Relation4ResultSetPool pool = new Relation4ResultSetPool(
                        queryInfo.getLocalConditionsExpression(),
                        queryInfo.getJavaFormula(),
                        queryInfo.getAttributeContainer(),
                        option,
                        queryInfo.getConstantFormulaValues(),this.fetchMessage

                    );

                    pool.addRowDataPoolListener(new RowDataPoolListener(){
                        public void fetchDataCompleted() {}
                    });

                    if(log.isDebugEnabled())
                        log.debug("Fetch ResultSet Time for swap :" + (System.currentTimeMillis() - start) + " ms");

                    pool.addCloseResourceListener(this);
                    // Copies the rows out of rs into the pool; rs itself is not closed here.
                    pool.fetchData(rs);

                    // With a local sort, relationData becomes the sorted result of the pool, while
                    // cancelListener still points at the pool below.
                    if(queryInfo.getLocalSortExpression()!=null)
                    {
                        this.relationData = RelationConditionTool.getInstance(queryInfo.getLocalSortExpression(),
                            queryInfo.getAttributeContainer(),queryInfo.getJavaFormula(),queryInfo.getSpecialFields()).doAction(pool);
                    }
                    else
                    {
                        this.relationData = pool;
                    }

                    this.cancelListener = pool;
                }
            }
            catch(DSException ex)
            {
                // isError is set before rethrowing so callers can tell a failed query from an
                // unfinished one.
                this.isError = true;
                throw ex;
            }
            finally
            {
                log.deIndent(LOG_TAG);
            }

        }
        /*
         * Do add extending column after the real column is finished!
         */
        if(this.queryInfo.getNeedSystemRefreshTime())
        {
            DbValue v = createDbVavalueForFetchTime(this.fetchMessage.getFetchStartTime(),this.relationData.getMetaData());
            this.relationData = createExtendableRelationData("extendFetchTime",this.relationData,new DbValue[]{v});
        }
    }

    public void closeResource() throws DSException
    {
        try
        {
            if(rs != null)
                rs.close();
        }
        catch(SQLException ex)
        {
            // Close failures are only logged, so the finally block still nulls rs and closes the
            // tools.
            if(log.isDebugEnabled())
                log.debug("Close ResultSet Error ! " + ex.getMessage());
        }
        finally
        {
            rs = null;
            if(resultSetTools != null)
                resultSetTools.close();
        }
    }

    public void cancel(CancelEvent evt) throws DSException
    {
        // The event is recorded before forwarding, even if no target exists yet.
        this.cancelEvent = evt;
        // The synchronized block is the single body of this if, so the else-if below belongs to
        // this if: only one of the two targets is cancelled.
        if (this.cancelListener != null)
            synchronized (cancelListener)
            {
                try
                {
                    this.cancelListener.cancel(evt);

                }
                catch (DSException ex)
                {
                    if (log.isDebugEnabled())
                        log.debug("Cancel relation data error occurs!");
                    throw ex;
                }
            }

        else if (this.resultSetTools != null)
        {
            // Before any relation data exists, cancelling the tools interrupts the query that is
            // still running.
            synchronized (resultSetTools)
            {
                try
                {
                    this.resultSetTools.cancel(evt);

                }
                catch (DSException ex)
                {
                    if (log.isDebugEnabled())
                        log.debug("Cancel relation data error occurs!");
                    throw ex;
                }

            }

            if (log.isDebugEnabled())
            {
                log.debug(this.getClass().getName() +" is canceled!");
            }

        }
    }

}
