/*
 * Runs a query on demand, with the work split between the constructor and execute(), which share
 * state through appendFinished, cancel and relationData. For no-record options the constructor
 * builds an empty relation. When queryInfoType() matches a fixed constant, it runs the query at
 * once and fills the relation data. Otherwise it prepares an empty pool or stream with no result
 * set, running the query early only when a local sort needs every row. execute() does nothing once
 * appendFinished is true; otherwise it runs the query and feeds the rows into the relation data
 * prepared earlier. When resultSetTools reports a cancel, failures are logged instead of thrown,
 * and closeResource() releases the JDBC resources at most once.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.FakeRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.adapters.ResultSetStreamRelationData;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DemandQueryEngine;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;

/**
 * Demand DS Query Engine implementation.
 *
 */
public class DemandQueryEngineImpl extends AQueryEngine implements DemandQueryEngine
{
    /**
     * Stays null on the no-record path and after closeResource(); on the deferred stream path the
     * stream first receives it while it is still null.
     */
    private ResultSet resultSet = null;
    /**
     * Created in the constructor or in execute(), whichever runs the query; execute() replaces any
     * earlier instance.
     */
    private ResultSetTools resultSetTools = null;
    /**
     * Set to the pool or stream once built; cancel() prefers it over resultSetTools.
     */
    protected JCancelListener cancelListener;
    private static final String LOG_TAG = "DemandQueryEngine";

    /**
     * True once relationData holds every row; execute() checks it and then does no work.
     */
    private boolean appendFinished = false;
    /**
     * Set only in cancel() from resultSetTools.wasCanceled(); while it is true, exceptions are
     * logged rather than rethrown.
     */
    private boolean cancel = false;

