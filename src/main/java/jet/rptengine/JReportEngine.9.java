package jet.rptengine;

import com.mirevo.util.JRLog;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.util.ReportTools;
import jet.util.CPUToken;
import jet.util.ExportEngineInfo;
import jet.util.IntVector;
import jet.util.ReportEngineInfo;
import jet.util.StreamEngineInfo;
import jet.util.tokenChecker;

public class JReportEngine extends JEngineInitializer
        implements ReportEngine, Runnable, EngineInfo, tokenChecker {

    /**
     * Stops parts in order: the communicator is flagged first (main engine only), then the stream
     * engine, shared and exclusive sub-engines, the group accessor and finally the group thread.
     * No lock is taken here.
     */
    @Override
    public void stop() {
        DATASET_UNKNOWN();
        long beginTime = 0;

        if (JRLog.isTrace(5)) {
            beginTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " Stop In JReportEngine!!! Begin at:"
                    + new Timestamp(beginTime));
        }

        if (!(this instanceof JSubReportEngine) && communicator != null)
            communicator.setBeStopping(true);

        if (streamEngine != null)
            streamEngine.stop();

        if (rptViewCenter != null) {
            // A null array or null entry counts as no sub-engine.
            JSubRptSetEngine[] substreamEngines =
                    rptViewCenter.getSharedSubEngines();
            int sharedStreamEngineCount =
                    substreamEngines == null ? 0 : substreamEngines.length;
            for (int i = 0; i < sharedStreamEngineCount; i++) {
                if (substreamEngines[i] == null)
                    continue;
                substreamEngines[i].stop();
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5,
                            name() + " Stop share SubRptSetEngines: "
                                    + substreamEngines[i]
                                    + ", in " + "JReportEngine!!! Begin at:"
                                    + new Timestamp(System.currentTimeMillis()));
                }
            }

            JSubReportEngine[] subEngines =
                    rptViewCenter.getExclusiveSubEngines();
            int subEngineCount = subEngines == null ? 0 : subEngines.length;
            for (int i = 0; i < subEngineCount; i++) {
                if (subEngines[i] != null) {
                    subEngines[i].stop();
                }
            }
        }

        if (gtAccessor != null) {
            gtAccessor.stopRunning();
        }
        if (groupEngine != null) {
            try {
                groupEngine.interrupt();
            }
            catch (java.lang.SecurityException e) {
                if (JRLog.isTrace(2)) {
                    JRLog.trace(2,
                            "can not stop groupEngine started by JReportEngine");
                }
                groupEngine = null;
            }
        }

        if (JRLog.isTrace(5)) {
            long endTime = System.currentTimeMillis();
            String sName = name();
            JRLog.trace(5,
                    5225010,
                    new Object[]{sName, new Long(endTime - beginTime).toString()});
            JRLog.trace(5, name() + "Stop In JReportEngine!!! End at:"
                    + new Timestamp(System.currentTimeMillis()));
        }
    }

    public void clear() {
        // Holds lock for the whole clear, the same lock clearMem takes, so the two never run at
        // once.
        synchronized (lock) {
            long beginTime = 0;
            if (JRLog.isTrace(5)) {
                beginTime = System.currentTimeMillis();
                JRLog.trace(5, name() + " Clear In JReportEngine!!! Begin at:"
                        + new Timestamp(beginTime));
            }
            if (rptViewCenter != null) {
                JSubRptSetEngine[] substreamEngines =
                        rptViewCenter.getSharedSubEngines();
                int sharedStreamEngineCount =
                        substreamEngines == null ? 0 : substreamEngines.length;
                for (int i = 0; i < sharedStreamEngineCount; i++) {
                    if (substreamEngines[i] == null)
                        continue;
                    substreamEngines[i].clear();
                    if (JRLog.isTrace(5)) {
                        JRLog.trace(5, name()
                                + " Clear share SubRptSetEngines: "
                                + substreamEngines[i] + ", in "
                                + "JReportEngine!!! Begin at:"
                                + new Timestamp(System.currentTimeMillis()));
                    }
                }

                JSubReportEngine[] subEngines =
                        rptViewCenter.getExclusiveSubEngines();
                int subEngineCount = subEngines == null ? 0 : subEngines.length;
                for (int i = 0; i < subEngineCount; i++) {
                    if (subEngines[i] != null) {
                        subEngines[i].clear();
                    }
                }
            }

            // The accessors are nulled after use, so a later clearMem skips them.
            if (gtAccessor != null) {
                gtAccessor.clearMem();
                gtAccessor = null;
            }

            if (cursorAccessor != null) {
                cursorAccessor.closeAllCubeViewCursor();
                cursorAccessor = null;
            }

            if (groupEngine != null && groupEngine.isAlive()) {
                groupEngine.stop();
            }

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name()
                        + " Clear In JReportEngine!!! pls ignore the below code for setting error flag, however no error here. ");
            }

            // The error flag is set before clearForReusing wakes the waiting threads, so they wake
            // with it already set.
            setErrorFlag();
            clearForReusing();

            if (JRLog.isTrace(5)) {
                JRLog.trace(5, name() + " Clear In JReportEngine!!! End at:"
                        + new Timestamp(System.currentTimeMillis()));
            }

            if (JRLog.isTrace(5)) {
                long endTime = System.currentTimeMillis();
                String sName = name();
                JRLog.trace(5,
                        5225009,
                        new Object[]{sName, new Long(endTime - beginTime).toString()});
            }
        }
    }

    @Override
    public void clearMem() {
        // already cleared
        if (!canUsed)
            return;

        long beginTime = 0;
        if (JRLog.isTrace(5)) {
            beginTime = System.currentTimeMillis();
            JRLog.trace(5, name() + " ClearMem In JReportEngine!!! Begin at:"
                    + new Timestamp(System.currentTimeMillis()));
        }

        try {
            synchronized (lock) {
                if (dataChannelManager != null) {
                    dataChannelManager.closeAllDataChannels();
                }
                if (subLink != null) {
                    subLink.clear();
                }
                // Dropping the current record and group lets their buffers be collected.
                currentRecord = null;
                currentGroup = null;
                vecSubReports.clear(); // vector to store the subreport

                javaFormula = null;
                rptReport = null;
                checkDAG1 = null;

                universe = null;

                // Sub-engines leave the communicator, stream engine and beforeRun to the main
                // engine and only drop their own state.
                if ((!(this instanceof JSubReportEngine))
                        && (communicator != null)) {
                    if (JRLog.isTrace(5)) {
                        long time = System.currentTimeMillis();
                        JRLog.trace(5, name()
                                + " call communicator.clearMem()!!! In JReportEngine.clearMem() Begin at:"
                                + new Timestamp(time)
                                + ", communicator is: " + communicator);
                    }
                    communicator.clearMem();
                    communicator = null;
                }
                if ((!(this instanceof JSubReportEngine))
                        && (streamEngine != null)) {
                    if (JRLog.isTrace(5)) {
                        long time = System.currentTimeMillis();
                        JRLog.trace(5, name()
                                + " call streamEngine.clearMem()!!! In JReportEngine.clearMem() Begin at:"
                                + new Timestamp(time)
                                + ", streamEngine is: " + streamEngine);
                    }
                    streamEngine.clearMem();
                    streamEngine = null;
                }

                // only the main engine clears beforeRun
                if ((!(this instanceof JSubReportEngine))
                        && (null != beforeRun)) {
                    beforeRun.clear();
                }

                if (linkMainColNameMap != null) {
                    linkMainColNameMap.clear();
                }
                if (linkSubColNameMap != null) {
                    linkSubColNameMap.clear();
                }
                if (htLinkObjectLinkInfos != null) {
                    htLinkObjectLinkInfos.clear();
                }
                if (gtAccessor != null) {
                    gtAccessor.clearMem();
                    gtAccessor = null;
                }


                if (cursorAccessor != null) {
                    cursorAccessor.closeAllCubeViewCursor();
                    cursorAccessor = null;
                }

                if (reportThreadGroup != null) {
                    // destroy the thread group once no thread is active in it
                    if (!reportThreadGroup.isDestroyed() &&
                            reportThreadGroup.activeCount() == 0) {
                        reportThreadGroup.destroy();
                    }
                    reportThreadGroup = null;
                }

                // The reference is kept when the thread is no longer alive.
                if (groupEngine != null && groupEngine.isAlive()) {
                    groupEngine.stop();
                    groupEngine = null;
                }

            }
        }
        catch (Throwable e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }
        finally {
            if (TYPE_CONTAINER_FILTER_BROWSER != null) {
                TYPE_CONTAINER_FILTER_BROWSER.release(this);
            }

            canUsed = false;

            if (JRLog.isTrace(5)) {
                long endTime = System.currentTimeMillis();
                String sName = name();
                JRLog.trace(5,
                        5225008,
                        new Object[]{sName, new Long(endTime - beginTime).toString()});
                JRLog.trace(5, name() + " ClearMem In JReportEngine!!! End at:"
                        + new Timestamp(endTime));
            }
        }

    }

    /**
     * Resets the stopping flag and wakes every thread waiting on waitFinishLock, so they see the
     * engine ready again.
     */
    private void clearForReusing() {
        // notify the threads waiting on waitFinishLock
        synchronized (waitFinishLock) {
            isStopping = false;
            if (JRLog.isTrace(5)) {
                String sName = name();
                JRLog.trace(5, sName + " clearStopFlag() In JReportEngine!!!"
                        + ", isStopping is " + isStopping);
            }

            waitFinishLock.notifyAll();
        }

    }

    /**
     * Needs gtAccessor to be set. Unlike getQueryIds, there is no null check here.
     */
    public List getCurQueryIds(JetRptDataContainer dataContainer)
            throws JRScheduleException {
        dataContainer = checkDataContainer(dataContainer);
        return this.gtAccessor.getCurQueryIds(dataContainer);
    }

    private List checkToken(JetRptDataContainer dc)
            throws JRScheduleException {
        dc = checkDataContainer(dc);
        return this.gtAccessor.getComponentQueryIds(dc);
    }

    /**
     * Returns null when there is no group accessor.
     */
    public List getQueryIds(JetRptDataContainer dc, boolean component)
            throws JRScheduleException {
        if (gtAccessor == null)
            return null;

        dc = checkDataContainer(dc);
        return component ? gtAccessor.getComponentQueryIds(dc) : gtAccessor
                .getGroupQueryIds(dc);
    }

    /**
     * Cube view cursors are keyed by group access keys only, so component keys close only the
     * component query.
     */
    public void closeQuerysForSelf(String accessKey, boolean component)
            throws JRScheduleException {
        if (cursorAccessor != null && !component) {
            cursorAccessor.closeCubeViewCursor(accessKey);
        }
        if (gtAccessor != null) {
            if (component)
                gtAccessor.closeComponentQuery(accessKey);
            else
                gtAccessor.closeGroupQuery(accessKey);
        }
    }

    /**
     * Does nothing when there is no group accessor.
     */
    public void closeAllGroups() {
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, name() + "closeAllGroups() begin at:"
                    + new Timestamp(System.currentTimeMillis()));
        }

        if (gtAccessor != null) {
            gtAccessor.closeAllGroups();
        }
    }

    public void freeCurrentGroupResource(JetRptDataContainer rptDataContainer) {
        if (JRLog.isTrace(5)) {
            String sName = name();
            long currTime = System.currentTimeMillis();
            JRLog.trace(5, sName + "\t... freeCurrentGroupResource..."
                    + "begin at: " + new Timestamp(currTime)
                    + " , rptDataContainer =  "
                    + EngineTools.printContainerInfor(rptDataContainer));
        }
        int queryId = -1;
        try {
            if (gtAccessor != null && !isDHTML()) {
                JetRptDataContainer checkedContainer = checkDataContainer(rptDataContainer);

                if (checkedContainer != null) {

                    queryId = gtAccessor.getCurrQueryId(checkedContainer);

                    // keep the buffers while an on-screen filter control
                    // refers to this data container
                    if (htDcToFilterControls != null) {
                        String sDcInstName = checkedContainer.getInstName();

                        if (htDcToFilterControls.containsKey(sDcInstName))
                            return;

                        Enumeration enu = htDcToFilterControls.keys();

                        while (enu.hasMoreElements()) {
                            // A control that cannot be resolved is logged and skipped, so one bad
                            // control does not stop the scan of the others.
                            try {
                                String currControlName = (String) enu
                                        .nextElement();
                                JetRptDataContainer currDataContainer = checkDataContainer((JetRptDataContainer) rptReport
                                        .nameToObject(currControlName));

                                if (currDataContainer != null
                                        && currDataContainer.getInstName()
                                        .equalsIgnoreCase(sDcInstName))
                                    return;
                            }
                            catch (JRScheduleException ex) {
                                if (JRLog.isError(3)) {
                                    JRLog.error(3,
                                            "Free Current Group Resource error!"
                                                    + " for dataContainer[ "
                                                    + rptDataContainer.getInstName()
                                                    + "]  ----"
                                                    + " when checking on screen filter for the dataContainer, Message: "
                                                    + ex.getMessage(),
                                            null);
                                }

                            }
                        }
                    }

                    // -1 means the container has no current group query, and then nothing is
                    // freed.
                    if (queryId != -1) {

                        int rid = -1;
                        int originBaseId = -1; // filter query id for current
                        // group query

                        boolean cleanDataContainer = false;

                        ContainerInfo containerInfo = getContainerInfo(checkedContainer
                                .getInstName());

                        cleanDataContainer = clearMem(containerInfo, queryId);

                        // The buffers are closed unless the container inherits real data, has no
                        // filter info of either kind, and clearMem reported the container cleaned.
                        // clearMem above always runs first, whichever way this test goes.
                        if ((!ReportTools.isRealDataInherit(checkedContainer))
                                || hasFilterInfo(checkedContainer)
                                || hasFilterInfoForAction(checkedContainer)
                                || !cleanDataContainer) {
                            JQuery query = getDataService().getQuery(queryId);

                            if (query instanceof JGroupQuery) {

                                // Only a group query leads to a raw query: its original base id
                                // names a component filter query, whose base id leads to the root
                                // raw query. Any other query leaves rid at -1, so the raw cache is
                                // left open.
                                originBaseId = ((JGroupQuery) query)
                                        .getOriginalBaseId();

                                int baseId = ((JComponentFilterQuery) getDataService()
                                        .getQuery(originBaseId))
                                        .getBaseId();

                                // get the raw query id
                                rid = ReportTools.getRootRawQuery(
                                        baseId, getDataService()).getQueryId();
                            }

                            // check max use memory
                            int groupCacheMemUsed = 0;

                            int maxGSize = containerInfo.getMaxGSize();

                            DataCacheInfo groupCacheInfo = getDataService()
                                    .getDataCacheInfo(queryId);

                            if (groupCacheInfo != null) {
                                groupCacheMemUsed = groupCacheInfo.getUsedMemory();
                            }

                            // Keeps the peak group cache size seen for this container, not the
                            // latest one.
                            if (groupCacheMemUsed > maxGSize) {
                                containerInfo.setMaxGSize(groupCacheMemUsed);
                            }

                            // close group query cache file
                            IntVector gidsWithSameRid = gtAccessor
                                    .closeDataBuffer(rptDataContainer
                                                    .getInstName(), queryId, rid);

                            // The container has no current query from here on, so a repeat call
                            // skips the freeing.
                            containerInfo.setCurrQid(-1);

                            // close raw query cache file
                            if (rid != -1 && !cleanDataContainer) {
                                int rawCacheMemUsed = 0;

                                int maxRSize = containerInfo
                                        .getMaxRSize();

                                DataCacheInfo rawCacheInfo = getDataService()
                                        .getDataCacheInfo(rid);

                                rawCacheMemUsed = rawCacheInfo
                                        .getUsedMemory();

                                if (rawCacheMemUsed > maxRSize) {
                                    containerInfo
                                            .setMaxGSize(rawCacheMemUsed);
                                }
                                // free posterity group and raw query

                                if (gidsWithSameRid != null
                                        && gidsWithSameRid.size() > 0) {
                                    // Children's buffers on the same raw query are closed before
                                    // the container's local raw dataset, so no child group is left
                                    // reading from it.
                                    clear(rptDataContainer,
                                            gidsWithSameRid, rid);
                                }
                                // local dataset of DataContainer
                                gtAccessor.closeLocalRQueryByRawId(rid);

                            }
                        }
                    }

                }
            }
        }
        catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "Free Current Group Resource error!"
                        + " for dataContainer[ "
                        + rptDataContainer.getInstName() + "]", ex);
            }
        }
        if (JRLog.isTrace(5)) {
            String sName = name();
            long currTime = System.currentTimeMillis();
            JRLog.trace(5, sName + "\t... freeCurrentGroupResource end at: "
                    + new Timestamp(currTime) + " , rptDataContainer = "
                    + EngineTools.printContainerInfor(rptDataContainer)
                    + ", currQid = " + queryId);
        }
    }

    // close the group buffers of child data containers that share the same
    // raw query
    private void clear(JetRptDataContainer rptDataContainer,
                       IntVector gidsWithSameRid, int rid) {

        String currDcInstName = rptDataContainer.getInstName();
        if (JRLog.isTrace(5)) {
            String sName = name();
            long currTime = System.currentTimeMillis();
            JRLog.trace(5, sName + "\t... freePosterityGroupResourceBy"
                    + " begin at: " + new Timestamp(currTime)
                    + " , root rptDataContainer =  "
                    + currDcInstName
                    + ", gIdsWithSameRid = " + gidsWithSameRid
                    + ", rid = " + rid);
        }

        String[] qids = rptViewCenter
                .getChildrenDataContainerNames(currDcInstName);

        String rDcInstName = null;
        String[] rDcInstNames = null;

        ContainerInfo containerInfo = null;

        for (int i = 0; i < qids.length; i++) {
            containerInfo = getContainerInfo(qids[i]);

            if (containerInfo != null) {
                JetRptDataContainer childDc = containerInfo.getContainer();

                // Only children that inherit real data and cache a template can hold group buffers
                // on the parent's raw query, so only these are checked.
                if (ReportTools.isRealDataInherit(childDc)
                        && containerInfo.isCacheTempl()) {
                    // current have opened groups
                    List list = gtAccessor.getCurQueryIds(childDc);
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            int qid = ((Integer) list.get(j)).intValue();

                            if (gidsWithSameRid.contains(qid)) {
                                // closeDataBuffer hands back the group ids still open on this raw
                                // query, and the next match is tested against that shorter list.
                                gidsWithSameRid = gtAccessor.closeDataBuffer(
                                        childDc.getInstName(), qid, rid);
                                // Once no group on the raw query is left open, the remaining
                                // children are not visited.
                                if (gidsWithSameRid.size() == 0) {
                                    return;
                                }
                            }
                        }
                    }
                } // JetRptDataContainer is real-data inherit and isCacheTempl
            }
        }
    }

    /**
     * Frees the given group query. Unlike freeCurrentGroupResource, it does no on-screen filter
     * check, and clearMem runs only when a raw query was found.
     */
    public void freeGroupResource(JetRptDataContainer rptDataContainer,
                                  int queryId) {
        if (JRLog.isTrace(5)) {
            String sName = name();
            JRLog.trace(5, sName + "\t... freeGroupResource..."
                    + " , rptDataContainer =  "
                    + rptDataContainer.getInstName() + ", queryId = "
                    + queryId);
        }
        try {
            if (gtAccessor != null && !isDHTML()) {
                int rid = -1;
                int originBaseId = -1; // filter query id for current group
                // query

                ContainerInfo containerInfo = getContainerInfo(rptDataContainer
                        .getInstName());
                JQuery query = getDataService().getQuery(queryId);
                if (query instanceof JGroupQuery) {

                    originBaseId = ((JGroupQuery) query).getOriginalBaseId();
                    int baseId = ((JComponentFilterQuery) getDataService()
                            .getQuery(originBaseId)).getBaseId();

                    // get the raw query id
                    rid = ReportTools
                            .getRootRawQuery(baseId, getDataService()).getQueryId();

                }
                // check max use memory
                int maxGSize = containerInfo.getMaxGSize();

                DataCacheInfo groupCacheInfo = getDataService()
                        .getDataCacheInfo(queryId);
                int groupCacheMemUsed = groupCacheInfo.getUsedMemory();
                if (groupCacheMemUsed > maxGSize) {
                    containerInfo.setMaxGSize(groupCacheMemUsed);
                }
                // close group query cache file
                gtAccessor.closeDataBuffer(rptDataContainer.getInstName(),
                        queryId, rid);

                // close raw query cache file
                if (rid != -1 && !clearMem(containerInfo, queryId)) {
                    int maxRSize = containerInfo
                            .getMaxRSize();

                    DataCacheInfo rawCacheInfo = getDataService()
                            .getDataCacheInfo(rid);
                    int rawCacheMemUsed = rawCacheInfo.getUsedMemory();
                    if (rawCacheMemUsed > maxRSize) {
                        containerInfo.setMaxGSize(rawCacheMemUsed);
                    }

                    // local dataset of DataContainer
                    gtAccessor.closeLocalRQueryByRawId(rid);

                }
            }
        }
        catch (Exception ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, "Free Group Resource error!"
                        + " for dataContainer[ "
                        + rptDataContainer.getInstName() + "]", ex);
            }
        }
    }

    /**
     * The group argument is not used. The container's current group is freed instead.
     */
    public void freeGroupResource(JetRptDataContainer rptDataContainer,
                                  Group group) {
        freeCurrentGroupResource(rptDataContainer);
    }

    /**
     * Stops only the layout stream engine. Sub-engines, group accessor and the group thread keep
     * running.
     */
    public void stopLayoutOnly() {
        if (JRLog.isTrace(5)) {
            String sName = name();
            JRLog.trace(5, sName + "\t... stopLayoutOnly()"
                    + " begin at:" + new Timestamp(System.currentTimeMillis()));
        }

        if (streamEngine != null)
            streamEngine.stop();
    }

    /**
     * Gathers this engine's threads, the stream engine's threads and every sub-engine's threads.
     * Null arrays add nothing.
     */
    public Thread[] getAllThreads() {
        List list = new ArrayList();
        if (threadGroup != null) {
            for (int i = 0; i < threadGroup.size(); i++)
                list.add(threadGroup.get(i));
        }
        if (streamEngine != null) {
            Thread[] threads = streamEngine.getAllThreads();
            int streamEngineThreadCount = threads == null ? 0 : threads.length;
            for (int i = 0; i < streamEngineThreadCount; i++)
                list.add(threads[i]);
        }
        if (rptViewCenter != null) {
            JSubReportEngine[] subEngines =
                    rptViewCenter.getAllSubReportEngine();
            int subEngineCount = subEngines == null ? 0 : subEngines.length;
            for (int i = 0; i < subEngineCount; i++) {
                if (subEngines[i] == null)
                    continue;
                Thread[] threads = subEngines[i].getAllThreads();
                int threadCount = threads == null ? 0 : threads.length;
                for (int j = 0; j < threadCount; j++)
                    list.add(threads[j]);
            }
        }

        return (Thread[]) list.toArray(new Thread[0]);
    }

    /**
     * Stream and export details are filled in only when those parts exist.
     */
    public void getReportEngineInfo(ReportEngineInfo info) {
        if (threadGroup != null) {
            info.setAllThreads((Thread[]) threadGroup.toArray(new Thread[0]));
        }
        info.setEngineID(id);
        info.setEngineName(getRptViewName());
        if (streamEngine != null) {
            StreamEngineInfo streamInfo = new StreamEngineInfo();
            streamEngine.getStreamEngineInfo(streamInfo);
            info.setStreamEngineInfo(streamInfo);
        }
        if (communicator != null) {
            ExportEngineInfo exportInfo = new ExportEngineInfo();
            communicator.getExportEngineInfo(exportInfo);
            info.setExportEngineInfo(exportInfo);
        }
    }

    public int getLimitedRecNum() {
        return getRptSetEngine().getLimitedRecNum();
    }

    public int getType() {
        return getRptSetEngine().getType();
    }

    /**
     * Follows getMainEngine up through nested sub-engines to the first engine that is not a
     * sub-engine. A null main engine ends the walk and is returned.
     */
    public JReportEngine getMainReportEngine() {
        if (!(this instanceof JSubReportEngine)) {
            return this;
        }

        JReportEngine mainReportEngine = this;
        // Each step moves one level up. A null result fails the instanceof test and ends the loop.
        while (mainReportEngine instanceof JSubReportEngine) {
            mainReportEngine = ((JSubReportEngine) mainReportEngine)
                    .getMainEngine();
        }
        return mainReportEngine;
    }

    public StreamEngine streamEngine;
    public JCommunicator communicator;
    protected JRecord currentRecord;
    protected Group currentGroup;
    protected Thread groupEngine;
    protected ArrayList threadGroup;
    int DATASET_UNKNOWN;
    ThreadGroup reportThreadGroup;
    protected GTAccessor gtAccessor = null;
    protected CubeCursorAccessor cursorAccessor = null;
    /**
     * Guards clear and clearMem.
     */
    protected final Object lock = new Object();

    /**
     * Set to false by clearMem, after which clearMem does nothing.
     */
    protected boolean canUsed = true;

    private Hashtable beforeRun = new Hashtable();

    /**
     * Monitor for the isStopping flag. Waiters are woken by clearForReusing.
     */
    protected final Object waitFinishLock = new Object();

    private JetRptReport checkDAG1 = null;

    private Hashtable checkDataContainer = new Hashtable();

    private CPUToken TYPE_CONTAINER_FILTER_BROWSER;

}
