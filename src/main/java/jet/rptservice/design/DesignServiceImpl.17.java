package jet.rptservice.design;

import chart.ChartDefinition;
import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Engines are looked up per report set id in NAME_TYPE_DETAILINFO; both getValueList overloads
 * throw 250004 when none is registered.
 */
public class DesignServiceImpl implements DesignService {
    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    //JREngine per report set id
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
    private int NAME_TYPE_DYNAMIC_MEASURE = 0;

    /**
     * Turns display field infos into names, preferring a non-blank BL name over the field name.
     * Duplicates are dropped and first-seen order is kept: fields a (BL x), b (no BL) and c (BL x)
     * give [x, b].
     */
    private Vector exportToPDF(Vector exportFields) {
        Vector fieldNames = new Vector();
        for (int i = 0; i < exportFields.size(); i++) {
            DisplayFieldInfo dfi = (DisplayFieldInfo) exportFields.elementAt(i);
            String displayName = dfi.getFieldName();
            String blColumnName = dfi.getBLName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }

        return fieldNames;
    }

    /**
     * Collects the display field infos of a table or section object. Its own headers and footers
     * come first, then those found by walking its children. Any other object, including null,
     * yields an empty vector.
     */
    private Vector exportToPS(Object object) {
        Vector exportFields = new Vector();
        Vector content = null;
        HeaderInfo hi = null;
        FooterInfo fi = null;

        if (object instanceof TableInfo) {
            //1.table モード
            TableInfo tableInfo = (TableInfo) object;

            hi = tableInfo.getHeaderInfo();
            fi = tableInfo.getFooterInfo();

            if (hi != null) {
                exportFields.addAll(hi.getDisplayInfos());
            }
            if (fi != null) {
                exportFields.addAll(fi.getDisplayInfos());
            }

            content = tableInfo.getChildren();
        } else if (object instanceof SectionObjectInfo) {
            //2.Section Objectモード
            SectionObjectInfo soi = (SectionObjectInfo) object;

            Vector his = soi.getHeaderInfos();
            Vector fis = soi.getFooterInfos();

            if (his != null) {
                for (int i = 0; i < his.size(); i++) {
                    HeaderInfo myhi = (HeaderInfo) his.elementAt(i);
                    exportFields.addAll(myhi.getDisplayInfos());
                }
            }

            if (fis != null) {
                for (int i = 0; i < fis.size(); i++) {
                    FooterInfo myfi = (FooterInfo) fis.elementAt(i);
                    exportFields.addAll(myfi.getDisplayInfos());
                }
            }

            content = soi.getChildren();
        }

        exportToRtf(content, exportFields);
        return exportFields;
    }

    /**
     * A group's field info is added before the fields nested inside it, since the walk recurses
     * into groups. Children of other types are skipped, and null children add nothing.
     */
    private void exportToRtf(Vector children, Vector displayFields) {
        if (children == null) {
            return;
        }
        for (int j = 0; j < children.size(); j++) {
            Object powerObject = children.elementAt(j);
            if (powerObject instanceof HeaderInfo) {
                HeaderInfo header = (HeaderInfo) powerObject;
                displayFields.addAll(header.getDisplayInfos());
            } else if (powerObject instanceof FooterInfo) {
                FooterInfo footer = (FooterInfo) powerObject;
                displayFields.addAll(footer.getDisplayInfos());
            } else if (powerObject instanceof DetailInfo) {
                DetailInfo detail = (DetailInfo) powerObject;
                displayFields.addAll(detail.getDisplayInfos());
            } else if (powerObject instanceof jet.reportLogic.objectInfo.GroupInfo) {
                jet.reportLogic.objectInfo.GroupInfo group = (jet.reportLogic.objectInfo.GroupInfo) powerObject;
                displayFields.add(group.getGroupFieldInfo());
                exportToRtf(group.getChildren(), displayFields);
            }
        }
    }