    public DemandQueryEngineImpl(DemandQueryInfo queryInfo) throws DSException
    {
        super(queryInfo);
        if(log.isDebugEnabled())
            log.debug( this.name() + " DemandQueryEngineImpl construction." ) ;
        try
        {
            // Start of the construction timing reported in the info log at the end of the
            // constructor.
            long time = System.currentTimeMillis();
            this.fetchMessage.setFetchDate(System.currentTimeMillis());
            this.fetchMessage.setFetchTime(System.currentTimeMillis());
            DemandQueryInfo qinfo = (DemandQueryInfo)this.queryInfo;
            QueryOption op = qinfo.getOptions();
            if(op.isNoRecrod())
            {
                this.resultSet = null;
                this.fetchMessage.setIoTime(0);
                this.fetchMessage.setResultSetTime(0) ;
                this.fetchMessage.setSqlStatement("");
                try
                {
                    //Create relation data
                    RelationMetaData metaData = RelationMetaDataFactory.create("",qinfo.getAttributeContainer());
                    relationData = new FakeRelationData("",0,metaData);
                    this.fetchMessage.setFetchStartTime(System.currentTimeMillis());
                    this.fetchMessage.setFetchEndTime(System.currentTimeMillis());
                    // The no-record path also records a total of 0 fetched rows, so the fetch
                    // statistics stay consistent with the empty relation.
                    this.fetchMessage.setTotalFetchedRecord(0);
                }
                catch(DSException ex)
                {
                    this.isError = true;
                    throw ex;
                }
                // Marks the empty relation complete, so a later execute() runs no query.
                this.appendFinished = true;
            }
            else
            {
                try
                {
                    // Eager path, selected by a fixed query-info type constant: the query runs
                    // now, and appendFinished is set below.
                    if(queryInfo.queryInfoType()==8396800)
                    {
                        //Create relation data
                        this.resultSetTools = new ResultSetTools();
                        // Duration and row limits must be set on the tools before getResultSet,
                        // which runs the query under them.
                        this.resultSetTools.setMaxDuration(op.getMaxDuration()) ;
                        this.resultSetTools.setMaxRows(op.getMaxRows()) ;
                        long resutlTime = System.currentTimeMillis();
                        resultSet = resultSetTools.getResultSet(queryInfo);

                        long retime = System.currentTimeMillis() - resutlTime;
                        this.fetchMessage.setResultSetTime( retime ) ;
                        // A null result set after a cancel ends construction early: isFinished
                        // stays false and no refresh-time column is added, but the finally block
                        // still runs.
                        if(resultSet == null && cancel == true)
                        {

                            return;
                        }
                        this.fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
                        this.fetchMessage.setIoTime(this.resultSetTools.getIOTime());
                        JAttribute[] attributes = RelationMetaDataFactory.create("", resultSet, queryInfo.getAttributeContainer()).getAttributes();
                        RelationOption option = new RelationOption(op, attributes, this.specialFields);
                        if (op.isFastPass())
                        {
                            assert(queryInfo.getLocalSortExpression()==null):"Fast Pass Can not contain local sort! ";
                            ResultSetStreamRelationData rsData = new ResultSetStreamRelationData(
                                queryInfo.getLocalConditionsExpression(),
                                queryInfo.getJavaFormula(),
                                queryInfo.getAttributeContainer(),
                                queryInfo.getConstantFormulaValues(),option,false,this.fetchMessage);
                            // The stream keeps this result set open and reads rows from it lazily.
                            rsData.setResultset(this.resultSet);
                            rsData.addCloseResourceListener(this);
                            this.relationData = rsData;

                            this.cancelListener = rsData;
                        }
                        else
                        {
                            Relation4ResultSetPool pool = new Relation4ResultSetPool(
                                queryInfo.getLocalConditionsExpression(),
                                queryInfo.getJavaFormula(),
                                queryInfo.getAttributeContainer(),
                                option,
                                queryInfo.getConstantFormulaValues(),this.fetchMessage
                            );
                            pool.addCloseResourceListener(this);
                            // Assigned before fetching so that, if fetchData fails, the catch
                            // below can still mark the pool finished.
                            this.relationData = pool;
                            try
                            {
                                // All rows are copied into the pool, so the cursor is closed right
                                // away, even when the fetch fails; this also sets close, turning
                                // later closeResource() calls into no-ops.
                                pool.fetchData(this.resultSet);
                            }
                            finally
                            {
                                closeResource();
                            }
                            if(queryInfo.getLocalSortExpression()!=null)
                            {
                                this.relationData = RelationConditionTool.getInstance(queryInfo.getLocalSortExpression(),
                                    queryInfo.getAttributeContainer(),queryInfo.getJavaFormula(),queryInfo.getSpecialFields()).doAction(pool);
                            }
                            // The pool, not the sorted relation, is the cancel target.
                            this.cancelListener = pool;
                        }
                        this.appendFinished = true;
                    }
                    else
                    {
                        // Deferred path: no query runs yet. The null cast picks the ResultSet
                        // overload, so attributes come from the container alone.
                        this.appendFinished = false;
                        JAttribute[] attributes = RelationMetaDataFactory.create("", (ResultSet)null, queryInfo.getAttributeContainer()).getAttributes();
                        RelationOption option = new RelationOption(op, attributes, this.specialFields);
                        if (op.isFastPass())
                        {
                            assert(queryInfo.getLocalSortExpression()==null):"Fast Pass Can not contain local sort! ";
                            ResultSetStreamRelationData rsData = new ResultSetStreamRelationData(
                                queryInfo.getLocalConditionsExpression(),
                                queryInfo.getJavaFormula(),
                                queryInfo.getAttributeContainer(),
                                queryInfo.getConstantFormulaValues(),option,false,this.fetchMessage);
                            // resultSet is still null here; execute() later supplies the real
                            // result set through setResultset.
                            rsData.setResultset(this.resultSet);
                            rsData.addCloseResourceListener(this);
                            this.relationData = rsData;
                            this.cancelListener = rsData;
                        }
                        else
                        {
                            Relation4ResultSetPool pool = new Relation4ResultSetPool(
                                queryInfo.getLocalConditionsExpression(),
                                queryInfo.getJavaFormula(),
                                queryInfo.getAttributeContainer(),
                                option,
                                queryInfo.getConstantFormulaValues(),this.fetchMessage
                            );
                            pool.addCloseResourceListener(this);
                            this.relationData = pool;
                            // A local sort needs every row before it can order them, so this case
                            // runs the query now rather than leaving it to execute().
                            if (queryInfo.getLocalSortExpression() != null)
                            {

                                this.resultSetTools = new ResultSetTools();
                                this.resultSetTools.setMaxDuration(queryInfo.getOptions()
                                    .getMaxDuration());

                                this.resultSetTools.setMaxRows(queryInfo.getOptions().getMaxRows());

                                long resutlTime = System.currentTimeMillis();
                                // Fetch date, fetch time and fetch start share one timestamp,
                                // taken just before the query.
                                this.fetchMessage.setFetchDate(resutlTime);
                                this.fetchMessage.setFetchTime(resutlTime);
                                this.fetchMessage.setFetchStartTime(resutlTime);
                                resultSet =  resultSetTools.getResultSet(queryInfo);
                                long retime = System.currentTimeMillis() - resutlTime;
                                this.fetchMessage.setResultSetTime(retime) ;
                                this.fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
                                try
                                {
                                    pool.fetchData(this.resultSet);
                                    this.fetchMessage.setIoTime(this.resultSetTools.getIOTime());
                                    this.fetchMessage.setFetchEndTime(System.currentTimeMillis());
                                }
                                finally
                                {
                                    // The rows now live in the pool, so the cursor is released
                                    // whether or not the fetch succeeded.
                                    closeResource();
                                }
                                this.relationData = RelationConditionTool.getInstance(
                                    queryInfo.getLocalSortExpression(),
                                    queryInfo.getAttributeContainer(),
                                    queryInfo.getJavaFormula(),
                                    queryInfo.getSpecialFields()).doAction(pool);
                                // Marks the data complete, so execute() will not run the query a
                                // second time.
                                this.appendFinished = true;
                            }
                            this.cancelListener = pool;
                        }
                    }
                }
                catch(DSException dse)
                {
                    // On failure the pool is marked append-finished, just as execute() does in its
                    // finally block.
                    if(this.relationData instanceof Relation4ResultSetPool)
                    {
                        ((Relation4ResultSetPool)this.relationData).appendFinished();
                    }
                    // If resultSetTools reported a cancel, the failure is only logged and
                    // construction continues as finished.
                    if(cancel == false)
                    {
                        this.isError = true;
                        throw dse;
                    }
                    else
                    {
                        log.debug("The statement was canceled.");
                    }
                }
            }
            // Reached on every path except the early return after a cancel, including the deferred
            // path where no rows have been read yet.
            this.isFinished = true;

            if(log.isInfoEnabled())
            {
                long endTime = System.currentTimeMillis();
                // Info message code 25001 takes the construction time in milliseconds and the raw
                // data id; for example, 40 ms and id 7 pass {"40","7"}.
                log.info(25001, new String[]{String.valueOf(endTime - time), String.valueOf(queryInfo.getRawDataId())});
            }
        }
        catch(DSException ex)
        {
            // Rethrown unchanged; this block only pairs the body with the finally below.
            throw ex;
        }
        finally
        {
            log.deIndent( LOG_TAG ) ;
        }
        /*
         * Do add extending column after the real column is finished!
         */
        if(queryInfo.getNeedSystemRefreshTime())
        {
            DbValue v = createDbVavalueForFetchTime(this.fetchMessage.getFetchTime(),this.relationData.getMetaData());
            this.relationData = createExtendableRelationData("extendFetchTime",this.relationData,new DbValue[]{v});
        }
    }

