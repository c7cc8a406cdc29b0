/*
 * Routes every data-engine request through one shared QueryManager, which registers the queries,
 * tasks and realtime state lockers for this engine. The create methods build query objects bound
 * to that manager under a numeric id. Later calls look a query up by id, get its task from the
 * manager and run it to produce relations, groups, cube views, cross-table results or fetch
 * statistics. prepareQuery freezes and checks a batch of queries, applies business-logic filters
 * and USERNAME values, and runs the non-lazy ones with multi-threaded queries ahead of
 * single-threaded ones. Realtime group queries share a locker: getResult waits on it as consumer,
 * reExecuteQuery produces into it, and releaseResult hands it back.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.Group;
import jet.dataengine.api.JDataEngine;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeView;
import jet.dataengine.groupengine.GroupImpl;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.dataengine8.query.ARawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataengine8.query.CubeQuery;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataengine8.query.HDSQuery;
import jet.dataengine8.query.HDSRawDataQuery;
import jet.dataengine8.query.IterativeQuery;
import jet.dataengine8.query.QueryManager;
import jet.universe.JetUFileQuery;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DataEngineInfo;

public class DataEngineImpl implements JDataEngine {
    /**
     * Indentation on this logger is opened with logTag and closed in a finally block, so the
     * nesting stays balanced when a call throws.
     */
    private final DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * Shared key for every indent/deIndent pair in this class; the pairs must use the same tag to
     * cancel out.
     */
    private static String logTag = "DataEngine";
    /**
     * Kept for getOption, and read in prepareQuery to copy the JDBC driver configuration onto raw
     * data queries.
     */
    private DataEngineOption option;

    /**
     * Registry for queries, tasks, lockers and worker threads; every create method hands it to the
     * new query and every lookup by id goes through it.
     */
    private final QueryManager queryManager;

    /**
     * Used only when a task is built for a cube query in getTask.
     */
    private final CubeInstanceManager cubeInstanceManager;


    /**
     * The manager is built from the same option object the engine returns from getOption.
     */
    public DataEngineImpl(DataEngineOption option) {
        this.option = option;
        this.queryManager = new QueryManager(option);
        this.cubeInstanceManager = new CubeInstanceManager();
    }

    /**
     * The new query is bound to the shared manager under queryId; the try/finally keeps the log
     * indentation balanced even if the constructor throws.
     */
    @Override
    public JDataSourceQuery createDataSourceQuery(int queryId) throws DSException {
        try {
            log.indent(logTag);
            return new DataSourceQuery(queryManager, queryId);
        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public JIterativeQuery createIterativeQuery(int queryId) throws DSException {
        try {
            log.indent(logTag);
            return new IterativeQuery(queryManager, queryId);
        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public JComponentFilterQuery createComponentFilterQuery(int queryId) throws DSException {
        // Built without the indent/deIndent wrapping used by most other create methods.
        return new ComponentFilterQuery(queryManager, queryId);
    }

    @Override
    public HDSRawDataQuery createHDSRawDataQuery(int queryId) throws DSException {
        return new HDSRawDataQuery(queryManager, queryId);
    }

    @Override
    public JDemandQuery createDemandQuery(int queryId) throws DSException {
        try {
            log.indent(logTag);
            return new DemandQuery(queryManager, queryId);
        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public JDynamicQuery createDynamicQuery(int queryId) throws DSException {
        try {
            log.indent(logTag);
            return new DynamicQuery(queryManager, queryId);
        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public JHDSQuery createHDSQuery(int queryId) throws DSException {
        try {
            log.indent(logTag);
            return new HDSQuery(queryManager, queryId);
        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public JGroupQuery createGroupQuery(int queryId) throws DSException {
        try {
            log.indent(logTag);
            return new GroupQuery(queryManager, queryId);
        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public JCubeQuery createCubeQuery(int queryId) throws DSException {
        return new CubeQuery(queryManager, queryId);
    }

    @Override
    public void setGTReuse(int queryId, boolean bReuse) throws DSException {
        // Only group queries and the HDSQuery implementation class carry the reuse flag; the task
        // is fetched or created here so the flag can be set before the task first runs. A missing
        // id or any other query kind gets the same DSException.
        JQuery q = queryManager.getQuery(queryId);
        if (q == null) {
            throw new DSException(1143, new Object[]{new Integer(queryId)});
        } else if (q instanceof JGroupQuery) {
            GroupQueryTask task = queryManager.getOrCreateTask((JGroupQuery) q);
            task.setGTReuse(bReuse);
        } else if (q instanceof HDSQuery) {
            HDSQueryTask task = queryManager.getOrCreateTask((HDSQuery) q);
            task.setGTReuse(bReuse);
        } else {
            throw new DSException(1143, new Object[]{new Integer(queryId)});
        }
    }

    /**
     * Each of the four universe queriable kinds exposes its own business logic; null input or any
     * other kind yields null, which makes applyBcFilter skip its filter.
     */
    private JBusinessLogic getBusinessLogic(JetUQueriable uQueriable) {
        if (uQueriable == null) {
            return null;
        }
        if (uQueriable instanceof JetUQuery) {
            return ((JetUQuery) uQueriable).getBL();
        } else if (uQueriable instanceof JetUProcedure) {
            return ((JetUProcedure) uQueriable).getBL();
        } else if (uQueriable instanceof JetUFileQuery) {
            return ((JetUFileQuery) uQueriable).getBL();
        } else if (uQueriable instanceof JetUUserDataSource) {
            return ((JetUUserDataSource) uQueriable).getBL();
        }
        return null;
    }

    /**
     * Walks every constant in the expression tree and fills only special-field constants named
     * USERNAME (case-insensitive) with the user name from specialFields. Other special fields are
     * left unset. A null expression or a null constant array makes this a no-op, and a
     * ConditionException is rewrapped as a DSException with code 0.
     */
    private void setSpecialFieldValues(IExpression expression, SpecialFields specialFields) throws DSException {
        if (expression == null) {
            return;
        }
        IConstant[] constants = ExpressionToolKit.getAllConstants(expression);
        if (constants == null) {
            return;
        }
        for (int i = 0; i < constants.length; i++) {
            IConstant constant = constants[i];
            if (constant.isSpecialField()) {
                try {
                    if (constant.getName().equalsIgnoreCase("USERNAME")) {
                        constant.setValue(specialFields.getUserName().get());
                    }
                } catch (ConditionException e) {
                    throw new DSException(0, e);
                }
            }
        }
    }


    /**
     * Looks up the queriable by data source name and query name in the query's catalog, then
     * merges that queriable's BC filter into the query's filters. Worked cases: query filter A and
     * BC filter B become A AND B; no query filter and B become B; a BC filter info whose filter is
     * null leaves A as it is. When there is no business logic or no BC filter info, the query is
     * not touched at all.
     */
    private void applyBcFilter(JDemandQuery query) throws DSException {
        JDemandQuery demandQuery = (JDemandQuery) query;
        JBusinessLogic bl = getBusinessLogic(demandQuery.getCatalog().getQueriableByResourceName(demandQuery.getDataSourceName(), demandQuery.getQueryName()));

        FilterInfo bcFilterInfo = bl == null ? null : bl.getBCFilterInfo();

        if (bcFilterInfo != null) {
            IExpression bcfilterExpr = null;
            IExpression queryFilters = query.getFilters();
            try {
                bcfilterExpr = bcFilterInfo.getFilter();
            } catch (ConditionException e) {
                throw new DSException(0, e);
            }
            // The two filters are combined with an AND only when both are present; otherwise
            // whichever one exists is kept.
            if (queryFilters != null) {
                if (bcfilterExpr != null) {
                    try {
                        queryFilters = ExpressionToolKit.buildAndExpression(queryFilters, bcfilterExpr);
                    } catch (ConditionException e) {
                        throw new DSException(0, e);
                    }
                }
            } else {
                if (bcfilterExpr != null) {
                    queryFilters = bcfilterExpr;
                }
            }
            // USERNAME values are bound on the combined expression, so constants from either the
            // query filter or the BC filter get filled before the filters are stored back.
            if (queryFilters != null) {
                SpecialFields specialFields = query.getSpecialFields();
                setSpecialFieldValues(queryFilters, specialFields);
                query.getQueryId();
                query.setFilters(queryFilters);
            }
        }
    }


    /**
     * Runs in two passes. The first pass validates and sorts the queries; the second executes
     * them. A null array returns at once, and null entries are skipped in both passes.
     */
    @Override
    public void prepareQuery(JQuery[] query) throws DSException, JRStopEngineException {
        if (query == null) {
            return;
        }
        try {
            log.indent(logTag);

            // Multi-threaded queries collect here and single-threaded ones in slowQueries; the two
            // lists are joined below so the order within each group is preserved.
            ArrayList fastQueries = new ArrayList();
            ArrayList slowQueries = new ArrayList();


            int count = query.length;
            for (int i = 0; i < count; i++) {
                JQuery q = query[i];
                if (q == null)
                    continue;

                // The query dump only happens with debug logging on and only while the query is
                // still changeable.
                if (log.isDebugEnabled()) {
                    String queryIdString = String.valueOf(q.getQueryId());
                    log.externalDebug(1001, new Object[]{q.getQueryType(), queryIdString});
                    if (q.canBeChange())
                        q.dump();
                }

                // Filters and special fields are settled before setCannotBeChange and check, so
                // the check runs against the final filters.
                if (q instanceof JDemandQuery) {
                    applyBcFilter((JDemandQuery) q);
                }
                // For raw data queries, USERNAME constants in the filters are bound here, and the
                // engine's JDBC driver configuration is pushed into the query's own option.
                if (q instanceof ARawDataQuery) {
                    ARawDataQuery q2 = (ARawDataQuery) q;
                    SpecialFields specialFields = q2.getSpecialFields();
                    setSpecialFieldValues(q2.getFilters(), specialFields);
                    q2.getOption().setJdbcDriversConfig(option.getjdbcDriversConfig());
                }

                // Freezing comes before check. The getResult methods repeat this pair only for
                // queries that are still changeable.
                q.setCannotBeChange();
                q.check();


                // Example: input [S1, F1, S2, F2] with S meaning single-threaded runs as [F1, F2,
                // S1, S2] after the join below.
                if (q.getQueryOption().isSingleThread()) {
                    slowQueries.add(q);
                } else {
                    fastQueries.add(q);
                }


                // A realtime group query gets a state locker keyed by its group query id;
                // getResult waits on that same locker. The group's own raw data query is prepared
                // by a recursive call, which also executes it at once unless it is lazy. That raw
                // data query is not added to this batch's lists.
                if (query[i] instanceof JGroupQuery) {
                    JGroupQuery gq = (JGroupQuery) q;
                    if (gq.isRealtimeQuery()) {
                        queryManager.createLocker(gq.getGroupQueryId());
                    }
                    if (gq.getRawDataQuery() != null) {
                        prepareQuery(new JQuery[]{gq.getRawDataQuery()});
                    }
                }
                if (query[i] instanceof JIterativeQuery) {
                    JIterativeQuery itq = (JIterativeQuery) query[i];
                }
                if (query[i] instanceof ComponentFilterQuery) {
                    ComponentFilterQuery componentFilterQuery = (ComponentFilterQuery) query[i];
                }
                if (query[i] instanceof JCubeQuery) {
                    JCubeQuery cq = (JCubeQuery) q;
                }
            }

            // Single-threaded queries are appended after all multi-threaded ones, so they execute
            // last.
            fastQueries.addAll(slowQueries);
            JQuery[] finalQuery = (JQuery[]) fastQueries.toArray(new JQuery[fastQueries.size()]);


            for (JQuery q : finalQuery) {
                if (q == null) {
                    continue;
                }
                // Lazy queries are skipped here; they run when a result method later executes
                // their task.
                if (!q.getQueryOption().isLazyRun()) {
                    long beginTime = System.currentTimeMillis();
                    AQueryTask queryTask = getTask(q);
                    queryTask.execute();
                    if (log.isDebugEnabled()) {
                        String queryIdString = String.valueOf(q.getQueryId());
                        log.info(1004, new Object[]{q.getQueryType(), queryIdString, String.valueOf(System.currentTimeMillis() - beginTime)});
                    }
                }
            }
        } finally {
            log.deIndent(logTag);
        }
    }

    /**
     * Picks the manager's task for the query kind, and only cube tasks receive the cube instance
     * manager. A kind outside these four trips the assertion, or returns null when assertions are
     * disabled.
     */
    private AQueryTask getTask(JQuery q) throws DSException {
        assert q != null : "query == null";
        if (q instanceof JRawDataQuery)
            return queryManager.getOrCreateTask((JRawDataQuery) q);
        else if (q instanceof JGroupQuery)
            return queryManager.getOrCreateTask((JGroupQuery) q);
        else if (q instanceof JHDSQuery)
            return queryManager.getOrCreateTask((JHDSQuery) q);
        else if (q instanceof JCubeQuery) {
            return queryManager.getOrCreateTask((JCubeQuery) q,cubeInstanceManager);
        }
        assert false : "unsupported query: " + q.getQueryType();
        return null;
    }


    /**
     * getGroupOrHdsQuery throws DSException for a missing id or any query that is neither a group
     * nor an HDS query, so the branches below only dispatch to the typed overloads.
     */
    @Override
    public Group getResult(int queryid) throws DSException, JRStopEngineException {
        JQuery query = getGroupOrHdsQuery(queryid);
        if (query instanceof JGroupQuery)
            return getResult((JGroupQuery) query);
        else if (query instanceof JHDSQuery)
            return getResult((JHDSQuery) query);
        else if (query instanceof JCrossTableQuery)
            throw new IllegalArgumentException("JCrossTableQuery should use method getResult(JCrossTableQuery crossTableQuery)");
        else {
            assert false : "error query:" + query;
            return null;
        }
    }


    /**
     * A null query raises DSException. A query that is still changeable is dumped, frozen and
     * checked; a frozen one is only checked. The timing line in finally is written even on
     * failure, using "null" as the id when no query was given.
     */
    public Object getResult(JCrossTableQuery crossTable) throws DSException, JRStopEngineException {
        long bt = System.currentTimeMillis();
        try {
            log.indent(logTag);
            if (crossTable == null)
                throw new DSException(1092);
            // Unlike prepareQuery, this dump does not depend on the debug level.
            if (crossTable.canBeChange()) {
                crossTable.dump();
                crossTable.setCannotBeChange();
                crossTable.check();
            } else
                crossTable.check();
            CrossTableQueryTask cross = (CrossTableQueryTask) queryManager.getOrCreateTask(crossTable);
            cross.execute();
            return cross.getResult();
        } finally {
            String queryId = crossTable == null ? "null" : String.valueOf(crossTable.getQueryId());
            log.info(1004, new Object[]{"CrossTableQuery", queryId, String.valueOf(System.currentTimeMillis() - bt)});
            log.deIndent(logTag);
        }
    }

    /**
     * Follows the same freeze-and-check steps as the cross-table overload, and likewise logs the
     * elapsed time in finally even when the call fails.
     */
    @Override
    public Group getResult(JGroupQuery query) throws DSException, JRStopEngineException {
        long bt = System.currentTimeMillis();
        try {
            log.indent(logTag);

            if (query == null)
                throw new DSException(1092);
            if (query.canBeChange()) {
                query.dump();
                query.setCannotBeChange();
                query.check();
                if (query.getRawDataQuery() == null) {
                }
            } else
                query.check();

            // A realtime query first goes through the locker that prepareQuery created under its
            // group query id; releaseResult is the matching call that marks the result consumed.
            if (query.isRealtimeQuery()) {

                StateLock locker = queryManager.getLocker(query.getGroupQueryId());
                locker.trylock4consume();
            }


            // The task comes from the manager, so it may be the same task that prepareQuery
            // already executed.
            GroupQueryTask gquery = queryManager.getOrCreateTask(query);
            gquery.execute();

            return (Group) gquery.getResult();
        } finally {

            String queryId = query == null ? "null" : String.valueOf(query.getQueryId());
            log.info(1004, new Object[]{"GroupQuery", queryId, String.valueOf(System.currentTimeMillis() - bt)});
            log.deIndent(logTag);
        }
    }


    /**
     * Only group and cube queries expose a SQL statement, read from their task's fetch message; a
     * missing id produces a message naming that id.
     */
    @Override
    public String getSqlStatement(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            JQuery query = queryManager.getQuery(queryId);
            if (query instanceof JGroupQuery || query instanceof JCubeQuery) {
                AQueryTask task = getTask(query);
                return task.getFetchMessage().getSqlStatement();
            } else {
                String queryType = query == null ? "cannot found query: " + queryId : query.getQueryType();
                throw new DSException(1091, new Object[]{queryType, "get SqlStatement"});
            }
        } finally {
            log.deIndent(logTag);
        }
    }

    /**
     * Wraps the fetch date from the task's fetch message in a DbDate of the date type; the task is
     * not executed here. Group, HDS and cube queries are accepted by the type check.
     */
    @Override
    public DbDate getFetchData(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            JQuery query = queryManager.getQuery(queryId);
            if (query instanceof JGroupQuery || query instanceof JHDSQuery || query instanceof JCubeQuery) {
                AQueryTask task = getTask(query);
                DbDate date = new DbDate(DbValue.DATE_DESC);
                date.set(task.getFetchMessage().getFetchDate());
                return date;
            } else {
                String queryType = query == null ? "null" : query.getQueryType();
                throw new DSException(1091, new Object[]{queryType, "getFetchData"});
            }
        } finally {
            log.deIndent(logTag);
        }
    }

    /**
     * Same as getFetchData but returns the fetch time in a DbTime, and the query is looked up
     * through getGroupOrHdsQuery.
     */
    @Override
    public DbTime getFetchTime(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            JQuery query = getGroupOrHdsQuery(queryId);
            if (query instanceof JGroupQuery || query instanceof JHDSQuery || query instanceof JCubeQuery) {
                AQueryTask task = getTask(query);
                DbTime time = new DbTime(DbValue.TIME_DESC);
                time.set(task.getFetchMessage().getFetchTime());
                return time;
            } else {
                String queryType = query == null ? "null" : query.getQueryType();
                throw new DSException(1091, new Object[]{queryType, "getFetchTime"});
            }
        } finally {
            log.deIndent(logTag);
        }
    }


    /**
     * Returns the query only when it is a group or HDS query; otherwise it throws with the class
     * name (or "null") and the id.
     */
    private JQuery getGroupOrHdsQuery(int queryId) throws DSException {
        JQuery query = this.queryManager.getQuery(queryId);
        if (query != null && query instanceof JGroupQuery) {
            return query;
        } else if (query != null && query instanceof JHDSQuery) {
            return query;
        } else {
            String queryType = (query == null) ? "null" : query.getClass().getName();
            throw new DSException(1115, new String[]{queryType, String.valueOf(queryId)});
        }
    }

    /**
     * The raw data task is reached through the group task's dependency chain rather than looked up
     * directly.
     */
    private RawDataQueryTask getRawDataTask(JGroupQuery query) throws DSException {
        GroupQueryTask task = (GroupQueryTask) queryManager.getOrCreateTask(query);
        return toRawDataTask(task.getDependTask());
    }

    /**
     * Follows getDependTask links through any ADependentQueryTask layers until it reaches a
     * RawDataQueryTask. Example: group task, then a dependent task, then a raw data task returns
     * the raw data task after two steps.
     */
    private RawDataQueryTask toRawDataTask(AQueryTask task) {
        for (; ; ) {
            if (task instanceof RawDataQueryTask)
                return (RawDataQueryTask) task;
            else if (task instanceof ADependentQueryTask)
                task = ((ADependentQueryTask) task).getDependTask();
            else {
                assert false : "unknow task: " + task.getClass().getName();
            }
        }
    }


    /**
     * 创建CubeView
     *
     * @param queryId
     * @throws DSException
     */
    @Override
    public CubeView createCubeView(int queryId) throws DSException, JRStopEngineException {
        // The id must name a cube query, because the cast fails otherwise. The query is frozen and
        // checked only while changeable, then its task is executed and its result returned as a
        // CubeView.
        JCubeQuery cube = (JCubeQuery) getQuery(queryId);
        if (cube.canBeChange()) {
            cube.dump();
            cube.setCannotBeChange();
            cube.check();
        }
        AQueryTask task = getTask(cube);
        task.execute();
        return (CubeView) task.getResult();
    }


    /**
     * A null query raises DSException. As with the group overload, the query is frozen and checked
     * only while still changeable, and timing is logged in finally.
     */
    @Override
    public Group getResult(JHDSQuery query) throws DSException, JRStopEngineException {
        long bt = System.currentTimeMillis();
        try {
            log.indent(logTag);

            if (query == null)
                throw new DSException(1103);
            if (query.canBeChange()) {
                query.dump();
                query.setCannotBeChange();
                query.check();
            }

            HDSQueryTask task = (HDSQueryTask) queryManager.getOrCreateTask(query);
            task.execute();
            return (Group) task.getResult();
        } finally {
            String queryId = query == null ? "null" : String.valueOf(query.getQueryId());
            log.info(1004, new Object[]{"HDSQuery", queryId, String.valueOf(System.currentTimeMillis() - bt)});
            log.deIndent(logTag);
        }
    }


    /**
     * Shutdown of tasks and queries is left to the manager.
     */
    @Override
    public void close() throws DSException {
        try {
            log.indent(logTag);
            queryManager.close();
        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public DataEngineOption getOption() throws DSException {
        return this.option;
    }

    @Override
    public JQuery getQuery(int id) throws DSException {
        return queryManager.getQuery(id);
    }


    public QueryManager getQueryManager() {
        return queryManager;
    }

    /**
     * The event is handed to the manager, which cancels every query it holds rather than a single
     * one.
     */
    @Override
    public void cancel(CancelEvent evt) throws DSException {
        queryManager.cancelAllQuery(evt);
    }


    /**
     * Only group queries are accepted; the names come from the raw data task found under the group
     * task.
     */
    @Override
    public String[] getUDSMappingNames(int queryId) throws DSException {
        try {
            log.indent(logTag);
            JQuery query = queryManager.getQuery(queryId);
            if (query == null || !(query instanceof JGroupQuery)) {
                throw new DSException(1091, new Object[]{String.valueOf(queryId)});
            }
            RawDataQueryTask task = getRawDataTask((JGroupQuery) query);
            return task.getInfo().getUDSMappingNames();
        } finally {
            log.deIndent(logTag);
        }
    }

    /**
     * Group or cube queries only. The total I/O time is read from the task's fetch message without
     * executing the task.
     */
    @Override
    public long getIOTime(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            JQuery query = this.getQuery(queryId);
            if (query != null && (query instanceof JGroupQuery || query instanceof JCubeQuery)) {
                AQueryTask task = this.getTask(query);
                return task.getFetchMessage().getTotalIoTime();
            } else {
                throw new DSException(1123, new Object[]{String.valueOf(queryId)});
            }
        } finally {
            log.deIndent(logTag);
        }
    }


    /**
     * Only raw data queries are accepted. Execution and result retrieval happen under the task's
     * monitor, so concurrent callers on the same task go through execute and getResult one at a
     * time. The relation is then wrapped as a JDBC ResultSet.
     */
    @Override
    public ResultSet getResultSet(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            log.debug("get ResultSet rawDataQueryId:" + queryId);

            JQuery query = queryManager.getQuery(queryId);
            if (query == null || !(query instanceof JRawDataQuery)) {
                String queryType = (query == null) ? "null" : query.getQueryType();

                throw new DSException(1131, new Object[]{queryType, String.valueOf(queryId)});
            }

            AQueryTask task = queryManager.getOrCreateTask((JRawDataQuery) query);
            synchronized (task) {
                task.execute();
                IRelationData d = (IRelationData) task.getResult();
                return new ResultSetAdapterRelationData(d);
            }


        } finally {

            log.deIndent(logTag);
        }

    }

    /**
     * Raw data and component filter queries each execute their task and return its relation; any
     * other kind, or a missing id, raises DSException.
     */
    @Override
    public IRelationData getRelation(int rawDataQueryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            log.debug("get Relation rawDataQueryId:" + rawDataQueryId);

            JQuery query = queryManager.getQuery(rawDataQueryId);
            if (query != null && query instanceof JRawDataQuery) {
                AQueryTask task = queryManager.getOrCreateTask((JRawDataQuery) query);
                task.execute();
                return (IRelationData) task.getResult();
            } else if (query != null && query instanceof JComponentFilterQuery) {
                ComponentFilterQueryTask task = queryManager.getOrCreateTask((JComponentFilterQuery) query);
                task.execute();
                return (IRelationData) task.getResult();
            } else {
                String queryType = (query == null) ? "null" : query.getQueryType();
                throw new DSException(1131, new Object[]{queryType, String.valueOf(rawDataQueryId)});
            }


        } finally {
            log.deIndent(logTag);
        }
    }

    /**
     * Returns a 2-row table in which both rows hold the same alias names: database output fields
     * first, then formula outputs. Example: fields [a, b] and formula [f] give {{a, b, f}, {a, b,
     * f}}. The task is not executed; the names come from its query info.
     */
    @Override
    public String[][] getBindInfo(int queryId) throws DSException {
        try {
            log.indent(logTag);
            log.debug("get ResultSet Bind information rawDataQueryId:" + queryId);

            JQuery q = queryManager.getQuery(queryId);
            if (q == null || !(q instanceof JRawDataQuery)) {
                String queryType = (q == null) ? "null" : q.getQueryType();
                throw new DSException(1131, new Object[]{queryType, String.valueOf(queryId)});
            }
            RawDataQueryTask task = toRawDataTask(queryManager.getOrCreateTask((JRawDataQuery) q));
            AttributeContainer oc = ((RawDataQueryTask) task).getQueryinfo().getAttributeContainer();
            JDSDataField[] fields = oc.getOutputDBFields();
            FormulaMapping[] formulaFields = oc.getOutputFunctions();
            String[][] dbfieldNames = new String[2][fields.length + formulaFields.length];
            for (int i = 0; i < fields.length; i++) {
                dbfieldNames[0][i] = dbfieldNames[1][i] = fields[i].getAliasName();
            }
            // i continues after the database fields while j starts at the first formula, so the
            // formula aliases fill the remaining columns.
            for (int i = fields.length, j = 0; i < fields.length + formulaFields.length; i++, j++) {
                dbfieldNames[0][i] = dbfieldNames[1][i] = formulaFields[j].getAliasName();
            }
            return dbfieldNames;


        } finally {
            log.deIndent(logTag);
        }
    }

    @Override
    public Thread[] getAllThreads() {
        return queryManager.getThreadList();
    }

    @Override
    public void getEngineInfo(DataEngineInfo engineInfo) {
        queryManager.getTaskInfo(engineInfo);
    }


    /**
     * Group or HDS queries only; the task's total record count is returned as an integer-typed
     * DbBigInt without executing the task.
     */
    @Override
    public DbBigInt getTotalRecords(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            JQuery query = getGroupOrHdsQuery(queryId);
            DbBigInt value = new DbBigInt(DbValue.INTEGER_DESC);
            if (query instanceof JGroupQuery) {
                AQueryTask task = getTask(query);
                long rowCount = ((GroupQueryTask) task).getTotalRecord();
                value.set(rowCount);
                return value;
            } else if (query instanceof JHDSQuery) {
                AQueryTask task = getTask(query);
                long rowCount = ((HDSQueryTask) task).getTotalRecord();
                value.set(rowCount);
                return value;
            } else {
                String queryType = query == null ? "null" : query.getQueryType();
                throw new DSException(1091, new Object[]{queryType, "getFetchTime"});
            }
        } finally {
            log.deIndent(logTag);
        }
    }

    /**
     * Same shape as getTotalRecords, but it reports the count of records fetched so far.
     */
    @Override
    public DbBigInt getTotalFetchedRecords(int queryId) throws DSException, JRStopEngineException {
        try {
            log.indent(logTag);
            JQuery query = getGroupOrHdsQuery(queryId);
            DbBigInt value = new DbBigInt(DbValue.INTEGER_DESC);
            if (query instanceof JGroupQuery) {
                AQueryTask task = getTask(query);
                long rowCount = ((GroupQueryTask) task).getTotalFetchedRecord();
                value.set(rowCount);
                return value;
            } else if (query instanceof JHDSQuery) {
                AQueryTask task = getTask(query);
                long rowCount = ((HDSQueryTask) task).getTotalFetchedRecord();
                value.set(rowCount);
                return value;
            } else {
                String queryType = query == null ? "null" : query.getQueryType();
                throw new DSException(1091, new Object[]{queryType, "getFetchTime"});
            }
        } finally {
            log.deIndent(logTag);
        }
    }


    /**
     * Each supported kind executes its task first. Raw data and component filter queries report
     * their relation's cache info, and group queries report their buffer's info. For HDS queries,
     * a new DataCacheInfo is built whose used memory is the sum over every parallel buffer cursor;
     * for example, cursors using 100 and 250 give 350. Any other kind trips the assertion or
     * returns null.
     */
    @Override
    public DataCacheInfo getDataCacheInfo(int queryId) throws DSException, JRStopEngineException {
        JQuery query = queryManager.getQuery(queryId);

        if (query != null && query instanceof JRawDataQuery) {
            AQueryTask task = queryManager.getOrCreateTask((JRawDataQuery) query);
            task.execute();
            return ((IRelationData) task.getResult()).getDataCacheInfo();
        } else if (query != null && query instanceof JGroupQuery) {
            GroupQueryTask task = queryManager.getOrCreateTask((JGroupQuery) query);
            task.execute();
            return ((GroupImpl) task.getResult()).getDbBuffer().getDataCacheInfo();
        } else if (query != null && query instanceof JHDSQuery) {
            HDSQueryTask task = queryManager.getOrCreateTask((JHDSQuery) query);
            task.execute();
            JDbBufferCursor[] cursor = ((GroupImpl) task.getResult()).getParaDbBuffer().getBuffers();
            int tempUsedMemory = 0;
            for (int i = 0; i < cursor.length; i++) {
                tempUsedMemory += cursor[i].getDataCacheInfo().getUsedMemory();
            }
            DataCacheInfo info = new DataCacheInfo();
            info.setUsedMemory(tempUsedMemory);
            return info;
        } else if (query != null && query instanceof JComponentFilterQuery) {
            ComponentFilterQueryTask task = queryManager.getOrCreateTask((JComponentFilterQuery) query);
            task.execute();
            return ((IRelationData) task.getResult()).getDataCacheInfo();
        } else {
            assert false;
        }
        return null;
    }

    /**
     * 设置engine线程优先级的方法
     */
    @Override
    public void setThreadPriority(int priority) {
        // The thread list is read before the manager records the new priority, and each of those
        // threads that is still alive is updated.
        Thread[] t = queryManager.getThreadList();
        queryManager.setThreadPriority(priority);
        for (int i = 0; i < t.length; i++) {
            // Thread.setPriority can throw, for example for a priority outside the allowed range;
            // the error is caught per thread and logged as a warning, so the remaining threads are
            // still updated.
            try {
                if (t[i].isAlive()) {
                    t[i].setPriority(priority);
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, "Thread name in data engine:" + t[i].getName() + " set prioriy as: " + priority);
                    }
                }
            }
            catch (Throwable e) {
                if (log.isWarnEnabled()) {
                    log.warn(1147, new Object[]{t[i].getName()}, e);
                }
            }
        }
    }

    /**
     * Builds one relation per id, in the same order as the ids. Component filter queries use the
     * manager's component filter task, and raw data queries use getOrCreateTask. An id of any
     * other kind, or one whose execution raises JRStopEngineException, leaves null in its slot.
     * ValueListTool then collects values of colName across the relations.
     */
    @Override
    public JDbBufferData getValueList(int[] rawDataQueryId, String colName, boolean inclideNull) throws DSException {
        IRelationData[] relations = new IRelationData[rawDataQueryId.length];
        for (int i = 0; i < rawDataQueryId.length; i++) {
            JQuery query = getQuery(rawDataQueryId[i]);
            IRelationData relation = null;
            try {
                if (query instanceof JComponentFilterQuery) {
                    ComponentFilterQueryTask task = queryManager.getComponentFilterQueryTask((JComponentFilterQuery) query);
                    task.execute();
                    relation = (IRelationData) task.getResult();
                }
                if (query instanceof JRawDataQuery) {
                    AQueryTask task = queryManager.getOrCreateTask((JRawDataQuery) query);
                    task.execute();//返回Relation的地方
                    relation = (IRelationData) task.getResult();
                }
            } catch (JRStopEngineException e) {
                //不应该有
            }
            relations[i] = relation;
        }
        return ValueListTool.getValueList(relations, colName, inclideNull);

    }

    /**
     * Only raw data queries are accepted. The task is executed and its relation's metadata columns
     * are turned into a RecordModelInfo. If execution raises JRStopEngineException, the method
     * falls through to the same DSException used for a wrong query kind.
     */
    public RecordModelInfo getRecordModelInfo(int rawDataQueryId) throws DSException {
        JQuery query = queryManager.getQuery(rawDataQueryId);
        if (query == null || !(query instanceof JRawDataQuery)) {
            String queryType = (query == null) ? "null" : query.getQueryType();
            throw new DSException(1131, new Object[]{queryType, String.valueOf(rawDataQueryId)});
        }
        try {
            AQueryTask task = queryManager.getOrCreateTask((JRawDataQuery) query);
            task.execute();//返回Relation的地方
            IRelationData relation = (IRelationData) task.getResult();
            RecordModelInfo rm = new RecordModelInfo(MetaDataTool.getCols(relation.getMetaData()));
            return rm;
        } catch (JRStopEngineException e) {
            //不应该有
        }
        String queryType = (query == null) ? "null" : query.getQueryType();
        throw new DSException(1131, new Object[]{queryType, String.valueOf(rawDataQueryId)});
    }

    /**
     * Producer side of the realtime locker. State 23 returns without doing anything. State 24
     * first cancels the query and every base query below it. The task is then recreated, with the
     * flag true only for state 22, executed and marked produced. Any Throwable is stored on the
     * locker with setError instead of reaching the caller.
     */
    public void reExecuteQuery(int queryId) throws DSException {
        StateLock locker = queryManager.getLocker(queryId);
        int state = locker.tryLock4procduce();
        if (state == 23) {
            return;
        }
        // The id must belong to a GroupQuery instance, because the cast fails otherwise.
        GroupQuery groupQuery = (GroupQuery) queryManager.getQuery(queryId);
        if (state == 24) {
            // 先取消该查询及其所有基础查询
            CancelEvent evt = new CancelEvent(this);
            groupQuery.cancel(evt);
            JQuery q1 = groupQuery;
            // All queries share one cancel event; example: group G with base B1, whose base is B2,
            // cancels G, then B1, then B2.
            while (q1.getBaseQuery() != null) {
                q1 = q1.getBaseQuery();
                q1.cancel(evt);
            }
        }
        try {
            GroupQueryTask task = queryManager.reCreateTask(groupQuery, state == 22);
            task.execute();
            locker.produced();
        } catch (Throwable e) {
            locker.setError(e);
        }
    }

    /**
     * Consumer side of the realtime locker: marks the result taken, pairing with the
     * trylock4consume call in getResult.
     */
    public void releaseResult(int queryId) {
        StateLock locker = queryManager.getLocker(queryId);
        locker.consumed();
    }
}