    /**
     * The key spelling must match the one the caller stores. A missing entry gives an empty
     * result, because exportToPS accepts null.
     */
    private Vector exportToText(Hashtable componentInfos) {
        SectionObjectInfo soi = (SectionObjectInfo) componentInfos.get("sectionobject_infomation");

        return exportToPDF(exportToPS(soi));
    }

    /**
     * Builds one deduplicated name list across column, row and summary fields, in that order, with
     * a non-blank BL column name replacing the field name. The crosstab entry must be present.
     */
    private Vector exportToXML(Hashtable componentInfos) {

        Vector fieldNames = new Vector();

        CrosstableInfo crosstableInfo = (CrosstableInfo) componentInfos.get("crosstab_infomation");
        Vector columnFldInfos = crosstableInfo.getColumnFldInfos();

        for (int i = 0; i < columnFldInfos.size(); i++) {
            CTHdFldInfo ci = (CTHdFldInfo) columnFldInfos.elementAt(i);
            String displayName = ci.get_fldname();
            String blColumnName = ci.get_blColumnName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }
        Vector rowFldInfos = crosstableInfo.getRowFldInfos();
        for (int i = 0; i < rowFldInfos.size(); i++) {
            CTHdFldInfo ci = (CTHdFldInfo) rowFldInfos.elementAt(i);
            String displayName = ci.get_fldname();
            String blColumnName = ci.get_blColumnName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }
        Vector summaryFldInfos = crosstableInfo.getSummaryFldInfos();
        for (int i = 0; i < summaryFldInfos.size(); i++) {
            CTSumFldInfo ci = (CTSumFldInfo) summaryFldInfos.elementAt(i);
            // Summary fields are named by their relative field rather than by a field name.
            String displayName = ci.get_relativeField();
            String blColumnName = ci.get_blColumnName();
            if (blColumnName != null && blColumnName.trim().length() > 0) {
                displayName = blColumnName;
            }

            if (!fieldNames.contains(displayName)) {
                fieldNames.add(displayName);
            }
        }
        return fieldNames;
    }

    private Vector exportToXls(Hashtable componentInfos) {
        ChartDefinition chart = (ChartDefinition) componentInfos.get("chart_infomation");

        return field(chart);
    }

    /**
     * Category and series are added only when non-null, followed by every indexed value name.
     * Unlike the other name lists, this one is not deduplicated, and getIndexedValueNames must not
     * return null.
     */
    private Vector field(ChartDefinition chart) {
        Vector fieldNames = new Vector();

        String category = chart.getCategory();
        if (category != null) {
            fieldNames.add(category);
        }
        String series = chart.getSeries();
        if (series != null) {
            fieldNames.add(series);
        }
        String[] valueNames = chart.getIndexedValueNames();

        for (int i = 0; i < valueNames.length; i++) {
            fieldNames.add(valueNames[i]);
        }

        return fieldNames;
    }

    @Override
    public int getDataSqlType(String rptSetId, String docId, String datasourceName, String queryName, BLNode node, JBusinessLogic bl) throws JRScheduleException {
        ReportViewCenter reportViewCenter = charAt(rptSetId, docId);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, datasourceName);
        JetUUniverse universe = reportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
        JetObject query = bl.getQuery();
        JetUDatabase database = (JetUDatabase) ObjectLogicFactory.getDataSetLogic().getDatabase((JetUQueriable) query);

        // The datasource and query names for the Scope come from the business logic's own query.
        // The datasourceName argument only feeds checkOnTheFlyFormulaGrammar.
        String datasourceName0 = database.name.get();
        String queryName0 = ObjectLogicFactory.getDataSetLogic().getQueryName((JetUQueriable) query);

