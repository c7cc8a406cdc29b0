/*
 * Base class for queries that a QueryManager tracks by integer id. The three-argument constructor
 * checks the id with the manager, rejects ids of zero or below and then registers the query. close
 * unregisters it, sets the closed flag and drops held references; after that, accessors that call
 * checkClose throw DSException 1050. check is the gate a query must pass before it runs.
 * getBaseQuery reads the base id from whichever query interface this object implements, and
 * getRootQuery follows those links to the end of the chain.
 */
package jet.dataengine8.query;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.ACanBeChange;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.formula.JavaFormula;

public abstract class AQuery extends ACanBeChange implements JQuery
{

    /**
     * Tag passed to log.indent and log.deIndent in dump so the two calls pair up.
     */
    private static String TAG = "AQuery";
    
    protected final DSLog log = DSLog.getDSLog(this.getClass().getName());

    /**
     * Set by the three-argument constructor or by setManager, and each of them also adds this
     * query to it.
     */
    protected QueryManager manager;

    /** 
     * query Id
     */
    protected Integer id = JQuery.NONEXECUTEDQUERYID;

    /** 
     * the query internal type 
     */
    protected final String queryType;

    /** 
     * is the query close 
     */
    protected boolean isClose = false;

    /** 
     * base java script 
     */
    protected JavaFormula javaFormula;

    /** 
     * if cancel hds query 
     */
    protected boolean isCancel = false;


    /**
     * Leaves manager unset and id at NONEXECUTEDQUERYID, and registers nothing; setManager and
     * setQueryId supply those later.
     */
    protected AQuery()
    {
        this.queryType = "unknown";
    }

    /** 
     * construction function
     * @param _queryType String, the query internal type
     * @param _manager QueryManager
     * @param _id int, query id
     */
    protected AQuery(String _queryType, QueryManager _manager, int _id) throws DSException
    {
        //Simple argument and query validate
        _manager.checkQueryAbsent(_id);
        // The manager's absence check runs before this range check, so it is also reached with ids
        // of zero or below.
        if (_id <= 0)
        {
            throw new IllegalArgumentException("query id = [" + _id + "],but query id must > 0");
        }

        this.manager = _manager;
        this.id = new Integer(_id);

        this.queryType = _queryType;
        // Registration comes last, so the query is added only after its id and type are stored.
        this.manager.addQuery(this);
    }

    /**
     * @see JQuery#getQueryId()
     */
    public final int getQueryId()
    {
        return id.intValue();
    }

    /**
     * @see JQuery#getQueryType()
     */
    public String getQueryType() throws DSException
    {
        this.checkClose();
        return queryType;
    }

    /**
     * @see JQuery#close()
     */
    public void close() throws DSException
    {
        // A repeated close returns here, so removeQuery and clearMemory run at most once for each
        // close.
        if (isClose)
        {
            //no work need to do.
            return;
        }

        manager.removeQuery(this);

        // Set before clearMemory; from now on, every accessor that calls checkClose throws instead
        // of returning a cleared field.
        this.isClose = true;

        //clear memory
        this.clearMemory();

        if (JRLog.isTrace(6))
        {
        log.externalDebug(1013, new Object[]{queryType,"[" + this.hashCode() + "] id = " + this.id.toString()});
        }
    }

    /**
     * Subclasses override this to null their own fields and call this version as well.
     */
    protected void clearMemory()
    {
        this.javaFormula = null;
    }

    /**
     * @see JQuery#isClosed()
     */
    public boolean isClosed()
    {
        return isClose;
    }

    /**
     * @see JQuery#cancel(CancelEvent)
     */
    public void cancel(CancelEvent e) throws DSException
    {
        this.checkClose();
        log.debug("stop query(" + queryType + "), id:" + id);
        isCancel = true;
        // The flag makes every later check() throw JRStopEngineException; the manager gets the id
        // and the event as well.
        manager.cancelQuery(id, e);
    }

    /**
     * The order of the tests decides the error: closed first, then cancelled, then still
     * changeable (1094), then no formula (1051).
     */
    public void check()throws DSException, JRStopEngineException
    {
        this.checkClose();

        if (isCancel)
        {
            throw new JRStopEngineException();
        }

        //Query canBeChage attribute
        if (canBeChange)
        {
            throw new DSException(1094, new Object[]{String.valueOf(id)});
        }

        if (this.javaFormula == null)
        {
            throw new DSException(1051);
        }
    }

