package jet.rptservice.design;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptObject;
import jet.report.JetRptParamLink;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptservice.api.design.ActionWithValueInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DbValueComparer;
import jet.util.RuntimeInfo;

public class DesignServiceImpl
    implements DesignService {

    // report set engines by report set id
    private Hashtable engines = new Hashtable();
    private Object lock = new Object();
    // counter for scene ids
    private int dynamicMeasure = 0;
    // pending break points by scene id
    private Hashtable breakPoints = new Hashtable();

    private JBusinessLogic businessLogic = null;

    private static final int TYPE_PARAMETER = 1;
    
    private void runReport(String rptSetId, String rptName, String viewName,
                           JSubLinkContainer slc, JDetailContainer dc,
                           boolean changeNamespace) {
        Tools.logTrace(6, "DesignServiceImpl.runReport()...");
        
        JREngine engine = (JREngine) engines.get(rptSetId);
        JRptSetEngine rsEngine = engine.getRptSetEngine();
        
        JReportEngine rptEngine = rsEngine.getReportViewEngine(rptName, viewName);
        
        
        // Type 1 takes the link container and type 2 the detail container. Other types get
        // neither.
        if (rsEngine.getType() == 1) {
            rptEngine.setLinkContainer(slc);
        }
        else if (rsEngine.getType() == 2) {
            rptEngine.setDetailContainer(dc);
        }
        
        if (changeNamespace) {
            rsEngine.runReport(rptName, viewName);
        }
        else {
            ActionHelper ah = new ActionHelper(rsEngine);
            DataContainerActionResult dcResult[] = null;
            DataSetActionResult dsResult[] = null;
            if (rsEngine.getType() == 1) {
                LinkInfo info = rsEngine.getLinkInfo();
                dcResult = ah.genDataContainerActionResults(info);
                dsResult = ah.genDataSetActionResults(info);
            }
            else if (rsEngine.getType() == 2) {
                MasterDetailInfo mdInfo = rsEngine.getMasterDetailInfo();
                dcResult = ah.genDataContainerActionResults(mdInfo);
                dsResult = ah.genDataSetActionResults(mdInfo);
            }
            // run through the schedule helper only when there are action results
            if ((dcResult != null && dcResult.length > 0) ||
                (dsResult != null && dsResult.length > 0)) {
                ReportSetActionResult rsResult =
                    new ActionRst(rptName, viewName, dcResult,
                                           dsResult, rsEngine.getInfoCenterProvider())
                    .getReportSetActionResult();
                HashMap map = new HashMap();
                // All results go in a single entry keyed from "0".
                map.put(toScheduleKey(String.valueOf(0)), rsResult);
                try {
                    new ScheduleHelper(rsEngine).runReport(rptName, viewName, map);
                }
                catch (JRSInvalidParameterException e) {
                    // An invalid parameter here is only traced, and runReport returns normally.
                    JRLog.trace(5, e);
                }
            }
            
        }
        
        Tools.logTrace(6, "End of DesignServiceImpl.runReport()...");
    }
    
    private String[] getTargetCompNames(MasterDetailInfo mdInfo) {
        Vector olds = mdInfo.getTargetCompName();
        String[] result = null;
        if (olds != null) {
            // A null vector gives null, not an empty array.
            result = (String[]) olds.toArray(new String[olds.size()]);
        }
        
        return result;
    }
    
    private JetRptArea resolveArea(JetRptArea rptArea) {
        // When UseDefault is set, the based area is returned in place of the given one.
        if (((JetBoolean)rptArea.getPropertyByName("UseDefault")).booleanValue()) {
            JetRptArea a = (JetRptArea)rptArea.getBasedArea();
            return a;
        }
        else {
            return rptArea;
        }
    }
    
    //open link report API
    @Override
    public ReportRst openLinkReport(Hashtable p) {
        // The parameter description is only built when level 6 tracing is on.
        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignService.openLinkReport()..., params = " + describeParams(p));
        
        String rsId;
        String sourceRptName; // corresponding report name before link
        
        rsId = (String)p.get("rpt_set_id");
        sourceRptName = (String) p.get("rpt_name");
        // get link request information
        ActionWithValueInfo liInfo = (ActionWithValueInfo)p.get("link_info");
        String objId = liInfo.getObjectName();
        List values = liInfo.getAvailableValues();
        
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "####log link report values.");
            DbValue dv;
            for (int i = 0; values != null && i < values.size(); i++) {
                DbValueComparer dvc = (DbValueComparer) values.get(i);
                dv = dvc.getValue();
                JRLog.trace(6, "col: " + dvc.columnName + " value: " + dv +
                            (dv == null ? "" : " valueHash: " + dv.hashCode()));
                if (dv instanceof DbChar) {
                    DbChar dbChar = (DbChar) dv;
                    JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
                }
            }
            JRLog.trace(6, "####end log link report values.");
        }
        
        JREngine engine = (JREngine) engines.get(rsId);
        
        ConnectionInfoProvider connInfoProvider =
            (ConnectionInfoProvider)p.get("connection_info_provider");
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "connInfoProvider: " + connInfoProvider);
        }
        if (connInfoProvider != null) {
            engine.setConnectionInfoProvider(connInfoProvider);
        }
        
        String engine_runType = (String) p.get("engine_keyword");
        
        ReportViewCenter sourceCenter = null;
        try {
            // A failed on-the-fly formula check becomes error 250004. Set id, report name and
            // engine keyword are joined with commas into a single argument.
            sourceCenter = checkOnTheFlyFormulaGrammar(getReportViewCenter(rsId, sourceRptName), engine_runType);//onTheFlyParamFormula grammar check
        } catch (JRSInvalidParameterException e) {
            JRSInvalidParameterException eErr = new JRSInvalidParameterException(
                                                                 250004, new String[] {rsId + "," + sourceRptName + "," + engine_runType}, null);
            return new ReportRst(rsId, sourceRptName, null, 3, eErr, this);
        }
        JRptSetEngine sourceRsEngine = sourceCenter.getReportViewEngine().getReportSetCenter().getRptSetEngine();
        JReportEngine sourceRptEngine = sourceCenter.getReportViewEngine();
        
        JetRptObject rptObj = (JetRptObject) sourceRptEngine.getReport().nameToObject(objId);
        String linkRsName = null;
        String linkRptName = null;
        String linkViewName = null;
        
        // An unknown object name yields error 250010 with status 3.
        if (rptObj == null) {
            JRLog.error(2, "object of " + objId + " doesn't exist!");
            JRSInvalidParameterException e = new JRSInvalidParameterException(
                250010, new String[] {objId}, null);
            return new ReportRst(rsId, sourceRptName, null, 3, e, this);
        }
        LinkInfo linkInfo = new LinkInfo(rptObj);
        
        // get related report
        boolean shareEngine = Tools.parseBoolean((String) p.get("share_engine"), false);
        JREngine linkRptEngine = sourceCenter.getLinkReportEngine(objId);
        JetRptReportSet linkRs = null;
        boolean isNewRsEngine;
        //if engine is shared by others
        if (shareEngine &&
            linkRptEngine != null &&
            linkRptEngine.getRptSetEngine() != null) {
            isNewRsEngine = false;
            linkRs = linkRptEngine.getRptSetEngine().getReportSet();
            linkRsName = findRptSetId(linkRptEngine);
        } else {
            isNewRsEngine = true;
            try {
                String path = sourceRsEngine.getReportSet().getPath();
                // A separator is appended so that path plus set name forms a file path, for
                // example "rpts" + "/" + "a.cls".
                if (!path.endsWith(File.separator)) {
                    path = path + File.separator;
                }
                linkRs = ReportTools.loadReportSet(path + linkInfo.getRptSetName(),
                                                              "", false, sourceRsEngine.getUniverse());
                // Data containers are converted right after loading, before any engine is built on
                // the set.
                DataContainerConvertor.getConvertInstant().
                    doConvertDataContainerInReportSet(linkRs);
                
            }
            catch (ReadFailureException ex) {
                JRLog.error(1, "", ex);
                // Load failure returns null instead of a ReportRst, so callers must handle null.
                return null;
            }
            RuntimeInfo rtInfo = (RuntimeInfo) p.get("runtime_info");
            linkRsName = getReportId();
            Hashtable params = new Hashtable();
            if (connInfoProvider != null) {
                params.put("connection_info_provider", connInfoProvider);
            }
            linkRptEngine = EngineManager.createLinkedReportEngine(
                linkRs, sourceRptEngine, objId, rtInfo, params, false);
            if (linkRptEngine == null) {
                JRLog.error(1, "failed to create link report engine.");
                if (JRLog.isTrace(4)) {
                    JRLog.trace(4, "failed to create link report engine.");
                }
                // Engine creation failure also returns null.
                return null;
            }
            // The new engine is stored under the freshly generated id before the run, because
            // runReport looks the engine up in engines by that id.
            engines.put(linkRsName, linkRptEngine); //re-put the new LinkRptEngine
            linkRptEngine.setReportName(linkInfo.getRptSetName());
        }
        
        // get related report, view
        linkRptName = linkInfo.getRptName(linkRs);
        linkViewName = linkInfo.getViewName(linkRs);
        
        String[] rptNames = {linkRptName};
        Vector[] viewNames = new Vector[1];
        viewNames[0] = new Vector();
        viewNames[0].addElement(linkViewName);
        
        JSubLinkContainer slc = null;
        try {
            // A schedule error while building the link container is returned with status 3 against
            // the link set.
            slc = new JSubLinkContainer(linkInfo, liInfo.getAvailableValues(),
                                                   sourceRsEngine.getParamsBuffer(),
                                                   sourceRsEngine.getUniverse());
        }
        catch (JRScheduleException e) {
            return new ReportRst(linkRsName, linkRptName, linkViewName, 3, e, this);
        }
        
        // Only the link report gets status 0 and every other report status 1. Every view named
        // like the link view gets status 0 and the rest status 1, in all reports, so a same-named
        // view elsewhere stays visible. The link report then becomes the current one.
        if (linkRptName != (linkRs.getCurReportId())) {
            //置其他report，为不可见
            String[] arrRpt = linkRs.getAllReportsName();
            for (int ii = 0; ii < arrRpt.length; ii++) {
                String[] arrView = linkRs.getAllRptViewNames(arrRpt[ii]);
                JetRptReport report = linkRs.getReport(arrRpt[ii]);
                if (linkRptName.equals(arrRpt[ii])) {
                    report.setStatus(0);
                } else {
                    report.setStatus(1);
                }
                //置其他View，为不可见
                for (int j = 0; j < arrView.length; j++) {
                    JetRptView murView = report.getViewObject(arrView[j]);
                    if (arrView[j].equals(linkViewName)) {
                        murView.setStatus(0);
                    } else {
                        murView.setStatus(1);
                    }
                }
            }
            linkRs.setCurReportId(linkRptName);
        }
        
        // Only a newly created engine is checked for parameters the link leaves unset. A shared
        // engine just receives the link values.
        if (isNewRsEngine) {
            // get unlinked params from report set engine
            JRptSetEngine rsEngine = linkRptEngine.getRptSetEngine();
            ParamDesc[] pds = rsEngine.getInteractParameters();
            ParamDesc[] unLinkedPds = null;
            if (pds != null && pds.length > 0) {
                // check link params
                boolean[] isLinked = new boolean[pds.length];
                for (int i = 0; i < isLinked.length; i++) {
                    isLinked[i] = false;
                }
                List paramLinks = linkInfo.getParamLinks();
                if (paramLinks != null && paramLinks.size() > 0) {
                    for (int i = 0; i < paramLinks.size(); i++) {
                        // Link and parameter names are matched case-insensitively. Only the first
                        // parameter with that name is marked as linked.
                        String nsName = ((JetRptParamLink) paramLinks.get(i)).sNSubColumn.toUpperCase();
                        for (int j = 0; j < isLinked.length; j++) {
                            if (nsName.equalsIgnoreCase(pds[j].getName())) {
                                isLinked[j] = true;
                                break;
                            }
                        }
                    }
                }
                Vector v = new Vector();
                for (int i = 0; i < pds.length; i++) {
                    if (!isLinked[i]) {
                        v.addElement(pds[i]);
                    }
                }
                unLinkedPds = (ParamDesc[]) v.toArray(new ParamDesc[v.size()]);
                if (unLinkedPds != null && unLinkedPds.length > 0) {
                    unLinkedPds = rsEngine.getAllParameters(unLinkedPds);
                    Vector paramList = rsEngine.getParameters();
                    // The same number is the scene id on the exception and the breakPoints key, so
                    // both must use this value.
                    int serialNumber = beforeRun();
                    Hashtable sourceParams = new Hashtable();
                    Hashtable allParams = new Hashtable();
                    ParamDesc param;
                    for (int i = 0; i < paramList.size(); i++) {
                        param = (ParamDesc) paramList.get(i);
                        // Keys are upper-cased so lookups ignore case. Names that differ only in
                        // case overwrite each other.
                        sourceParams.put(param.getName().toUpperCase(), param);
                    }
    
                    for (int i = 0; i < unLinkedPds.length; i++) {
                        allParams.put(unLinkedPds[i].getName().toUpperCase(), unLinkedPds[i]);
                    }
    
                    // create RelatedParamManager object
                    RelatedParamManager rpm = new RelatedParamManager(rsEngine, sourceParams, allParams);
                    JRScheduleException exception = null;
                    try {
                        rpm.setChoiceValues(sourceRsEngine.getJdbcDriversCfg());
                    } catch (SQLException ex) {
                        exception = new JRScheduleException(220052, new String[]{ex.getMessage()}, ex);
                    } catch (ClassNotFoundException ex) {
                        exception = new JRScheduleException(220014, ex);
                    } catch (InvalidParameterException ex) {
                        exception = new JRScheduleException(220014, ex);
                    }
                    if (exception != null) {
                        return new ReportRst(linkRsName, linkRptName, linkViewName, 3, exception, null);
                    }
    
                    // create JRInteractionException to add target parameters
                    JRInteractionException jie = new JRInteractionException(
                        1, unLinkedPds, rpm);
                    jie.setSceneId(serialNumber);
                    String[] dataSets = toDataSetNames(rsEngine.getAllDataSetName());
    
                    Vector views = new Vector();
                    views.addElement(linkViewName);
                    BreakPoint bp = new BreakPoint(dataSets, 0,
                                                   new String[]{linkRptName},
                                                   new Vector[]{views},
                                                   linkRptName, linkViewName, null);
                    // set link report set id
                    bp.setRptSetId(linkRsName);
                    bp.setLinkReportInfo(linkInfo, liInfo);
                    // Stored under the text form of the scene id; a lookup with any other key form
                    // will not find it.
                    breakPoints.put(String.valueOf(serialNumber), bp);
                    Tools.logTrace(6, "need parameter for link report, link rpt set id: " + linkRsName);
                    // Status 5 returns without running the report, carrying the parameters still
                    // to be prompted. Status 3 marks every error result in this method.
                    ReportRst rstLinkTwo = new ReportRst(linkRsName, linkRptName, linkViewName, 5, jie, this);
                    return rstLinkTwo;
                }
                else {
                    // no prompt parameters left, apply the link values
                    applyLinkParams(rsEngine, linkRptName, linkViewName, slc, null);
                }
            }
        }else {
            applyLinkParams(linkRptEngine.getRptSetEngine(),
                            linkRptName, linkViewName, slc, null);
        }
        // run engine
        runReport(linkRsName, linkRptName, linkViewName, slc, null,
                  isNewRsEngine);
        
        // A thread error is only logged; the result is still built from the engine error code.
        if (linkRptEngine.getThreadError() != null) {
            JRLog.error(1, "", linkRptEngine.getThreadError());
            JRLog.error(1, "run report failed.");
        }
        
        // A level of 0 leaves ex null; any other level fetches the stored engine error.
        int level = linkRptEngine.getEngineErrorCode(linkRptName);
        Throwable ex = null;
        if (level != 0) {
            ex = getEngineError(linkRsName, linkRptName,
                                                     linkViewName);
        }
        // Inheritance covers exactly the one link report and its one view.
        dataInherit(linkRptEngine.getRptSetEngine(), rptNames, viewNames);
        ReportRst result = new ReportRst(
            linkRsName, linkRptName, linkViewName, level, ex, this);
        Tools.logTrace(6, "End of DesignService.openLinkReport(), return: " + result);
        return result;
    }
    
    /**
     * Copies the values of the link container onto the matching parameters of
     * the report set engine, then re-inits the view if any parameter changed.
     */
    private void applyLinkParams(JRptSetEngine rsEngine,
                               String rptName, String viewName,
                               JSubLinkContainer linkContainer,
                               JDetailContainer dc) {
        Vector params = rsEngine.getParameters();
        ParamDesc[] pds = (ParamDesc[]) params.toArray(new ParamDesc[0]);
        boolean someParamsChanged = false;
        if (rsEngine.getType() == 1) {
            List linkParams = linkContainer.getParamLinks();
            if (linkParams != null && linkParams.size() > 0) {
                for (int i = 0; i < pds.length; i++) {
                    DbValueComparer dvc = null;
                    for (int j = 0; j < linkParams.size(); j++) {
                        dvc = (DbValueComparer) linkParams.get(j);
                        if (pds[i].getName().equalsIgnoreCase(dvc.columnName)) {
                            // The parameter receives a clone rather than the container's own
                            // instance.
                            DbValue dv = (DbValue) dvc.value.clone();
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, "####log set param value. dbv: " + dvc.value.hashCode());
                                if (dv instanceof DbChar) {
                                    DbChar dbChar = (DbChar) dv;
                                    JRLog.trace(6, "vc: " + dbChar.hashCode());
                                    JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
                                }
                            }
                            
                            try {
                                pds[i].setValue(dv, rsEngine.getLocale());
                                someParamsChanged = true;
                                // The search stops only after a value is set. If setValue rejects
                                // it, later links with the same name are still tried.
                                break;
                            } catch (InvalidParameterException ex) {
                                Tools.logTrace(4, ex);
                            }
                        }
                    }
                }
            }
        } else if (rsEngine.getType() == 2) {
        }
        // The view is re-initialised and its data sets refreshed only when at least one parameter
        // took a value.
        if (someParamsChanged) {
            // re-init the view and refresh its data sets
            JReportEngine rptEngine = rsEngine.getReportViewEngine(rptName, viewName);
            rptEngine.initRun();
            rsEngine.getReportSetCenter().refreshDataSetCenter(
                rptEngine.getReportViewCenter());
        }
    }
    
}
