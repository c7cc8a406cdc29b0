package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.DSTemplatible;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.JFieldValueNLSManager;
import jet.util.tokenChecker;

import timer.Clocker;

public class JReportEngine extends JEngineInitializer implements ReportEngine,
        Runnable, EngineInfo,tokenChecker {

    /**
     * This holds the current record's index, kept in step by setCurrentRecord and peekFirstRecord.
     */
    int DATASET_HDS = 0;
    int DATASET_UNKNOWN;
    
    String DataLevel_R1;
    private CPUToken TYPE_CONTAINER_FILTER_BROWSER;
    
    public StreamEngine streamEngine;
    public JCommunicator communicator;
    protected Vector listeners;
	protected JRecord currentRecord;
	protected Group currentGroup;
    
    public Hashtable fldToX;

    private JDetailContainer afterRun = null;

    /*
     * prepare going to run for asynchronous GroupTool
     */
    protected GTAccessor gtAccessor = null;

    /*
     * prepare going to run for Cube QueryCursor
     */

    protected CubeCursorAccessor cursorAccessor = null;

    private JFieldValueNLSManager append = null;

    protected Clocker t = new Clocker();

    private Hashtable checkDataContainer = new Hashtable();
    
    boolean TYPE_CONTAINER_FILTER_DRILL = true;

    /**
     * Finds the group in inGroup that matches the group values of the current
     * group path of the enclosing engine.
     */
    private Group choice(JetRptDataContainer dc, Group inGroup)
            throws JRStopEngineException {
        // On-demand DHTML without pipelining, and summary-referenced formulas, both need the
        // complete group before it is read. The stop check comes after the wait so that a stop
        // arriving meanwhile is honoured.
        FormulaQueue fmlQueue = (FormulaQueue) getFormulaQueue(dc);
        if ((isDhtmlOnDemand() && !isDhtmlPipeLine())
                || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            inGroup.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        
        // Containers that do not inherit real data use the group they were given.
        if (!ReportTools.isRealDataInherit(dc)) {
            return inGroup;
        }

        Group outGroup = inGroup;
        int engIdx = -1;
        JetObject subJO = (JetObject) dc.getParent();
        boolean meeted = false;
        // This walks up to the nearest section object or new table. Passing a data container that
        // does not inherit real data ends the search, and inGroup is returned unchanged. An
        // ancestor that is not registered as a sub engine (index -1) is skipped, and the climb
        // continues from its parent.
        while (engIdx == -1) {
            while (subJO != null
                    && (!(subJO instanceof JetRptSectionObject) && !(subJO instanceof JetRptNewTable))) {
                if (subJO != null && (subJO instanceof JetRptDataContainer)&& !ReportTools.isRealDataInherit((JetRptDataContainer) subJO)) {
                    meeted = true;
                }
                subJO = (JetObject) subJO.getParent();
            }

            // A null here means the top was reached without an enclosing engine.
            if (meeted || subJO == null) {// top report
                break;
            }

            engIdx = communicator.getSubIdx((DSTemplatible) subJO);
            if (engIdx == -1) {
                subJO = (JetObject) subJO.getParent();
            }
        }

        if (engIdx != -1) {
            Group subGroup = communicator.getReportEngine(engIdx).getCurrentGroup();
            // This collects the enclosing engine's current group and its ancestors, leaf first,
            // root last.
            ArrayList al = new ArrayList();
            while (subGroup != null) {
                al.add(subGroup);
                subGroup = subGroup.getParent();
            }
            // The root, the last element of al, is excluded. Entries are filled from the root side
            // downward. Example: the path is leaf, mid, root, so al.size() is 3 and len is 2;
            // vs[0] is mid's value and vs[1] is leaf's.
            int len = al.size() - 1;
            // A path holding only the root leaves no group values to match, so inGroup is used
            // unchanged.
            if (len < 1) {
                return inGroup;
            }
            int[] branches = new int[len];
            DbValue[] vs = new DbValue[len];
            Group pg;
            GroupModel pgm;
            for (int i = len - 1; i >= 0; i--) {
                pg = (Group) al.get(i);
                vs[len - 1 - i] = pg.getGroupValue();
                
                pgm = pg.getGroupModel();
                // Parallel group models carry a branch index; every other model is marked -1.
                if (pgm instanceof ParaGroupModel) {
                    branches[len - 1 - i] = ((ParaGroupModel) pgm).getBranchIdx();
                } else {
                    branches[len - 1 - i] = -1;
                }
            }

            // The whole group must be ready before searching by values, even when the wait above
            // did not happen. A stop requested during the wait aborts the search.
            try {
                inGroup.waitWholeReady();
                if (isStopping()) {
                    throw new JRStopEngineException();
                }
                outGroup = GroupTool.findGroupByGroupValues(branches, vs,inGroup);
            } catch (DSException ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
                // On a lookup failure the caller gets null, not inGroup.
                return null;
            }
        }

        return outGroup;
    }

    /**
     * Finds the group in inGroup by the branch and group numbers of the current
     * group path of the enclosing engine, falling back to a lookup by group
     * values when the found group's value does not match.
     */
    private Group append(JetRptDataContainer dc, Group inGroup)
            throws JRStopEngineException {
        // The same readiness wait as in choice. Here it runs before the inherit check, so it
        // happens even when inGroup is returned unchanged.
        FormulaQueue fmlQueue = (FormulaQueue) getFormulaQueue(dc);
        if ((isDhtmlOnDemand() && !isDhtmlPipeLine())
                || (fmlQueue != null && fmlQueue.hasSummaryReferncedFml())) {
            inGroup.waitWholeReady();
            if (isStopping()) {
                throw new JRStopEngineException();
            }
        }
        Group outGroup = inGroup;
        int engIdx = -1;
        
        if (!ReportTools.isRealDataInherit(dc)) {
            return inGroup;
        }

        boolean meeted = false;
        JetObject subJO = (JetObject) dc.getParent();
        while (engIdx == -1) {
            while (subJO != null && (!(subJO instanceof JetRptSectionObject) && !(subJO instanceof JetRptNewTable))) {
                if (subJO != null && (subJO instanceof JetRptDataContainer) && !ReportTools.isRealDataInherit((JetRptDataContainer)subJO)) {
                    meeted = true;
                }
                subJO = (JetObject) subJO.getParent();
            }

            if (meeted || subJO == null) {// top report
                break;
            }
            engIdx = communicator.getSubIdx((DSTemplatible) subJO);
            if (engIdx == -1) {
                subJO = (JetObject) subJO.getParent();
            }
        }

        if (engIdx != -1) {
            Group subGroup = communicator.getReportEngine(engIdx).getCurrentGroup();
            ArrayList al = new ArrayList();
            while (subGroup != null) {
                al.add(subGroup);
                subGroup = subGroup.getParent();
            }
            // The ordering matches choice: index 0 is nearest the root, the root itself is
            // skipped, and len - 1 is the leaf.
            int len = al.size() - 1;
            if (len > 0) {
                DbValue outValue = null;
                DbValue inValue = null;
                // Row 0 holds the branch index per level, with -1 for non-parallel models, and row
                // 1 holds the group number per level.
                int[][] branchAndIndex = new int[2][len];
                Group pg;
                GroupModel pgm;
                for (int i = len - 1; i >= 0; i--) {
                    pg = (Group) al.get(i);
                    branchAndIndex[1][len - 1 - i] = pg.groupNumber();
                    pgm = pg.getGroupModel();
                    if (pgm instanceof ParaGroupModel) {
                        branchAndIndex[0][len - 1 - i] = ((ParaGroupModel) pgm).getBranchIdx();
                    } else {
                        branchAndIndex[0][len - 1 - i] = -1;
                    }
                    // i == 0 is the enclosing engine's current (deepest) group, whose value is
                    // later compared with the peeked result.
                    if (i == 0) {
                        outValue = pg.getGroupValue();
                    }
                }
                try {
                    outGroup.waitWholeReady();
                    if (isStopping()) {
                        throw new JRStopEngineException();
                    }
                    // Groups are first located by position, using branch and group number per
                    // level. If the peeked group's value is null or differs from the leaf's value
                    // while the leaf's value is non-null, the slower lookup by group values in
                    // choice is used instead, and choice may return null.
                    outGroup = outGroup.peek(branchAndIndex);
                    inValue = outGroup.getGroupValue();
                    if (outValue != null && (inValue == null || !outValue.equals(inValue))) {
                         outGroup = choice(dc, inGroup);
                    }
                } catch (DSException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
            }
        }

        return outGroup;
    }

    /**
     * This returns the nearest ancestor data container, other than a section object, that can run
     * a group query. It returns null when the container itself cannot, does not inherit real data,
     * or when an ancestor container that does not inherit real data is reached first. Each
     * candidate goes through checkDataContainer before it is tested.
     */
    public JetRptDataContainer getGroupRootContainer(JetRptDataContainer container)
            throws JRScheduleException {
        JetRptDataContainer rtnJO = null;
        container = checkDataContainer(container);
        if (canGetGroupQuery(container) && ReportTools.isRealDataInherit(container)) {
            JetObject subJO = (JetObject) container.getParent();
            while (subJO != null) {
                if ((subJO instanceof JetRptDataContainer)
                        && !(subJO instanceof JetRptSectionObject)) {
                    subJO = checkDataContainer((JetRptDataContainer) subJO);
                    if (canGetGroupQuery((JetRptDataContainer) subJO)) {
                        return (JetRptDataContainer) subJO;
                    }
                    
                    if (!ReportTools.isRealDataInherit((JetRptDataContainer) subJO)) {
                        return rtnJO;
                    }
                }
                subJO = (JetObject) subJO.getParent();
            }
        }
        
        return rtnJO;
    }

    /**
     * Each ParamDesc is reduced to its value, keyed by parameter name. pvs stays null when there
     * are no parameters. The report set center prepares the formula first, so the parameters set
     * here are applied after it.
     */
    protected void prepareJavaFormula(JavaFormula jfml) {
        if (jfml != null) {
            /*
             * Maintain only one hash containing paramNames and their
             * corresponding paramValues.
             */
            Hashtable pvs = null;
            Hashtable htParams = this.getParameters();
            if (htParams != null && !htParams.isEmpty()) {
                pvs = new Hashtable(htParams.size());
                Enumeration enu = htParams.keys();
                Object key;
                while (enu.hasMoreElements()) {
                    key = enu.nextElement();
                    pvs.put(key, ((ParamDesc) htParams.get(key)).getValue());
                }
            }

            ReportSetCenter rptSetCenter = getReportSetCenter();
            if (rptSetCenter != null) {
                rptSetCenter.prepareJavaFormula(jfml);
            }
            jfml.setParameters(pvs);
        }
    }

    /**
     * currentRecord must already be set. DATASET_HDS mirrors its index after the refresh. The
     * result is always true.
     */
    public boolean peekFirstRecord(Group group) {
        group.peekFirstRecord(currentRecord);
        currentRecord.refresh(false);
        DATASET_HDS = currentRecord.getRecordIndex();
        return true;
    }

    public void setCurrentGroup(Group value) {
        currentGroup = value;
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * value must be non-null because its index is read at once.
     */
    public void setCurrentRecord(JRecord value) {
        currentRecord = value;
        DATASET_HDS = currentRecord.getRecordIndex();
    }

    public int getRecordLength() throws Exception {
        return 0;
    }

    public JRecord getCurrentRecord() {
        return currentRecord;
    }

    /**
     * This returns the first non-blank statement in container order. A failing container is logged
     * and treated as empty. If none is non-blank, the last container's result is returned, and it
     * may be blank.
     */
    public String getOneSqlStatement() throws JRStopEngineException {
        String sql = "";
        if (getDataService() != null) {
            JetRptDataContainer[] jets = getAllDataContainerInCenter();
            for (int i = 0; i < jets.length; i++) {
                sql = "";
                try {
                    sql = getSqlStatement(jets[i]);
                } catch (JRScheduleException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
                if (sql != null && sql.trim().length() > 0) {
                    return sql;
                }
            }
        }
        return sql;
    }

    /**
     * This builds one line per container, e.g. "(DataContainer: dc1 )SELECT ...\n". A failed
     * container contributes an empty statement but still gets its line.
     */
    @Override
    public String getSqlStatement() throws JRStopEngineException {
        StringBuffer output = new StringBuffer("");
        String sql = "";
        if (getDataService() != null) {
            JetRptDataContainer[] jets = getAllDataContainerInCenter();
            for (int i = 0; i < jets.length; i++) {
                sql = "";
                try {
                    sql = getSqlStatement(jets[i]);
                } catch (JRScheduleException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
                output.append("(DataContainer: ").append(jets[i].getInstName()
                            + " )").append(sql).append("\n");
            }
        }
        return output.toString();
    }

    /**
     * This yields an empty string without a data service or a group query. Any failure, including
     * a wrong field type, is wrapped with the label and container name.
     */
    public String getSqlStatement(JetRptDataContainer contaner)
            throws JRScheduleException, JRStopEngineException {
        String ret = "";
        try {
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbChar) getDataService().getSpecialField(reqId,
                        1)).get();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "SQL Statement",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    /**
     * This yields null when there is no data service or the container cannot run a group query.
     */
    public java.util.Date getFetchDate(JetRptDataContainer contaner) throws
            JRScheduleException, JRStopEngineException {
        Date ret = null;
        try {
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbDate) getDataService().getSpecialField(reqId,
                        2)).getDate();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "Fetch Date",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public Time getFetchTime(JetRptDataContainer contaner) throws
            JRScheduleException, JRStopEngineException {
        Time ret = null;
        try {
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbTime) getDataService().getSpecialField(reqId,
                        3)).getTime();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "Fetch Time",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    /**
     * This yields 0 when no value can be read, which is the same result as an empty query.
     */
    public int getTotalRecords(JetRptDataContainer contaner) throws
            JRScheduleException {
        int ret = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbBigInt) getDataService().getSpecialField(reqId,
                        4)).intValue();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] { "Total Records",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public int getTotalFecthRecords(JetRptDataContainer contaner) throws
            JRScheduleException {
        int ret = 0;
        try {
            if (getDataService() != null && canGetGroupQuery(contaner)) {
                int reqId = getQueryId(contaner);
                ret = ((DbBigInt) getDataService().getSpecialField(reqId,
                        5)).intValue();
            }
        } catch (Exception ex) {
            throw new JRScheduleException(225027, new String[] {
                                                              "Total Fetch Records",
                                                              contaner.getInstName()
                                                              }, ex);
        }
        return ret;
    }

    public void setFldToX(Hashtable value) {
        this.fldToX = value;
    }

    @Override
    public String getSqlStatementOnly() throws JRStopEngineException {
        return getSqlStatement();
    }

    @Override
    public void run() {
        // The do/while(false) lets break jump past the catch to the closing timing output.
        do {
            try {
                // The token is set on the stream engine only by the main engine, and only before
                // the stream engine is started.
                if (!TYPE_CONTAINER_FILTER_DRILL) {
                    if (!(this instanceof JSubReportEngine)) {
                        if (streamEngine != null){
                            streamEngine.setToken(TYPE_CONTAINER_FILTER_BROWSER);
                        }
                    }
                }

                long startTime = 0;

                // In multi-threaded mode the stream engine is started before
                // gtAccessor.preprocess() and before waiting threads are woken. In single-threaded
                // mode it starts after preprocess. Sub engines never start it here.
                if (!singleThread && !(this instanceof JSubReportEngine)) {
                    if (JRLog.isTrace(4)) {
                        startTime = System.currentTimeMillis();
                    }
                    
                    if (isStopping()) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, new JRStopEngineException());
                        }
                        return;
                    }
                     
                    if (streamEngine != null) {
                    	DATASET_HDS();
                        streamEngine.start();
                    }
                    
                    if (JRLog.isTrace(4)) {
                        String mes = this.name();
                        long now = System.currentTimeMillis();
                        String spend = (new Long(now - startTime)).toString();
                        JRLog.trace(4, 5225007, new Object[] { mes, spend });
                    }
                }

                if (isStopping()) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, new JRStopEngineException());
                    }
                    return;
                }
                if (gtAccessor != null) {
                    gtAccessor.preprocess();
                }

                // This wakes any thread waiting on this engine's monitor, after the start and
                // preprocess steps above have finished.
                if (!singleThread) {
                    synchronized (this) {
                        notifyAll();
                    }
                }

                if (singleThread && !(this instanceof JSubReportEngine)) {

                    if (JRLog.isTrace(4)) {
                        String mes = this.name();
                        startTime = System.currentTimeMillis();
                    }
                    
                    if (isStopping()) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, new JRStopEngineException());
                        }
                        return;
                    }
                    
                    if (streamEngine != null) {
                    	DATASET_HDS();
                        streamEngine.start();
                    }
                    
                    if (JRLog.isTrace(4)) {
                        String mes = this.name();
                        long now = System.currentTimeMillis();
                        String spend = (new Long(now - startTime)).toString();
                        JRLog.trace(4, 5225007, new Object[] { mes, spend });
                    }
                }

                if (rptReport != null) {
                    rptReport.errorMsg = "";
                }
                break;
            } catch (final Throwable t) {
                setErrorFlag();
                if (JRLog.isError(1)) {
                    JRLog.error(1, t);
                }
                // A failed run leaves this at 100.
                DATASET_UNKNOWN = 100;
                if (singleThread) {
                    if (listeners != null) {
                        int count = listeners.size();
                        for (int i = 0; i < count; i++) {
                            ((EngineErrorListener) listeners.elementAt(i)).
                                    noteError(Thread.currentThread(), t, 1,
                                            "Failed to run report!");
                        }
                    }
                } else {
                    // Listeners are called on a separate thread so this engine thread does not
                    // wait on them. In single-threaded mode they are called inline.
                    Thread td = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (listeners != null) {
                                int count = listeners.size();
                                for (int i = 0; i < count; i++) {
                                    ((EngineErrorListener) listeners.elementAt(i)).
                                            noteError(Thread.currentThread(), t,
                                                    1, "Failed to run report!");
                                }
                            }
                        }
                    });
                    td.start();
                }
                // Only the main engine reports the fault to the communicator.
                if (! (this instanceof JSubReportEngine)) {
                    if (communicator != null)
                        communicator.fault(t);
                }
            }
        } while (false);
        
	    // Inside the catch block above, t names the caught Throwable, but here t is the Clocker
	    // field again. Every return inside the do-block skips this timing output and message; only
	    // the break and the catch path reach it.
	    String engineName = this instanceof JSubReportEngine ? "SubEngine" : "MainEngine";
	    t.output(new StringBuffer().append("Running ").append(
	            engineName).toString());
	    String mark = "Running " + engineName;
	    EngineListenerTool.sendMsgOut(listeners, mark);
    }

    ReportViewRuntimeInfo canCachedParamValue = null;
    boolean canGetCubeCursor = false;

    public boolean hasRunSuccess(){
        return canGetCubeCursor;
    }
    
    /**
     * This field is never read here. The method canGetGroupQuery(container) is used instead.
     */
    private boolean canGetGroupQuery = false;
    
    public ReportViewRuntimeInfo getDataBufferRuntimeInfo(){
    	return canCachedParamValue;
    }
    
    protected void submit() {
    	try {
	        if (JRLog.isTrace(5)) {
	            long now = System.currentTimeMillis();
	            JRLog.trace(5, this.name() + " submit() In JReportEngine!!! Begin at:"
	                            + new Timestamp(now));
	        }
		        if (gtAccessor != null) {
		            gtAccessor.submit();
		        }
		        if (cursorAccessor != null) {
		            cursorAccessor.submit();
		        }
		
		        // Each sub engine is submitted after this engine's own accessors.
		        JSubReportEngine[] subEngs = rptViewCenter.getAllSubReportEngine();
		        int len2 = subEngs == null ? 0 : subEngs.length;
		        for (int i = 0; i < len2; i++) {
		            if (subEngs[i] != null) {
		                subEngs[i].submit();
		            }
		        }
		        
		        // Only the main engine records success, and only when the communicator reports
		        // success. Sub engines leave canGetCubeCursor false, so hasRunSuccess is always
		        // false for them.
		        if (! (this instanceof JSubReportEngine)) {
			        if(communicator != null && !communicator.isSuccess()){
			            return;
			        }
		            canGetCubeCursor = true;
		        }
    	} catch (Throwable ex){
    	    if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
    	} 
        
        if (JRLog.isTrace(5)) {
            long now = System.currentTimeMillis();
            String engName = this.name();
            JRLog.trace(5, engName + " submit() In JReportEngine!!! End at:" + new Timestamp(now));
        }
        
    }

    public void endWork() {
        try {
            if (JRLog.isTrace(5)) {
                long now = System.currentTimeMillis();
                JRLog.trace(5, this.name() + " endWork() In JReportEngine!!! Begin at:" + new Timestamp(now));
            }

            // When stopping, submit and afterRun are skipped, but the finally block still runs.
            if (isStopping()) {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, this.name() + " STOP In JReportEngine.endWork().");
                }
            } else {
                submit();
                afterRun();
            }
        } catch (Throwable ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        } finally {
        	// This always runs, whether the engine was stopped, finished or threw.
        	DataLevel_R1();
            if (! (this instanceof JSubReportEngine)) {
                JRptSetEngine rptSetEngine = getRptSetEngine();

                // Only the main engine closes shared raw queries and clears container run info,
                // and only when the set engine's type is 1.
                if (rptSetEngine != null && rptSetEngine.getType() == 1) {

                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, this.name()
                            + " for link report and non-subreport, after layout finish, call rptSetEngine.closeUnusedRawQueries() to close shared and unUsed rawQuery In JReportEngine.endWork().");
                    }
                    //close unused and shared rawQueries at layout finish here
                    rptSetEngine.closeUnusedRawQueries();
                    
                    //clearMem for runtimeInfo of ContainerInfo for each containerName
                    ReportViewCenter rptViewCenter = getReportViewCenter();
                    if (rptViewCenter != null) {
                        String[] conNames = rptViewCenter.getAllDataContainerNames();
                        if (conNames != null) {
                            if (JRLog.isTrace(5)) {
                                JRLog.trace(5, this.name()
                                        + " for link report and non-subreport, after layout finish, clearMem of runtimeInfo for all of containerInfo In JReportEngine.endWork().");
                            }

                            for (int i = 0; i < conNames.length; i++) {
                                ContainerInfo conInfo = rptViewCenter.getContainerInfo(conNames[i]);
                                if (conInfo != null) {
                                    conInfo.clearMemForRunInfo();
                                }
                            }
                        }
                    }
                }
            }//main report
        }

        if (JRLog.isTrace(5)) {
            long now = System.currentTimeMillis();
            String engName = this.name();
            JRLog.trace(5, engName + " endWork() In JReportEngine!!! End at:" + new Timestamp(now));
        }
    }

}
