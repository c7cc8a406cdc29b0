package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.formula.ParamDesc;
import jet.report.JetRptDataContainer;
import jet.report.JetRptSubReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ContainerRunInfo;
import jet.rptservice.util.DataBufferRunInfo;
import jet.rptservice.util.DataBufferRunInfoImpl;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportTree;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.RptViewEngineRunInfo;
import jet.rptservice.util.SubLinkProcessor;
import jet.util.DbValueComparer;
import jet.util.IntVector;
import jet.util.tokenChecker;

/**
 * Report engine that also collects runtime data buffer statistics for itself and its sub report
 * engines. Report filters, mapping names and parameter refreshes follow one of two paths chosen by
 * getType(): 1 uses the sub link fields, 2 uses the master/detail fields, and any other type gets
 * null or false.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker
{
    private boolean asList = false;

    volatile int blName = 5;
    private volatile boolean buildJavaFormula = false;
    Hashtable buildReportTree;

    protected boolean bInitRun = false;
    private List addReferParamToVsortParams = null;
    private JSubLinkContainer addReportEngine = null;
    private MasterDetailInfo afterInitParameter = null;
    private JDetailContainer afterRun = null;
    protected SubLinkProcessor subLinkProcessor = null;
    protected GTAccessor gtAccessor = null;

    private Hashtable beforeRun = new Hashtable();

    protected boolean bRestart = false;

    ReportViewRuntimeInfo canCachedParamValue = null;

    protected void processRuntimeBufferInfoForMainEngine() throws JRScheduleException, JRStopEngineException
    {
        long startTime = 0;
        if (JRLog.isTrace(5))
        {
            startTime = System.currentTimeMillis();
        }

        RptViewEngineRunInfo rri = null;
        Hashtable hsNodeInfo = new Hashtable();
        IntVector gids = new IntVector();
        String engineKey = null;

        //1.main report engine
        engineKey = getEngineKeyWord();
        // The same gids vector is passed to every engine in turn, so a raw query id already
        // counted by the main engine is skipped by sub report engines. Keep the main engine first
        // if it should claim shared raw queries.
        rri = getEngineDataBufferInfo(gids);
        hsNodeInfo.put(engineKey, rri);

        //2.sub report engine
        JSubReportEngine subRptEngines[] = rptViewCenter.getAllSubReportEngine();
        int iSubRpt = subRptEngines == null ? 0 : subRptEngines.length;
        JSubReportEngine subRptEngine = null;
        for (int i = 0; i < iSubRpt; i++)
        {
            subRptEngine = subRptEngines[i];
            if (subRptEngine != null)
            {
                rri = subRptEngine.getEngineDataBufferInfo(gids);
                hsNodeInfo.put(subRptEngine.getEngineKeyWord(), rri);
            }
        }

        //3.build tree
        ReportTree root = null;
        // The root title joins the report set name and the display name, e.g. "Sales" and
        // "Summary" give "Sales_Summary".
        String title = this.getRptSetName() + "_" + this.rptReport.getDisplayName();
        root = new ReportTree(title);
        root.setKey(engineKey);
        // The tree is built after all buffer info is collected. Each node's key matches a key in
        // hsNodeInfo, which is how a tree node finds its statistics.
        buildReportTree(root);

        //4.set cached parameter value
        ReportViewRuntimeInfo rvri = new ReportViewRuntimeInfo();
        rvri.setReportTree(root);
        rvri.setReportNodeInfo(hsNodeInfo);
        // Both the tree and the per-engine info are published together as one object, only after
        // both are complete.
        this.canCachedParamValue = rvri;

        if (JRLog.isTrace(5))
        {
            long endTime = System.currentTimeMillis();
            long elapsedTime = endTime - startTime;
            JRLog.trace(5, name() + " process runtime data buffer information, [ELAPSED]: " + elapsedTime + " ms.");
        }
    }

    /**
     * Recursively adds one child node per sub report, descending through each sub report engine's
     * own buildReportTree.
     */
    protected void buildReportTree(ReportTree parentNode)
    {
        Vector subRpts = getRptSubReports();
        JetRptSubReport subRpt = null;
        JSubReportEngine subRptEngine = null;
        ReportTree node = null;
        Vector subNodes = new Vector();
        for (int i = 0; i < subRpts.size(); i++)
        {
            subRpt = (JetRptSubReport) subRpts.elementAt(i);
            node = new ReportTree(subRpt.getInstName());
            subRptEngine = null;
            try
            {
                subRptEngine = getSubReportEngine(subRpt);
            }
            catch (JRSubReportMissedException ex)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, "", ex);
            }
            // A sub report whose engine is missing still gets a node, but with no key and no
            // children. The error is only logged, so one missing sub report does not stop the
            // tree.
            if (subRptEngine != null)
            {
                node.setKey(subRptEngine.getEngineKeyWord());
                subRptEngine.buildReportTree(node);
            }
            subNodes.addElement(node);
        }
        // Leaf reports keep no sub report array rather than an empty one.
        if (subNodes.size() > 0)
        {
            ReportTree subs[] = (ReportTree[]) subNodes.toArray(new ReportTree[0]);
            parentNode.setSubReports(subs);
        }
    }

    /**
     * Sums, per data container, the memory used by its group query caches and raw query caches and
     * how many of each were counted. It throws JRStopEngineException before collecting anything if
     * the engine is stopping.
     */
    protected RptViewEngineRunInfo getEngineDataBufferInfo(IntVector gids) throws JRScheduleException, JRStopEngineException
    {
        if (this.isStopping())
        {
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, name() + " STOP In JReportEngine.getEngineDataBufferInfo().");
            }
            throw new JRStopEngineException(
                225026,
                new String[] {
                    "engine is stopped when get engine data buffer information."}, null);
        }
        RptViewEngineRunInfo rvri = new RptViewEngineRunInfo(this.getRptSetName(), this.rptReport.getInstName(), this.rptReport.getDisplayName());
        if (this.rptViewCenter != null)
        {
            String containerNames[] = this.rptViewCenter.getAllDataContainerNames();
            String containerName = null;
            JetRptDataContainer container = null;
            ContainerInfo ci = null;
            Vector allContainersData = new Vector();
            DataBufferRunInfo dbri = null;
            ContainerRunInfo cri = null;
            JetRptDataSet ds = null;
            List curQueryIds = null;

            int iRealQueryId = -1;
            boolean isInehrit = false;

            int allNum = 0;
            int iAllRawNum = 0;
            int queryId, dsNum, idsNum;
            for (int i = 0; i < containerNames.length; i++)
            {
                containerName = containerNames[i];
                ci = this.rptViewCenter.getContainerInfo(containerName);
                container = ci.getContainer();

                dsNum = 0;
                idsNum = 0;
                iAllRawNum = 0;
                allNum = 0;

                if (ci.canGetQuery())
                {
                    if(this.gtAccessor != null)
                    {
                        curQueryIds = this.getCurQueryIds(container);
                    }
                    if (curQueryIds != null)
                    {
                        for (int jj = 0; jj < curQueryIds.size(); jj++)
                        {
                            queryId = (Integer) curQueryIds.get(jj);
                            // The group query memory is counted whether or not clearMem returned
                            // true. Only when it returned false is the root raw query behind the
                            // group query also counted.
                            boolean bClear = clearMem(ci, queryId);
                            try
                            {
                                dsNum += this.getDataService().getDataCacheInfo(queryId).getUsedMemory();
                                idsNum++;
                                if(!bClear)
                                {
                                    JQuery query = this.getDataService().getQuery(queryId);
                                    if(query instanceof JGroupQuery)
                                    {
                                        // A group query is traced back through its original base
                                        // query to the root raw query, and that raw query's used
                                        // memory goes into the raw totals.
                                        int cacheQueryId = ((JGroupQuery) query).getOriginalBaseId();
                                        query = this.getDataService().getQuery(cacheQueryId);

                                        iRealQueryId = ((JComponentFilterQuery) query).getBaseId();
                                        iRealQueryId = ReportTools.getRootRawQuery(iRealQueryId, this.getDataService()).getQueryId();

                                        iAllRawNum += this.getDataService().getDataCacheInfo(iRealQueryId).getUsedMemory();
                                        allNum++;
                                    }
                                }
                            }
                            catch (DSException ex)
                            {
                                if (JRLog.isError(2))
                                    JRLog.error(2, "get data buffer information (gid: " + queryId + " ; rid: " + iRealQueryId + " ) error! ", ex);
                            }
                        }

                        IntVector allRQueryIds = ci.getRptSetRQueryIds();
                        if(allRQueryIds != null)
                        {
                            for(int r = 0; r < allRQueryIds.size(); r++)
                            {
                                iRealQueryId = allRQueryIds.elementAt(r);
                                // Raw query ids shared across containers and engines are counted
                                // once. The id is recorded even when reading its cache info
                                // failed, so it is not retried by later containers.
                                if(!gids.contains(iRealQueryId))
                                {
                                    try {
                                        iAllRawNum += this.getDataService().getDataCacheInfo(iRealQueryId).getUsedMemory();
                                        allNum++;
                                    }
                                    catch (DSException ex)
                                    {
                                        if (JRLog.isError(2))
                                            JRLog.error(2, "get data buffer information (rid: " + iRealQueryId+ " ) error! ", ex);
                                    }
                                    gids.addElement(iRealQueryId);
                                }
                            }
                        }

                        int iFormatDataRowSize = ci.getMaxRSize();
                        // -1 means no value. Otherwise the value counts as one more buffer, e.g. a
                        // raw total of 2000 plus a max R size of 500 gives 2500, and the raw
                        // buffer count rises by one.
                        if(iFormatDataRowSize != -1)
                        {
                            iAllRawNum += iFormatDataRowSize;
                            allNum++;
                        }
                        int iFullDataSize = ci.getMaxGSize();
                        if(iFullDataSize != -1)
                        {
                            dsNum += iFullDataSize;
                            idsNum++;
                        }

                        // Only containers that produced query ids get a ContainerRunInfo entry.
                        ds = (JetRptDataSet) ReportTools.getDataSet(container);
                        dbri = new DataBufferRunInfoImpl(ds.getName(), ds.getDisplayName());
                        dbri.setMaxPageNumber(ds.maxPageNumber.get());
                        dbri.setRecordsPerPage(ds.recordsPerPage.get());

                        dbri.setMaxGroupBufferSize(dsNum);
                        dbri.setMaxGroupBufferNum(idsNum);
                        dbri.setMaxRawBufferSize(iAllRawNum);
                        dbri.setMaxRawBufferNum(allNum);
                        isInehrit = ReportTools.isRealDataInherit(container);
                        cri = new ContainerRunInfo(containerName, container.getDisplayName(), isInehrit, dbri);
                        allContainersData.addElement(cri);


                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5, name() + "\tJReportEngine collect data buffer information...");
                            JRLog.indent("PrintDataBufferInformation");
                            JRLog.trace(5, "\t\tdatacontainer = " + containerName + ", (disName: " + container.getDisplayName() + ")");
                            JRLog.trace(5, "\t\t" + dbri);
                            JRLog.deIndent("PrintDataBufferInformation");
                        }
                    }
                }
            }
            // When no container produced an entry, the data containers info is left unset rather
            // than set to an empty array.
            if (allContainersData.size() > 0)
            {
                ContainerRunInfo allRuntimes[] = (ContainerRunInfo[])
                    allContainersData.toArray(new ContainerRunInfo[0]);
                rvri.setDataContainersInfo(allRuntimes);
            }
        }
        return rvri;
    }

    @Override
    protected Vector parseRptFilter(JetRptDataContainer container)
    {
        Vector mappingName = null;

        if (getType() == 1)
        {
            mappingName = asList(container);
        }
        else if (getType() == 2)
        {
            mappingName = this.bInitRun(container);
        }
        return mappingName;
    }

    /**
     * Builds the mapping names for a container that some link in addReferParamToVsortParams
     * targets. It returns null when none targets it, otherwise a vector that may be empty.
     */
    private Vector asList(JetRptDataContainer container)
    {
        Vector mappingNames = null;
        if (bRestart(container))
        {
            Scope scope = null;
            DataSet dataSet = container.getDataSet();
            int bl_Type = -1;
            if (dataSet != null)
            {
                bl_Type = dataSet.getDataResourceType();
                // A Scope is built only for data resource types 1 and 2. For other types, or with
                // no data set, null is passed on as the scope.
                if (bl_Type == 2 || bl_Type == 1)
                {
                    scope = new Scope(rptReport, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(), bl_Type);
                }
            }

            String instName = container.getInstName();
            // The column name map per container instance is created once and then kept in
            // linkSubColNameMap, so later calls for the same instance share and extend it.
            Hashtable colNameMap = (Hashtable) this.linkSubColNameMap.get(instName);
            if (colNameMap == null)
            {
                colNameMap = new Hashtable();
                this.linkSubColNameMap.put(instName, colNameMap);
            }

            Vector beforeRun = beforeRun(container);
            mappingNames = new Vector();
            Vector mappingsInSubLinks = null;

            LinkInfo linkInfo = null;
            List subLinks = null;
            for (int m = 0; m < beforeRun.size(); m++)
            {
                linkInfo = (LinkInfo) beforeRun.elementAt(m);
                subLinks = linkInfo.getSubLinks(instName);
                // A failure on one link is logged and that link is skipped. Mapping names from the
                // other links are still collected.
                try {
                    mappingsInSubLinks = this.getMappingNameInSubLinks(subLinks, colNameMap, scope, bl_Type);
                    for (int a = 0; a < mappingsInSubLinks.size(); a++)
                    {
                        ReportTools.addMappingNames(mappingNames, (String) mappingsInSubLinks.elementAt(a));
                    }
                }
                catch (JRScheduleException ex)
                {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2,
                                    "Parse mappingName of link report's linkInfo error on DataContainer [" + instName + "] .",
                                    ex);
                    }
                }
            }
        }
        return mappingNames;
    }

    /**
     * Collects the detail join, the detail columns and the parameters in detail as mapping names.
     * It returns null when the container is not a target of afterInitParameter.
     */
    private Vector bInitRun(JetRptDataContainer container)
    {
        Vector mappingNames = null;
        if (blName(container))
        {
            mappingNames = new Vector();
            // blName(container) returning true guarantees afterInitParameter is non-null here.
            ReportTools.addMappingNames(mappingNames, this.afterInitParameter.getDetailJoin());
            Vector detailCols = afterInitParameter.getDetailCols();
            if (detailCols != null && detailCols.size() > 0)
            {
                for (int f = 0; f < detailCols.size(); f++)
                {
                    ReportTools.addMappingNames(mappingNames, (String) detailCols.elementAt(f));
                }
            }
            Vector paras = afterInitParameter.getParaInDetail();
            if (paras != null && paras.size() > 0)
            {
                for (int p = 0; p < paras.size(); p++)
                {
                    ReportTools.addMappingNames(mappingNames, (String) paras.elementAt(p));
                }
            }
        }
        return mappingNames;
    }

    protected boolean hasRptFilter(JetRptDataContainer container)
    {
        boolean hasRptFilter = false;
        if (getType() == 1)
        {
            hasRptFilter = bRestart(container);
        }
        else if (getType() == 2)
        {
            hasRptFilter = blName(container);
        }
        return hasRptFilter;
    }

    /**
     * True as soon as any LinkInfo lists this container instance among its targets. Links with
     * null targets are passed over.
     */
    private boolean bRestart(JetRptDataContainer container)
    {
        boolean bRestart = false;
        String instName = container.getInstName();
        if (this.addReferParamToVsortParams != null
            && this.addReferParamToVsortParams.size() > 0)
        {
            Vector targets = null;
            for (Iterator it = this.addReferParamToVsortParams.iterator();
                 it.hasNext(); )
            {
                LinkInfo linkInfo = (LinkInfo) it.next();
                targets = linkInfo.getTargetName();
                if (targets != null)
                {
                    bRestart = targets.contains(instName);
                }
                if (bRestart)
                {
                    break;
                }
            }
        }
        return bRestart;
    }

    /**
     * Returns every LinkInfo that targets this container instance. It never returns null: the
     * vector is empty when no link matches or the list is null or empty.
     */
    private Vector beforeRun(JetRptDataContainer container)
    {
        Vector linkInfo_Restart = new Vector();
        String instName = container.getInstName();
        if (this.addReferParamToVsortParams != null
            && this.addReferParamToVsortParams.size() > 0)
        {
            Vector targets = null;
            LinkInfo linkInfo = null;
            for (Iterator it = this.addReferParamToVsortParams.iterator();
                 it.hasNext(); )
            {
                linkInfo = (LinkInfo) it.next();
                targets = linkInfo.getTargetName();
                if (targets != null && targets.contains(instName))
                {
                    linkInfo_Restart.addElement(linkInfo);
                }
            }
        }
        return linkInfo_Restart;
    }

    /**
     * True only when afterInitParameter exists and its target component names include this
     * container instance.
     */
    private boolean blName(JetRptDataContainer container)
    {
        boolean blName = false;
        String instName = container.getInstName();
        if (this.afterInitParameter != null)
        {
            Vector targetNames = this.afterInitParameter.getTargetCompName();
            if (targetNames != null)
            {
                blName = targetNames.contains(instName);
            }
        }
        return blName;
    }

    protected IExpression getRptFilter(JetRptDataContainer container) throws JRScheduleException
    {
        IExpression filter = null;
        if (getType() == 1)
        {
            filter = ReportTools.getIExpression(container, this.addReportEngine,
                                                this.subLinkProcessor,
                                                this.getUniverse());
        }
        else if (getType() == 2)
        {
            filter = this.buildReportTree(container);
        }

        return filter;
    }

    protected void refreshParamValuesUsingRptFilter()
    {
        if (getType() == 1)
        {
            refreshParamValuesFromSubLinks(this.addReportEngine);
        }
        else if (getType() == 2)
        {
            this.buildJavaFormula(this.afterRun);
        }
    }

    /**
     * Copies each sub link value into the report parameter whose name equals the sub link column
     * name in upper case. Sub link columns with no such parameter are ignored, and this is logged
     * only at trace level.
     */
    void refreshParamValuesFromSubLinks(JSubLinkContainer subLinkContainer)
    {
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5,
                        name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) begin...subLinkContainer = " +
                        subLinkContainer + ", paramsBuff = " + this.buildReportTree);
        }
        if (subLinkContainer != null)
        {
            List subLinks = subLinkContainer.getSubLinks();
            DbValueComparer dbValueComparer = null;
            ParamDesc tmpPara = null;
            int size = 0;

            if(subLinks != null && subLinks.size() > 0)
            {
                size = subLinks.size();
                for(int i = 0; i < size; i++)
                {
                    dbValueComparer = (DbValueComparer) subLinks.get(i);
                    String columnName = dbValueComparer.getColumnName();
                    tmpPara = this.getParameter(columnName.toUpperCase());
                    if (JRLog.isTrace(5))
                    {
                        JRLog.trace(5,
                                    name() + "\t***deal paramBuffer***get parameter from subLinks is: " + columnName.toUpperCase() + ", value = " +
                                    dbValueComparer.getValue());
                    }

                    if (tmpPara != null)
                    {
                        tmpPara.set(dbValueComparer.getValue());
                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5,
                                        name() + "\t***deal paramBuffer***set parameter is: " + tmpPara.getName() + ", value = " +
                                        tmpPara.getValue());
                        }
                    }
                    else if (JRLog.isTrace(5))
                    {
                        JRLog.trace(5, "Parameter"+columnName+"in sublink have not used in report");
                    }
                }
            }
        }
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5,
                        name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JSubLinkContainer) end. paramsBuff = " +
                        this.getParameters());
        }
    }

    /**
     * Copies each detail parameter value into the report parameter found under the upper-cased
     * name. The value itself is read with the original key, so keys in paramValues must keep their
     * own case.
     */
    void buildJavaFormula(JDetailContainer detail)
    {
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5,
                        name() + "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JDetailContainer) begin...detailContainer = " +
                        detail + ", paramsBuff = " + this.buildReportTree);
        }
        if (detail != null)
        {
            Map paramValues = detail.getParamValues();
            if (paramValues != null && paramValues.size() > 0)
            {
                // The keys are copied to an array first, so the loop does not iterate the map's
                // key set directly.
                String[] pns = (String[]) paramValues.keySet().toArray(new String[0]);
                ParamDesc tmpPara = null;
                for (int j = 0; j < pns.length; j++)
                {
                    String tmpName = pns[j];
                    tmpPara = this.getParameter(tmpName.toUpperCase());
                    if (tmpPara != null)
                    {
                        DbValue dbValue = (DbValue) paramValues.get(tmpName);
                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5,
                                        name() + "\t***deal paramBuffer***get parameter from detailContainer is: " +
                                        tmpName + ", value = " + dbValue);
                        }
                        tmpPara.set(dbValue);
                        if (JRLog.isTrace(5))
                        {
                            JRLog.trace(5,
                                        name() + "\t***deal paramBuffer***set parameter is: " + tmpPara.getName() + ", value = " +
                                        tmpPara.getValue());
                        }
                    }
                    else if (JRLog.isTrace(5))
                    {
                        JRLog.trace(5, "Parameter"+tmpName+"in sublink have not used in report");
                    }
                }
            }
        }
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, name() +
                        "\t***deal paramBuffer***refreshParamValueUsingRptFilter(JDetailContainer) end. paramsBuff = " +
                        this.getParameters());
        }
    }

    public boolean hasFilterInfoForAction(JetRptDataContainer container)
    {
        boolean hasFilter = false;
        // A browser filter counts only when the data set center applies browse filters, even if
        // the view center holds one for this container.
        if (this.isApplyBrowserFilter(container))
        {
            IExpression browserFilter = this.rptViewCenter.getBrowseFilter(container.getInstName());
            if (browserFilter != null)
            {
                hasFilter = true;
            }
        }
        return hasFilter;
    }

    /**
     * Returns false when the container has no data set or its data set has no DataSetCenter.
     */
    public boolean isApplyBrowserFilter(JetRptDataContainer adc)
    {
        boolean isApplyBrowserFilter_2 = false;
        DataSet ds = ReportTools.getDataSet(adc);
        if(ds != null)
        {
            String dsName = ds.getName();
            DataSetCenter dsCenter = this.getReportSetCenter().getDataSetCenter(dsName);
            if(dsCenter != null)
            {
                isApplyBrowserFilter_2 = dsCenter.isApplyBrowseFilter();
            }
        }

        return isApplyBrowserFilter_2;
    }

    /**
     * Returns the filter of the given type for the container. When the container info holds a
     * boolean expression for the same type, the two are combined with AND. Unknown types return
     * null without consulting ci.
     */
    public IExpression getIExpressionInFilter(JetRptDataContainer adc, int type, ContainerInfo ci) throws JRScheduleException
    {
        IExpression filterInfo = null;
        IExpression subFilterInfo = null;
        try
        {
            IExpression subFilterExpr = null;
            if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER)
            {
                subFilterExpr = this.getRptFilter(adc);
            }
            else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_IEXPRESSION)
            {
                subFilterExpr = ReportTools.getDataContainerLogic(adc).getIExpression(adc);
            }
            else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_DRILL)
            {
                subFilterExpr = ReportTools.getDataContainerLogic(adc).getDrillIExpression(adc);
            }
            else if (type == RptFilterInfoContainer.TYPE_CONTAINER_FILTER_BROWSER)
            {
                subFilterExpr = this.rptViewCenter.getBrowseFilter(adc.getInstName());
            }
            else
            {
                return filterInfo;
            }
            if (ci != null)
                subFilterInfo = (IExpression) ci.getFilterInfo(type);
            // Stored filter info that is not an IBooleanExpression, or is null, is ignored and the
            // new filter is used alone.
            if (subFilterInfo instanceof IBooleanExpression)
            {
                filterInfo = ReportTools.getAndExpression(subFilterExpr, (IBooleanExpression) subFilterInfo);
            }
            else
                filterInfo = subFilterExpr;
        }
        catch (ConditionException ex)
        {
            // Condition errors are rethrown as a schedule exception naming the container instance.
            throw new JRScheduleException(225002,
                                          new String[] {
                                          " DataContainer [" +
                                          adc.getInstName() + "]"}, ex);
        }
        return filterInfo;
    }

    /**
     * Only the report filter type has branch-to-filter info. Every other type returns null.
     */
    public Hashtable getBranchToFilter(JetRptDataContainer container, int type, ContainerInfo ci) throws JRScheduleException
    {
        Hashtable branchToFilter = null;
        Object btoInfo = null;
        if (type == RptFilterInfoContainer.TYPE_REPORT_FILTER)
        {
            Hashtable RptFilterBTO = this.getBranchToFilter(container);
            // The stored filter info for this type is expected to be a Hashtable, or null when ci
            // is null.
            if (ci != null)
                btoInfo = (Hashtable)ci.getFilterInfo(type);
            branchToFilter = ReportTools.mergeBranchToFilter(RptFilterBTO, (Hashtable) btoInfo);
        }

        return branchToFilter;
    }

    /**
     * Only type 1 engines with a sub link container build a table. Otherwise null is returned.
     */
    public Hashtable getBranchToFilter(JetRptDataContainer container) throws JRScheduleException
    {
        Hashtable btoTable = null;
        if (this.getType() == 1 && this.addReportEngine != null)
        {
            btoTable = new Hashtable();
            String containerName = container.getInstName();
            ContainerInfo si = this.getContainerInfo(containerName);
            // With no container info for this name, null field and formula branch maps are passed
            // on.
            ReportTools.getBranchToFilter(containerName, si == null?null:si.fldToBranch, si == null?null:si.getFmlToBranch(), this.addReportEngine, btoTable, this.getParameters(), this.getUniverse());
        }
        return btoTable;
    }

}