        // This stays -1 for any node that is not a DataElementInfo.
        int sqlType = -1;
        if (node instanceof DataElementInfo) {
            Scope scope = new Scope(reportViewCenter.getReportView(), universe, datasourceName0, queryName0, queryName);
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(universe, scope, (DataElementInfo) node);
        }
        return sqlType;
    }

    @Override
    public boolean isNoRecordForDetailDataContainer(String rptSetId, String docId) throws JRScheduleException {
        if(JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.isNoRecordForDetailDataContainer()..., rptSetId: " + rptSetId + " rptName: " + docId);

        // An unknown report set id fails with 250001 before any report work starts.
        JRptSetEngine engine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
        if (engine == null) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }

        if (engine.getType() == 2) {
            //do nothing
        } else {
            String tmp = "unknown";
            if (engine.getType() == 0) {
                tmp = "normal";
            } else if (engine.getType() == 1) {
                tmp = "link";
            }
            new JRSInvalidParameterException(250029, new String[]{tmp}, null);
        }

        ReportViewCenter reportViewCenter = charAt(rptSetId, docId);
        if (reportViewCenter == null) {
            throw new JRSInvalidParameterException(250002, new String[]{docId}, null);
        }

        MasterDetailInfo mdi = reportViewCenter.getMasterDetailInfo();
        if (mdi == null) {
            Tools.logTrace(6, "no mster detail info, return true");
            return false;
        }
        // With no target components there is nothing that could be empty, so the answer is false.
        String[] measureIDs = NAME_TYPE_DYNAMIC_MEASURE(mdi);
        if (measureIDs == null || measureIDs.length == 0) {
            Tools.logTrace(6, "no target component, return false");
            return false;
        }

        JReportEngine reportEngine = reportViewCenter.getReportViewEngine();
        // Group trees are read only after data exists. An on-demand report is driven to produce
        // page 1; any other report is waited on until its engine finishes.
        if (engine.isOnDemandReport()) {
            JCommunicator site = (JCommunicator) reportEngine.getCommunicator();
            try {
                site.getOnDemandPage(1);
            } catch (JRStopEngineException ex) {
                // An engine stop while producing the first page is rethrown as
                // JRScheduleException.
                throw new JRScheduleException(ex);
            }
        } else {
            reportEngine.waitFinished();
        }

        boolean hasQueries = false;
        for (int i = 0; i < measureIDs.length; i++) {
            JetRptDataContainer dc = (JetRptDataContainer) reportEngine.getReport().nameToObject(measureIDs[i]);

            if(JRLog.isTrace(6))
                JRLog.trace(6, "check data container " + dc);

            List queryIds = reportEngine.getCurQueryIds(dc);

            if(JRLog.isTrace(6))
                JRLog.trace(6, "query ids: " + queryIds);

            // Containers without current queries are skipped and leave hasQueries unset, which
            // decides the on-demand result below.
            if (queryIds == null || queryIds.isEmpty())
                continue;

            hasQueries = true;
            for (int j = 0; j < queryIds.size(); j++) {
                String reportQueryId = null;
                Group gp = null;
                try {
                    // A failing group tree for one query index is logged at level 5 and skipped
                    // instead of aborting the whole check.
                    gp = reportEngine.getGroupTree(dc, j);
                } catch (JRStopEngineException ex) {
                    Tools.logTrace(5, ex);
                    continue;
                }
                if(JRLog.isTrace(6))
                    JRLog.trace(6, "check group tree: " + gp);

                if (gp == null)
                    continue;

                // One group with records is enough to answer false, and no further containers or
                // queries are checked.
                if(gp.isNoRecord() == false) {
                    if(JRLog.isTrace(6))
                        JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), component " + measureIDs[i] + " has record, return false.");

                    return false;
                }
            }
        }

        JCommunicator site = (JCommunicator) reportEngine.getCommunicator();
        // On a report that is not on-demand this is always true once the loops end. On an
        // on-demand report it is true only if the engine has finished, or if at least one
        // container had current queries whose group trees were all null, failing or empty. For
        // example, an on-demand report whose engine is still running and where no container had
        // queries gives false.
        boolean onDemandCond = (!engine.isOnDemandReport()) || site.isEngineFinished() || (hasQueries);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.isNoRecordForDetailDataContainer(), return " + onDemandCond);

        return (onDemandCond);
    }

    @Override
    public IExpressionInfo getPreFilter(String rptSetId, String docId, String componentId, String datasourceName) throws JRScheduleException {

        ReportViewCenter reportViewCenter = charAt(rptSetId, docId);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, datasourceName);
        JetObject dc = reportViewCenter.getReportView().nameToObject(componentId);
        if (!(dc instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String[]{componentId}, null);
        }

        DataSet ds = ReportTools.getDataSet((JetRptObject) dc);
        if (ds == null) {
            return null;
        }
        IExpressionInfo ie = null;
        try {
            ie = ds.getPreIExpressionWithName(false);
        } catch (ConditionException ex) {
            throw new JRScheduleException(ex);
        }
        return ie;
    }

    /**
     * The special field "username" uses the same string for its display name, name and mapping
     * name.
     */
    private void fieldType(ResourceListInfo parameterList) {
        ResourceNameInfo rni = new ResourceNameInfo(ResourceNameInfo.SPECIALFIELD);
        rni.setDisplayName("username");
        rni.setName("username");
        rni.setMappingName("username");
        parameterList.addSpecialFiedls(rni);
    }

    /**
     * Only the sql type and mapping name are set, both taken from the parameter's column
     * descriptor.
     */
    private ResourceNameInfo filter(JetUParameter param) {
        ResourceNameInfo special = new ResourceNameInfo(ResourceNameInfo.PARAMETER);
        special.setSqlType(param.getColDesc().getSqlType());
        special.setMappingName(param.getColDesc().getColName());
        return special;
    }

    /**
     * This is an overload of Object.finalize, not an override, because the parameter list differs,
     * so the garbage collector never calls it. It returns null when mappingName resolves to no
     * resource, or to a formula whose type is neither 104 nor 100.
     */
    private ResourceNameInfo finalize(JetUUniverse universe, String datasourceName, String queryName, DataElementInfo module, int type) {
        ResourceNameInfo rni = new ResourceNameInfo(type);
        rni.setBlColumnName(module.getBLQualifyName());
        rni.setBlDisplayName(module.getDisplayName());
        //field sqlType from universe
        String mappingName = module.getRefMappingName();
        rni.setMappingName(mappingName);
        rni.setNode(module);
        JetUResourceEntity res = universe.getResourceByName(datasourceName, queryName, mappingName);
        if (res == null) {
            return null;
        } else if (res instanceof JetUFormula) {
            int formulaType = ReportTools.getFormulaType(universe, datasourceName, (JetUFormula) res);
            if (formulaType == 104 || formulaType == 100) {
                rni.setBasedOnFormula(true);
            } else {
                return null;
            }
        }
        // The base type keeps the resource's own type. For a measure, the sql type set below
        // becomes the aggregation's result type, so the two can differ.
        int sqlType = createDataContainerInfo(res);
        rni.setBaseSqlType(sqlType);
        if (module instanceof MeasureInfo) {
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(((MeasureInfo) module).getAggFunction(), sqlType);
        }
        rni.setSqlType(sqlType);

        String aggFunction = null;
        if (module instanceof MeasureInfo) {
            aggFunction = ((MeasureInfo) module).getAggFunction();
        }

        rni.setDataFormat(ObjectLogicFactory.getDataSetLogic().getDataFormat(universe, datasourceName, queryName, aggFunction, mappingName));
        return rni;
    }

    @Override
    public boolean canDoPreFilter(String rptSetId, String docId, String componentId, String datasourceName) throws JRScheduleException {

        ReportViewCenter reportViewCenter = charAt(rptSetId, docId);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, datasourceName);
        JetObject dc = reportViewCenter.getReportView().nameToObject(componentId);
        return dc instanceof JetRptDataContainer;
    }

    @Override
    public List getValueList(String rptSetId, String reportName, String datasourceName, String componentId, String fieldName, String connCode, boolean distinct) throws JRScheduleException {
        JREngine dirEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        if (dirEngine == null) {
            throw new JRSInvalidParameterException(250004, new String[]{rptSetId}, null);
        }
        JRptSetEngine engine = dirEngine.getRptSetEngine();
        JetUUniverse universe = engine.getUniverse();

        ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, datasourceName);
        JReportEngine reportViewEngine = reportViewCenter.getReportViewEngine();

        JetRptObject obj = (JetRptObject) reportViewCenter.getOriReportView().nameToObject(componentId);
        JetRptDataContainer dataContainer = ReportTools.getDataContainer(obj, true);

        // A component without a data container gives null rather than an error.
        if (dataContainer == null) {
            return null;
        }
        DataSet dataSet = ReportTools.getDataSet(dataContainer);
        String viewDataSetName = dataSet.getName();
        String dataSourceName = dataSet.getDataSourceName();
        String queryName = dataSet.getQueryName();

        BLNode node = this.doActionWithOutParamCheck(universe, dataSourceName, queryName, fieldName);
        String actualName = "";
        if (node != null && node instanceof DataElementInfo) {
            int type = node.getElementType();
            if (!(type == 4 || type == 7)) {
                throw new JRSInvalidParameterException(250004, new String[]{fieldName}, null);
            } else {
                DbBufferDataAdapterRelation rl = null;
                String refName = ((DataElementInfo) node).getRefMappingName();
                List valueList = null;

                DataHelper dataHelper = new DataHelper(engine);
                // Integer.MAX_VALUE puts no cap on the number of values loaded.
                rl = firstElement(dataHelper.getValueListLoader(reportViewEngine, viewDataSetName, refName, distinct, Integer.MAX_VALUE, false));
                if (rl != null) {
                    valueList = dataHelper.getValueList(rl, refName);
                }

                if (valueList == null || valueList.isEmpty()) {
                    valueList = null;
                }
                return valueList;
            }
        } else {
            throw new JRSInvalidParameterException(250004, new String[]{fieldName}, null);
        }
    }

    /**
     * getValueList from infocenter api
     *
     * @param rptSetId     :String
     * @param docId        :String
     * @param dsName       :String
     * @param compId       :String
     * @param resourceName :DisplayName
     * @param distinct     :boolean
     * @param returnSize   :int
     * @return valuelist :List
     * @throws JRScheduleException
     */
    @Override
    public List getValueList(String rptSetId, String docId, String dsName, String compId,
                             DisplayName resourceName, boolean distinct, int returnSize) throws JRScheduleException {
        if(JRLog.isTrace(5))
            JRLog.trace(5, "DesignServiceImpl.getValueList()..., rptSetId: " + rptSetId + " rptName: " + docId + " engineKeyword: " + dsName
                + " compName: " + compId + " resourceInfo: " + resourceName + " isDistinct: " + distinct + " recNumber: " + returnSize);

        JREngine dirEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
        // A null resourceName is rejected here, together with an unknown report set id, before any
        // lookup.
        if (dirEngine == null || resourceName == null) {
            throw new JRSInvalidParameterException(250004,
                    new Object[]{rptSetId, resourceName}, null);
        }
        JRptSetEngine engine = dirEngine.getRptSetEngine();
        JetUUniverse universe = engine.getUniverse();

        String datasourceName = resourceName.getDatasourceName();
        String queryName = resourceName.getQueryName();

        //target databasename
        JetUDatabase database = universe.getDatabase(datasourceName);
        database.getConnection();
        //query object-dataset
        database.getQueriableByResourceName(queryName);
        JBusinessLogic bl = null;
        BLNode node = null;
        String actualName = "";
        String mappingName = null;
        //from bl
        if (resourceName.isFromBl()) {
            bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(universe, datasourceName, queryName);
            if (bl == null) {
                throw new JRSInvalidParameterException(250004, new String[]{datasourceName, queryName}, null);
            } else {
                // In the business-logic branch the checks run in this order. Dynamic formulas and
                // measures return null before any lookup, a missing node throws, a MeasureInfo
                // returns null, and only element types 4 and 7 go on.
                if (resourceName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_FORMULA || resourceName.getNameType() == DisplayName.NAME_TYPE_DYNAMIC_MEASURE) {
                    if(JRLog.isTrace(5)) {
                        JRLog.trace(5, "Can not get value list for the Dynamic resource  " + resourceName.getBlColumnName());
                        JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
                    }
                    return null;
                }
                node = bl.get(resourceName.getBlColumnName());
                if (node == null) {
                    throw new JRSInvalidParameterException(250004, new String[]{resourceName.getBlColumnName()}, null);
                }

                if (node instanceof MeasureInfo) {
                    if(JRLog.isTrace(5)) {
                      JRLog.trace(5, "Can not get value list for Measure  " + resourceName.getBlColumnName());
                      JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
                    }
                    return null;
                }

                if (node != null && node instanceof DataElementInfo) {
                    int type = node.getElementType();

                    if (!(type == 4 || type == 7)) {
                        throw new JRSInvalidParameterException(250004, new String[]{resourceName.getBlColumnName()}, null);
                    }
                    mappingName = ((DataElementInfo) node).getRefMappingName();
                } else
                    throw new JRSInvalidParameterException(250004, new String[]{resourceName.getBlColumnName()}, null);
            }
        } else {
            //from qe
            if (resourceName.getCFStr() != null && resourceName.getCFStr().trim().length() != 0) {

                String step = resourceName.getCFStr();
                int first = step.lastIndexOf("[");
                int second = step.lastIndexOf("]");
                //aggregation field
                if (!(first == -1 || second == -1 || second - first <= 1)) {
                    if(JRLog.isTrace(5)) {
                        JRLog.trace(5, "Can not get value list for agg field.  ");
                        JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
                    }
                    return null;
                }
            }
            mappingName = resourceName.getMappingName();
        }

        // Whichever branch produced mappingName, only a database field resource gets values;
        // formulas and other resources return null here.
        if(!(universe.getResourceByName(datasourceName, queryName, mappingName) instanceof JetUDBField)) {
            if(JRLog.isTrace(5)) {
                JRLog.trace(5, "Can not get value list for the non JetUDBField resource  " + mappingName);
                JRLog.trace(5, "End of DesignServiceImpl.getValueList().");
            }
            return null;
        }


        // The report view is resolved only after all resource checks, so a rejected resource
        // returns without touching it.
        ReportViewCenter reportViewCenter = charAt(rptSetId, docId);
        reportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, dsName);
        JReportEngine reportViewEngine = reportViewCenter.getReportViewEngine();

        JetRptObject obj = (JetRptObject) reportViewCenter.getOriReportView().nameToObject(compId);
        JetRptDataContainer dataContainer = ReportTools.getDataContainer(obj, true);
        if (dataContainer == null) {
            JRLog.trace(5, "End of DesignServiceImpl.getValueList()., dc is null.");
            return null;
        }
        String viewDataSetName = ReportTools.getDataSet(dataContainer).getName();

        DataHelper dataHelper = new DataHelper(engine);
        DbBufferDataAdapterRelation rl = null;
        List valueList = null;
        // returnSize caps the number of values loaded, where the other overload passes
        // Integer.MAX_VALUE.
        rl = firstElement(dataHelper.getValueListLoader(reportViewEngine, viewDataSetName, mappingName, distinct, returnSize, true));
        if (rl != null) {
            valueList = dataHelper.getValueList(rl, mappingName);
        }

        if(JRLog.isTrace(5))
            JRLog.trace(5, "End of DesignServiceImpl.getValueList().");

        // An empty list is turned into null, so callers see null both when no loader came back and
        // when it yielded no values.
        if (valueList == null || valueList.isEmpty()) {
            valueList = null;
        }
        return valueList;
    }

}