    /**
     * @see JQuery#dump()
     */
    public void dump() throws DSException
    {
        checkClose();
        // checkClose has already run, so a closed query throws even when nothing would be logged.
        if (!DSLog.isAdhoc() || !log.isDebugEnabled())
        {
            return;
        }
        log.debug("AQuery");
        log.indent(TAG);
        log.debug("query id: " + id);

        log.debug("isClose: " + isClose);
        log.debug("canBeChange: " + canBeChange);
        log.debug("javaFormula: " + javaFormula);
        log.deIndent(TAG);
        log.debug("End AQuery.");
    }

    protected void checkClose() throws DSException
    {
        if (isClose)
        {
            throw new DSException(1050, new Object[]{id.toString()});
        }
    }

    public JavaFormula getJavaFormula() throws DSException
    {
        checkClose();
        return javaFormula;
    }

    public void setJavaFormula(JavaFormula script) throws DSException
    {
        checkClose();
        // Only allowed while the query is open and passes the inherited change check.
        checkCanBeChange();
        this.javaFormula = script;
    }

    public boolean isCancel()
    {
        return isCancel;
    }

    /**
     * Empty here; the call has no effect unless a subclass overrides it.
     */
    public void setCacheZip() throws DSException
    {

    }

    public void setManager(QueryManager _manager)
    {
        this.manager = _manager;
        this.manager.addQuery(this);
    }
    
    /**
     * Unlike the constructor, this checks only the range: the manager is neither asked nor told
     * about the new id.
     */
    public void setQueryId(int _id)
    {
        if (_id <= 0)
        {
            throw new IllegalArgumentException("query id = [" + _id + "],but query id must > 0");
        }
        this.id = new Integer(_id);
    }
    
    public void destroy() throws DSException
    {
        close();
    }
    
    public String toString()
    {
        String toString = getClass().getName() + " (id = " + this.getQueryId() +")";
        // A DSException from the base lookup is swallowed, so the text keeps at least the class
        // name and id, e.g. "...GroupQuery (id = 3) ==> ...RawQuery (id = 1)".
        try
        {
            JQuery baseQuery = getBaseQuery();
            if(baseQuery != null)
            {
                toString += " ==> " + baseQuery.toString();
			}		
        }
        catch (DSException e)
        {
        }
        
        return toString;
    }
    
    public JQuery getBaseQuery() throws DSException
    {
        // Types are tested in this order and the first match decides which getBaseId is used.
        if(this instanceof JGroupQuery)
        {
            int baseId = ((JGroupQuery)this).getBaseId();
            return manager.getQuery(baseId);
        }
        
        if(this instanceof JHDSQuery)
        {
            int baseId = ((JHDSQuery)this).getBaseId();
            return manager.getQuery(baseId);
        }
        
        if(this instanceof JCubeQuery)
        {
            int baseId = ((JCubeQuery)this).getBaseId();
            return manager.getQuery(baseId);
        }
        
        if(this instanceof JCrossTableQuery)
        {
            int baseId = ((JCrossTableQuery)this).getBaseId();
            return manager.getQuery(baseId);
        }
        
        if(this instanceof JComponentFilterQuery)
        {
            int baseId = ((JComponentFilterQuery)this).getBaseId();
            return manager.getQuery(baseId);
        }
        
        if(this instanceof JIterativeQuery)
        {
            int baseId = ((JIterativeQuery)this).getBaseId();
            return manager.getQuery(baseId);
        }
        
        // Raw data queries, HDS raw data queries and every type not listed above all end the chain
        // with null.
        if(this instanceof JRawDataQuery) 
            return null;
            
        if(this instanceof HDSRawDataQuery)
            return null;
            
        return null;
    }
    
    public JRawDataQuery getRootQuery() throws DSException
    {
        JQuery rootQuery = this;
        
        // Walks base links until one has no base, e.g. group 3 -> cube 2 -> raw 1 returns query 1;
        // the cast expects that last query to be a JRawDataQuery.
        while(rootQuery.getBaseQuery() != null)
        {
            rootQuery = rootQuery.getBaseQuery();
        }
        
        return  (JRawDataQuery)rootQuery;
    }
}
