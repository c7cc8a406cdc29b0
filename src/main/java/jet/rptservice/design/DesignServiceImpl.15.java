package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.DrillPathInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.InnerDrillPathInfo;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntKeyHashtable;

/**
 * Design-time operations on a running report set. Each public method finds the set's JREngine in
 * NAME_TYPE_DETAILINFO by the report set name. Results come back as a ReportRst with a status
 * code: 6 for an unknown set, 3 when applying the change throws, 0 when nothing changed, -1 when
 * the rerun rejects parameters.
 */
public class DesignServiceImpl implements DesignService {
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();
    private static final int PARAMETER = 4;

    @Override
    public IntKeyHashtable getTableDisplayNameInfomationInComponent(String rptSetName, String rptName, String tableCompName,
        String rptEngineKey) throws JRScheduleException {
        // Maps a column index to a Vector of display names. It stays empty when the component's
        // container is not a JetRptNewTable.
        IntKeyHashtable columnAndDisplayNames = new IntKeyHashtable();
        ReportViewCenter viewCenter = charAt(rptSetName, rptName);
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, rptEngineKey);
        JetRptReport report = viewCenter.getReportView();
		JetObject jetObj = report.nameToObject(tableCompName);
        JetRptDataContainer dc = ReportTools.getDataContainer((JetRptObject) jetObj, true);
        if (!(dc instanceof JetRptNewTable)) {
            return columnAndDisplayNames;
        }
        boolean isBLMode = false;
        DataSet dataSet = ReportTools.getDataSet((JetRptObject) report.nameToObject(tableCompName));
        // container type 2 is a business-logic container
        if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(ReportTools.
            getDataContainer((JetRptObject) jetObj, true)) == 2) {
            isBLMode = true;
        }
        Vector dbFields = ((JetRptNewTable) dc).getAllDbField();
        for (int i = 0; i < dbFields.size(); i++) {
            JetRptDBField dbField = (JetRptDBField) dbFields.elementAt(i);
            JetRptTableCell tableCell = null;
            JetObject o = (JetObject) dbField.getParent();
            if (o instanceof JetRptTableCell) {
                tableCell = (JetRptTableCell) o;
            } else if (o instanceof JetRptParaReplaceElement) {
                JetObject grandParent = (JetObject) o.getParent();
                grandParent = (JetObject) grandParent.getParent();
                if (grandParent instanceof JetRptTableCell) {
                    tableCell = (JetRptTableCell) grandParent;
                }
            }
            // Fields that are not in a table cell add nothing to the result.
            if (tableCell == null) {
                continue;
            }
            String columnName = dbField.columnName.get();
            // Stays empty in business-logic mode when the node is not a DataElementInfo. It is
            // still added, so each column keeps one entry per field.
            String displayName = "";

            if (isBLMode) {
                BLNode info = displayName(report, dataSet, dbField.blColumnName.get());
                if (info != null && (info instanceof DataElementInfo)) {
                    displayName = ((DataElementInfo)info).getDisplayName();
                }
            }
            else {
                displayName = columnName;
            }

            // A cell spanning several columns registers its display name under every column it
            // covers: xindex 2 with colNum 3 fills columns 2, 3 and 4.
            for (int xindex = tableCell.getXIndex(); xindex < tableCell.getXIndex() + tableCell.getColNum(); xindex++) {
                Vector displayNames = (Vector) columnAndDisplayNames.get(xindex);
                if (displayNames == null) {
                    displayNames = new Vector();
                    columnAndDisplayNames.put(xindex, displayNames);
                }
                displayNames.add(displayName);
            }
        }
        return columnAndDisplayNames;
    }

    @Override
    public DrillPathInfo getDrillPathInfo(String rptSetName, String rptName, String rptEngineKey, String cmpId) throws
        JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.getDrillPathInfo()..., rptSetId: " + rptSetName + " rptName: " + rptName +
                        " engineKeyword: " + rptEngineKey + " dcName: " + cmpId);

        }
        ReportViewCenter viewCenter = charAt(rptSetName, rptName);
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, rptEngineKey);
        // Null when the component has no drill path info.
        InnerDrillPathInfo innerInfo = viewCenter.getDrillPathInfo(cmpId);
        DrillPathInfo retInfo = null;
        if (innerInfo != null) {
            retInfo = new DrillPathInfo(innerInfo);
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.getDrillPathInfo(). return:\n" + retInfo);
        }
        return retInfo;
    }

    /**
     * Regenerates drill path info for each drill path container in every listed view of every
     * report and its sub-reports. viewNames is indexed in step with reportNames and must be at
     * least as long.
     */
    private void dataInherit(JRptSetEngine rptSetEngine, String[] reportNames, Vector[] viewNames) {
        for (int i = 0; i < reportNames.length; i++) {
            for (int j = 0; j < viewNames[i].size(); j++) {
                String viewName = (String) viewNames[i].elementAt(j);
                JReportEngine reportEngine = rptSetEngine.getReportViewEngine(reportNames[i], viewName);
                JSubReportEngine[] subReportEngines = reportEngine.getReportViewCenter().getAllSubReportEngine();
                // index -1 stands for the main report engine, the rest for its sub-reports
                for (int k = -1; k < subReportEngines.length; k++) {
                    JReportEngine engine;
                    if (k == -1) {
                        engine = reportEngine;
                    }
                    else {
                        engine = subReportEngines[k];
                    }
                    ReportViewCenter viewCenter = engine.getReportViewCenter();
                    String tempDcName[] = viewCenter.getAllDataContainerNames();
                    int l = 0;
                    // A null name array means the view has no data containers.
                    for (; tempDcName != null && l < tempDcName.length; l++) {
                        if (ReportTools.isDrillPathComponent(
                            (JetRptDataContainer) viewCenter.getOriReportView().nameToObject(tempDcName[l]))) {
                            try {
                                viewCenter.generateDrillPathInfo(tempDcName[l], -1, null);
                            }
                            catch (JRScheduleException e) {
                                JRLog.error(2, e);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean canReset(String rptSetName, String rptName, String cmpId, String rptEngineKey) throws
        JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.canReset()..., rptSetId: " + rptSetName + " rptName: " + rptName + " compName: " +
                        cmpId);
        }
        // An unknown report set name is thrown as a JRSInvalidParameterException (250001), not
        // returned.
        JREngine rptEngine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetName);
        if (rptEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetName}, null);
            JRLog.error(2, 86017, new String[]{rptSetName}, e);
            throw e;
        }

        ReportViewCenter viewCenter = charAt(rptSetName, rptName);
        viewCenter = checkOnTheFlyFormulaGrammar(viewCenter, rptEngineKey);
		JetRptReport initialRPT = viewCenter.getInitialView();
        // Only a component present in the initial view can be reset; a missing initial view gives
        // false.
        if (initialRPT != null && initialRPT.nameToObject(cmpId) != null) {
            return true;
        }
        return false;
    }

    @Override
    public ReportRst setLimitedRecords(String rptSetName, int nRecord) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.setLimitedRecords()..., rptSetId: " + rptSetName + " recordNumber: " + nRecord);
        }
        JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetName);
        if (engine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                new String[]{rptSetName}, null);
            JRLog.error(2, 86017, new String[]{rptSetName}, e);
            // Unlike canReset, an unknown set is returned as status 6, not thrown.
            ReportRst rst = new ReportRst(rptSetName, null, null, 6, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.setLimitedRecords(), invalid rptSetId, return: " + rst);

            }
            return rst;
        }
        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String rptCurName = rptSet.getCurReportId();
        String viewCurName = rptSet.getReport(rptCurName).getCurViewName();
        HashMap runReportParamValue = new ActionHelper(rptSetEngine).setLimitedRecords(nRecord);

        // Null means nothing needs a rerun, reported as status 0.
        if (runReportParamValue == null) {
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst);
            }
            return rst;
        }
        ScheduleHelper helper = new ScheduleHelper(rptSetEngine);
        // Invalid reports are stopped before the invalid sub-reports are prepared and the report
        // runs.
        helper.stopInvalidReports(rptCurName, viewCurName);
        try {
            helper.prepareRunInvalidSubReport(rptCurName, viewCurName);
            helper.runReport(rptCurName, viewCurName, runReportParamValue);
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            // A parameter rejected while preparing or running gives status -1 with the exception
            // attached.
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, -1, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst);
            }
            return rst;
        }
        ReportRst rst = PARAMETER(rptSetName, rptCurName, viewCurName);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst);
        }
        return rst;
    }

    private ReportRst deepDupWithName(String rptSetName, Hashtable actionExploredIndexObjs) {
        List onTheFlyParams = (List) actionExploredIndexObjs.get("sub_action_params");

        ArrayList changeToFrontIndexes = new ArrayList();
        int index = onTheFlyParams.size();
        // move the parameters with op 123 out of the list, keeping their order
        while (index-- > 0) {
            IActionParameter actionParams = (IActionParameter) onTheFlyParams.get(index);
            int op = actionParams.getOp();
            if (op == 123) {
                onTheFlyParams.remove(index);
                changeToFrontIndexes.add(0, actionParams);
            }
        }
        // Null, not a ReportRst, when no parameter has op 123.
        if (changeToFrontIndexes.isEmpty()) {
            return null;
        }

        HashMap mapParamName = new HashMap();
        // Merged in list order, so a later parameter overwrites an earlier one's value for the
        // same name.
        for (int i = 0; i < changeToFrontIndexes.size(); i++) {
            IActionParameter actionParams = (IActionParameter) changeToFrontIndexes.get(i);
            mapParamName.putAll(actionParams.getParams());
        }
        // The report is run only when no other parameters are left; otherwise it is only prepared.
        return delOnTheFlyFormula(rptSetName, (Map) mapParamName, onTheFlyParams.isEmpty());
    }

    @Override
    public ReportRst changeParameterValues(String rptSetName, Map mParamValue) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.changeParameterValues()..., rptSetId: " + rptSetName + " mParamValue: " +
                        mParamValue);
        }
        ReportRst rst = delOnTheFlyFormula(rptSetName, mParamValue, true);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
        }
        return rst;
    }

    /**
     * Applies the parameter values to the current report and view, then reruns or only prepares
     * it, depending on needRunReport.
     */
    private ReportRst delOnTheFlyFormula(String rptSetName, Map mParamValue, boolean needRunReport) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.changeParameterValues()..., rptSetId: " + rptSetName + " mParamValue: " +
                        mParamValue + " runReport: " + needRunReport);
        }
        JREngine engine = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetName);
        if (engine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001,
                new String[]{rptSetName}, null);
            JRLog.error(2, 86017, new String[]{rptSetName}, e);
        }

        JRptSetEngine rptSetEngine = engine.getRptSetEngine();
        JetRptReportSet rptSet = rptSetEngine.getReportSet();
        String rptCurName = rptSet.getCurReportId();
        String viewCurName = rptSet.getReport(rptCurName).getCurViewName();
        HashMap runReportParamValue = null;
        // Stays 1 unless the report is only prepared, in which case prepareRunReport supplies it.
        int index = 1;
        try {
            runReportParamValue = new ActionHelper(rptSetEngine).changeParameterValues(mParamValue);
        }
        catch (JRScheduleException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            // A failure while applying the new values gives status 3, and no report is stopped or
            // rerun.
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, 3, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
            }
            return rst;
        }
        if (runReportParamValue == null) {
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.changeParameterValues()..., no parameter values are changed, return: " +
                            rst);
            }
            return rst;
        }
        ScheduleHelper helper = new ScheduleHelper(rptSetEngine);
        helper.stopInvalidReports(rptCurName, viewCurName);
        // Before preparing the rerun, every view of every report drops its parameter form cache
        // for the changed names.
        Vector vParamNames = new Vector(mParamValue.keySet());
        String[] rptNames = rptSetEngine.getReportNames();
        for (int i = 0; i < rptNames.length; i++) {
            JRSReportEngine reportEngine = rptSetEngine.getReportEngine(rptNames[i]);
            String[] rptViewNames = reportEngine.getViewNames();
            for (int j = 0; j < rptViewNames.length; j++) {
                reportEngine.getViewEngine(rptViewNames[j]).removeParamFormCatch(vParamNames);
            }
        }
        try {
            helper.prepareRunInvalidSubReport(rptCurName, viewCurName);
            // With needRunReport false the report is prepared but not run.
            if (needRunReport) {
                helper.runReport(rptCurName, viewCurName, runReportParamValue);
            }
            else {
                index = helper.prepareRunReport(rptSetEngine, rptCurName, viewCurName, runReportParamValue);
            }
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            ReportRst rst = new ReportRst(rptSetName, rptCurName, viewCurName, -1, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
            }
            return rst;
        }
        ReportRst rst = PARAMETER(rptSetName, rptCurName, viewCurName);
        rst.setIndex(index);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.changeParameterValues()..., return: " + rst);
        }
        return rst;
    }

    @Override
    public ReportRst changeParameterFormValues(String rptSetName, String rptName, String rptEngineKey,
                                               String cmpId) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.changeParameterFormValues()..., rptSetId: " + rptSetName + " rptName: " + rptName +
                        " engineKeyword: " + rptEngineKey + " compName: " + cmpId);
        }
        ReportViewCenter viewCenter = null;
        try {
            viewCenter = charAt(rptSetName, rptName);
            checkOnTheFlyFormulaGrammar(viewCenter, rptEngineKey);
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            ReportRst rst = new ReportRst(rptSetName, rptName, null, 3, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }

        // The report and view names reported from here on are those of the resolved view center,
        // not the caller's arguments.
        rptName = viewCenter.getRptName();
        String viewName = viewCenter.getViewName();
        String[] paramNames = ((ParameterFormEnv) null).updateParams();
        if (paramNames == null || paramNames.length == 0) {
            JRLog.trace(6, "not change parameter values.");
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }

        JRptSetEngine rptSetEngine = viewCenter.getReportViewEngine().getRptSetEngine();
        ArrayList mList = new ArrayList();
        for (int i = 0; i < paramNames.length; i++) {
            // Parameter names are upper-cased before being passed on.
            mList.add(paramNames[i].toUpperCase());
        }
        HashMap runReportParamValue = null;
        int index = 1;
        try {
            runReportParamValue = new ActionHelper(rptSetEngine).afterChangeParamValues(mList);
        }
        catch (JRScheduleException e1) {
            JRLog.trace(5, e1);
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, 3, e1, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
        if (runReportParamValue == null) {
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, 0, null, this);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                            "End of DesignService.changeParameterFormValues()..., no parameter values are changed, return: " +
                            rst);
            }
            return rst;
        }
        ScheduleHelper helper = new ScheduleHelper(rptSetEngine);
        helper.stopInvalidReports(rptName, viewName);
        try {
            helper.prepareRunInvalidSubReport(rptName, viewName);
            helper.runReport(rptName, viewName, runReportParamValue);
        }
        catch (JRSInvalidParameterException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, e);
            }
            ReportRst rst = new ReportRst(rptSetName, rptName, viewName, -1, e, null);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
            }
            return rst;
        }
        ReportRst rst = PARAMETER(rptSetName, rptName, viewName);
        rst.setIndex(index);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of DesignService.changeParameterFormValues()..., return: " + rst);
        }
        return rst;
    }

    @Override
    public boolean canConvertToChart(String sRptSetId, String sName, String sCompName, String sRptEngineKey) throws
        JRScheduleException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                        "DesignService.canConvertToChart()..., rptSetId: " + sRptSetId + " rptName: " + sName +
                        " compName: " + sCompName);
        }
        JREngine reportEngine = (JREngine) NAME_TYPE_DETAILINFO.get(sRptSetId);
        if (reportEngine == null) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{sRptSetId}, null);
            JRLog.error(2, 86017, new String[]{sRptSetId}, e);
            throw e;
        }

        ReportViewCenter ori_viewCenter = charAt(sRptSetId, sName);
        ori_viewCenter = checkOnTheFlyFormulaGrammar(ori_viewCenter, sRptEngineKey);
        JetRptReport report = ori_viewCenter.getReportView();
        Object target = report.nameToObject(sCompName);
        // A component that is not a crosstab is an invalid parameter (250010), not a false result.
        if (!(target instanceof JetRptCTCrossTab)) {
            JRSInvalidParameterException e = new JRSInvalidParameterException(250010, new String[]{sCompName}, null);
            JRLog.error(2, 86024, new String[]{sCompName}, e);
            throw e;
        }

        JetRptCTCrossTab rptCT = (JetRptCTCrossTab) target;
        DataSet dataSet = ReportTools.getDataSet(rptCT);
        // Without a data set the crosstab cannot be converted.
        if (dataSet == null) {
            return false;
        }

        int dbFieldCount = 0;
        boolean hasHelpDBField = false;
        boolean hasLeastOneCalculated = false;
        int measureCount = 0;
        Vector chidren = rptCT.getChildren();
        for (int i = 0; i < chidren.size(); i++) {
            Object child = (Object) chidren.elementAt(i);
            if (child instanceof JetRptCTHdDBField) {
                dbFieldCount++;
                String temp = ((JetRptCTHdDBField) child).columnName.get();
                // In a business-logic container the header field is resolved by its blColumnName
                // instead of its columnName.
                if (ObjectLogicFactory.getDataContainerLogic().getDataContainerType(rptCT) == 2) {
                    temp = ((JetRptCTHdDBField) child).blColumnName.get();
                }
                JetUResourceEntity entity = (JetUResourceEntity) dataSet.getResourceByName(temp);
                int sqlType = createDataContainerInfo(entity);
                if (delOnTheFlyMeasure(sqlType)) {
                    hasHelpDBField = true;
                }
            }
            if (child instanceof JetRptCTAggInfo) {
                String col = ((JetRptCTAggInfo) child).blColumnName.get();
                String fieldDisplayName = ((JetRptCTAggInfo) child).field.get();
                // Aggregates with neither a blColumnName nor a field name are not counted as
                // measures.
                if (col != null && col.trim().length() != 0) {// is bl model
                    BLNode info = displayName(report, dataSet, col);
                    JetUResourceEntity entity = copy(report, dataSet, (DataElementInfo) info);
                    int sqlType = createDataContainerInfo(entity);
                    if (info instanceof MeasureInfo) {
                        MeasureInfo measureInfo = (MeasureInfo) info;
                        String agg = measureInfo.getAggFunction();
                        // The measure's aggregate function can change the SQL type that is then
                        // tested.
                        sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(agg, sqlType);
                    }
                    if (!delOnTheFlyMeasure(sqlType)) {
                        hasLeastOneCalculated = true;
                    }
                    measureCount++;
                }
                else if (fieldDisplayName != null && fieldDisplayName.trim().length() != 0) {// is sql query model
                    int sqlType = ObjectLogicFactory.getDataSetLogic().
                        getDataSqlType(dataSet.getCurrentUniverse(),
                                       dataSet.getDataSourceName(),
                                       dataSet.getQueryName(),
                                       false,
                                       fieldDisplayName);
                    String agg = ((JetRptCTAggInfo) child).aggFunc.get();
                    sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(agg, sqlType);
                    if (!delOnTheFlyMeasure(sqlType)) {
                        hasLeastOneCalculated = true;
                    }
                    measureCount++;
                }
            }
        }
        if (hasLeastOneCalculated) {
            return false;
        }
        // Rules in order: any aggregate for which delOnTheFlyMeasure is false rules a chart out.
        // At least two items are needed in total, with at least one header field. With no
        // aggregates, a header field passing delOnTheFlyMeasure is required. Examples: 2 fields
        // and 0 aggregates with one passing gives true; 0 fields and 2 aggregates gives false; 1
        // field and 1 passing aggregate gives true.
        if (dbFieldCount + measureCount <= 1 || dbFieldCount <= 0) {
            return false;
        }
        if (measureCount == 0) {
            return hasHelpDBField ? true : false;
        }
        return true;
    }
}