    /**
     * Drops the reference to the relation data, then releases the cursor and tools through the
     * one-shot closeResource().
     */
    public void close() throws DSException
    {
        this.relationData = null ;

        closeResource();

    }

    /**
     * Fixed type code for this engine kind; DataSourceQueryEngineImpl returns a different
     * constant.
     */
    public int type()
    {
        return 65536;
    }

    /**
     * Completes the deferred path: it runs the query and pushes rows into the relation data built
     * by the constructor; when appendFinished is true it only logs.
     */
    public void execute() throws DSException
    {
    	if(log.isDebugEnabled())
    		log.debug( this.name() + " execute() begin..." ) ;
    	// This if has no braces and governs the whole try/catch/finally, so the closing debug log
    	// runs in every case.
    	if(!appendFinished)
	        try
	        {
	            try
	            {
	                resultSetTools =  new ResultSetTools();
	                resultSetTools.setMaxDuration(queryInfo.getOptions().getMaxDuration());
	                resultSetTools.setMaxRows(queryInfo.getOptions().getMaxRows());
					long resutlTime = System.currentTimeMillis();
					// Fetch times are measured around getResultSet, as in the constructor, so
					// resultSetTime excludes the later row transfer.
					resultSet = resultSetTools.getResultSet(this.queryInfo);
					long retime = System.currentTimeMillis() - resutlTime;
					this.fetchMessage.setResultSetTime(retime) ;

		            // A null result set after a cancel returns at once; the outer finally still
		            // marks the relation data append-finished.
		            if(this.resultSet == null && cancel == true)
		            {
		            	return;
		            }
	            }
	            catch(Exception e)
	            {
	                // Any failure while opening the query marks the input relation data finished
	                // before it is wrapped as DSException 2136; after a cancel, execution instead
	                // falls through with whatever resultSet holds.
	                IRelationData dat = this.getInputRelationData();
	                if(dat instanceof Relation4ResultSetPool)
	                {
	                    ((Relation4ResultSetPool)dat).appendFinished();
	                }
	                else if(dat instanceof ResultSetStreamRelationData)
	                {
	                    ((ResultSetStreamRelationData)dat).appendFinished();
	                }
	                if(cancel == false)
	                {
		                throw new DSException(2136,new Object[]{e.getMessage()},e);
	                }
	                else
	                {
	                	log.debug("The statement was canceled.");
	                }
	            }
			    this.fetchMessage.setSqlStatement(queryInfo.getSqlStatement());
			    this.fetchMessage.setFetchDate(System.currentTimeMillis());
			    this.fetchMessage.setFetchTime(System.currentTimeMillis());
	            this.fetchMessage.setIoTime(this.resultSetTools.getIOTime());
	            this.fetchMessage.setFetchStartTime(System.currentTimeMillis());

	            this.fetchMessage.setFetchEndTime(System.currentTimeMillis());

	            int startRow = 0;
	            int endRow = 0;
	            // Records whether the tools applied the duration and row limits at the database,
	            // and passes that to the relation data before rows are fed in.
	            boolean pushDowanDuration = this.resultSetTools.isPushDowanDuration();
	            boolean pushDowanMaxRows = this.resultSetTools.isPushDowanMaxRows();

	            IRelationData dat = this.getInputRelationData();
	            if (dat instanceof Relation4ResultSetPool)
	            {
	                Relation4ResultSetPool pool = (Relation4ResultSetPool)dat;
	                pool.setPushDownDuration(pushDowanDuration);
	                pool.setPushDownMaxRows(pushDowanMaxRows);
	                // The pool copies rows from resultSet; the cursor is not closed here.
	                pool.fetchData(resultSet);

	            }
	            else if (dat instanceof ResultSetStreamRelationData)
	            {
	                ResultSetStreamRelationData data = (ResultSetStreamRelationData)dat;
	                data.setPushDownDuration(pushDowanDuration);
	                data.setPushDownMaxRows(pushDowanMaxRows);
	                try
	                {
	                    // Handing over the result set can fail; the stream is then marked finished
	                    // before the exception propagates.
	                    data.setResultset(resultSet);
	                }
	                catch(DSException ex)
	                {
	                    data.appendFinished();
	                    throw ex;
	                }
	            }
	            // Set only when the query ran and the rows were handed over without an exception.
	            this.isFinished = true;
	        }
	        catch (DSException dse)
	        {
	            if(cancel == false)
	            {
		            this.isError = true;
		            throw dse;
	            }
	            else
	            {
	            	log.debug("The statement was canceled, so if there are exception occur, catch and log it");
	            	log.debug(dse.getMessage());
	            }
	        }
	        finally
	        {
	            // Runs on success, failure and cancel alike, so the relation data always ends up
	            // marked append-finished once execute() has run.
	            if(this.relationData instanceof Relation4ResultSetPool)
	            {
	                ((Relation4ResultSetPool)this.relationData).appendFinished();
	            }
	            else if(this.relationData instanceof ResultSetStreamRelationData)
	            {
	                ((ResultSetStreamRelationData)this.relationData).appendFinished();
	            }
	    		log.deIndent( LOG_TAG ) ;
	        }
    	if(log.isDebugEnabled())
    		log.debug( this.name() + " execute() end." ) ;
    }

    /**
     * One-shot guard for closeResource(); once set, nothing clears it, so the resources are
     * released at most once per engine.
     */
    private boolean close = false ;
    /**
     * Synchronized because it can be reached from close(), from the constructor, and from the
     * relation data through the close-resource listener registered on it.
     */
    public synchronized void closeResource() throws DSException
    {
    	if(log.isDebugEnabled())
    		log.debug( this.name() + " closeResource() begin..." ) ;
    	// Once a first call has run, later calls return here, so the tools' close() is also called
    	// at most once.
    	if( close == true )
    		return ;
        try
        {
            if (resultSet != null)
                resultSet.close();
        }
        catch (SQLException ex)
        {
            // Close failures are only logged, so the finally block still releases the tools and
            // sets close.
            if (log.isDebugEnabled())
                log.debug("Close ResultSet Error ! " + ex.getMessage(), ex);
        }
        finally
        {
            resultSet = null;
            if (resultSetTools != null)
                resultSetTools.close() ;
            close = true ;
        }
    	if(log.isDebugEnabled())
    		log.debug( this.name() + " closeResource() end." ) ;
    }

    public void cancel(CancelEvent evt) throws DSException
    {
        this.cancelEvent = evt;
        // The synchronized block is the single body of this if, so the else-if below pairs with it
        // and only one target is cancelled.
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
            synchronized (resultSetTools)
            {
                try
                {
                    this.resultSetTools.cancel(evt);
                    // cancel is updated only on this branch, so a cancel forwarded to
                    // cancelListener leaves it false, and later failures are still thrown.
                    cancel = this.resultSetTools.wasCanceled();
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

    /**
     * Builds a log label in which dsname and daqname stay empty and rid is -1 when queryInfo is
     * null or getRawDataId throws; with id 7 this gives
     * "DemandQueryEngineImpl(dataSourceName:/queryName:/rid:7)".
     */
    public String name()
    {
    	String dsname = "";
    	String daqname = "";
    	int rid = -1;
    	if(queryInfo != null)
    	{
    		try
    		{
    			rid = queryInfo.getRawDataId();
    		}
    		catch(Throwable th)
    		{
    			// raw data id stays -1 when it cannot be read
    		}
    	}
    	return "DemandQueryEngineImpl(dataSourceName:"+ dsname+ "/queryName:" + daqname +
    		"/rid:" + rid+ ")";
    }

}
