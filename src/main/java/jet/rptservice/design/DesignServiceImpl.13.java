package jet.rptservice.design;
import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.report.JetRptObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.design.util.GetValueTools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

/**
 * DesignService的实现
 */
public  class DesignServiceImpl implements DesignService {
    /**
     * 存放所有报表集信息<br>
     * key 报表集ID <br>
     * value JREngine对象
     */
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable();


    /**
     * 该类型的变量，用于辅助处理交互过程中，用户选择参数值后，后续处理。<br>
     * key scene 场景ID<br>
     * value 包含所有后续继续执行时需要用到的内容
     */
    private Hashtable NAME_TYPE_FORMULA = new Hashtable();


    private final static int PARAMETER = 4;


    /**
     * 执行行为；存在尚无值的参数时，返回需要输入参数的结果。
     */
    @Override
    public ReportRst doAction(int action_type, Hashtable p) {
        Tools.logTrace(6, "DesignService.doAction()..., op: " + action_type + " params = " + p);

        long time = 0;
        // When no view is named, p is filled in place with the set's current report and that
        // report's current view. The caller's table is therefore changed. rpt_set_id must map to
        // an engine in NAME_TYPE_DETAILINFO.
        if (p.get("view_name") == null) {
            String rptSetId = (String) p.get("rpt_set_id");
            String report_name = (String) p.get("rpt_name");

            JREngine e = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
            JetRptReportSet frameWorkReportSet = e.getReportSet();

            if (report_name == null) {
                report_name = frameWorkReportSet.getCurReportId();
                p.put("rpt_name", report_name);
            }

            p.put("view_name", frameWorkReportSet.getReport(report_name).getCurViewName());
        }

        //检查参数合法性生成ActionParameter对象
        ActionParameter param = null;   //参数对象
        try {
            param = new ActionParameter(action_type, p);
        } catch (InvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doAction(), error occurs when generate action parameter.");
            // Only this early failure passes the service itself into the result; the later
            // failures pass null.
            return new ReportRst((String) p.get("rpt_set_id"), (String) p.get("rpt_name"), (String) p.get("view_name"), -1, iex, this);
        }


        long startTime = System.currentTimeMillis();

        String rptSetId = param.getRptSetId();
        JRptSetEngine rptSetEngine = ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine();
        String rptName = param.getRptName();
        String viewName = param.getViewName();
        String key = param.getEngineKeyWord();
        Hashtable para_value;
        Iterator iter;

        // 初始化执行上下文对象
        ReportViewCenter reportViewCenter = null;
        ReportViewCenter reportViewCenter2ValidateOnTheFly;

        try {
            reportViewCenter = charAt(rptSetId, rptName);
            reportViewCenter2ValidateOnTheFly = checkOnTheFlyFormulaGrammar(reportViewCenter, key);
        } catch (JRSInvalidParameterException iex) {
            return new ReportRst(rptSetId, rptName, viewName, -1, iex, null);
        }


        //解析ActionParameter, 并把所有参数赋值到行为执行要用到的数据结构上
        ActionParser parser = new ActionParser(param, rptSetEngine.getUniverse(), reportViewCenter2ValidateOnTheFly.getOriReportView());
        //获取行为执行类

        ActionExecutor executor = null;

        try {
            executor = new ActionExecutor(param, rptSetEngine.getReportSetCenter());
        } catch (JRSInvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doAction, throw JRScheduleException.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, iex, null);
        }

        //检测行为前行为参数合法性
        try {
            // Validation failures return -1 before any parameter prompting or execution.
            executor.validateAction(action_type, param, parser);
        } catch (ValidationException vex) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, vex, null);
        } catch (JRScheduleException se) {
            JRLog.trace(5, "End of DesignService.doAction, failed to validate.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, se, null);
        }
        // Timings are only written when trace level 4 is on.
        containDataContainer("ACTION_CHKVALIDITY", System.currentTimeMillis() - startTime);
        long checkParamBeginTime = System.currentTimeMillis();
        para_value = rptSetEngine.getParamsBuffer();

        JetUUniverse universe = rptSetEngine.getUniverse();

        InteractionParameterInfo interParameter = null;

        try {
            // Failures while building the parameter structure are swallowed on purpose;
            // interParameter then stays null and the action runs unchecked.
            interParameter = doGoDown(rptSetId, action_type, p);
        } catch (JRScheduleException e) {
            // 构造参数结构时出现异常可以暂时忽略
        }

        Vector vInition = interParameter != null ? interParameter.getValues() : null;
        if (vInition != null) {
            iter = vInition.iterator();
            while (iter.hasNext()) {
                // Buffered parameter values are keyed in upper case, so each name is upper-cased
                // before the lookup; names that already have a value are dropped, and only names
                // still lacking one stay in vInition.
                if (para_value.containsKey(((String) iter.next()).toUpperCase())) {
                    iter.remove();
                }
            }
        }

        //取得配置中参数
        ParamDesc[] paramDescList = null;
        // A null vInition, including the case where doGoDown failed, means no parameter list could
        // be built, so the action runs without prompting. An empty vector takes the else branch
        // instead and falls through to the same run below.
        if (vInition == null) {
            containDataContainer("ACTION_CHKPARAMETER", System.currentTimeMillis() - checkParamBeginTime);
            return this.doActionWithOutParamCheck(action_type, p);
        } else {
            Vector v = new Vector();
            //找到参数当前没有值的参数
            String paramName;
            for (Iterator i = vInition.iterator(); i.hasNext(); ) {
                paramName = (String) i.next();
                if (!para_value.contains(paramName))
                    v.add(paramName);
            }

            Hashtable paramUIs = new Hashtable();
            Hashtable uiHash = new Hashtable();
            JRScheduleException jeInit = null;
            //存储要初始化的ui信息
            Hashtable h = new Hashtable();
            ParamDesc paramUI;

            if (v.size() > 0) {
                // Each descriptor is stored under its original name in h for initParamRuntimeEnv,
                // and under the upper-cased name in paramUIs and uiHash, matching the upper-case
                // keys of the parameter buffer.
                for (int i = 0; i < v.size(); i++) {
                    paramUI = UniverseTools.getParamDesc((String) v.elementAt(i), universe, rptSetEngine.isRsd());

                    h.put((String) v.get(i), paramUI);
                    paramUIs.put(v.elementAt(i).toString().toUpperCase(), paramUI);
                    uiHash.put(v.elementAt(i).toString().toUpperCase(), paramUI);
                }
                // The runtime environment is initialised with the new descriptors before
                // RelatedParamManager reads them.
                rptSetEngine.initParamRuntimeEnv(h);
                //还应该将当前已经生成的参数设置进uiHash中

                Enumeration keys = para_value.keys();
                // Values already in the buffer are added to uiHash next to the new descriptors, so
                // relations between parameters can see both.
                while (keys.hasMoreElements()) {
                    Object property = keys.nextElement();
                    if (!uiHash.contains(property) && !uiHash.contains(property.toString().toUpperCase()))
                        uiHash.put(property, para_value.get(property));
                }

                RelatedParamManager relatedManager = new RelatedParamManager(rptSetEngine, uiHash, paramUIs);

                //设置他们的关系
                try {
                    // SQL failures map to error 220052 with the driver message; a missing class or
                    // an invalid parameter maps to 220014. Any of them returns code 3 without
                    // prompting.
                    paramDescList = relatedManager.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
                } catch (SQLException sqlex) {
                    jeInit = new JRScheduleException(220052, new String[]{sqlex.getMessage()}, sqlex);
                } catch (ClassNotFoundException cn) {
                    jeInit = new JRScheduleException(220014, cn);
                } catch (InvalidParameterException e) {
                    jeInit = new JRScheduleException(220014, e);
                }
                if (jeInit != null) {
                    return new ReportRst(rptSetId, param.getRptName(), param.getViewName(), 3, jeInit, null);
                }
                JRInteractionException ie = new JRInteractionException(1, paramDescList, relatedManager);
                // The scene ID is the only handle for resuming. The BreakPoint keeps the original
                // p and action_type and is stored under the scene as a string, so the continuation
                // after the user supplies values can replay the same action.
                int scene = this.beforeRun();
                ie.setSceneId(scene);

                BreakPoint bp = new BreakPoint(null, 0, null, null, null, null, true, p, action_type);
                bp.setRptSetId(rptSetId);
                NAME_TYPE_FORMULA.put(String.valueOf(scene), bp);
                Tools.logTrace(6, "End of DesignService.doAction()  , need input parameter");
                // Result code 5 hands the interaction exception, which carries the parameter
                // descriptions and their relation manager, back to the caller instead of running
                // the action.
                return new ReportRst(rptSetId, param.getRptName(), param.getViewName(), 5, ie, null);
            }
        }

        containDataContainer("ACTION_CHKPARAMETER", System.currentTimeMillis() - checkParamBeginTime);
        ReportRst rst = this.doActionWithOutParamCheck(action_type, p);
        Tools.logTrace(6, "End of DesignService.doAction(), return: " + rst);
        return rst;

    }

    /**
     * The message is built only when trace level 4 is enabled, so timing costs nothing otherwise.
     */
    private void containDataContainer(String msg, long elapsedTime) {
        if (JRLog.isTrace(4))
            JRLog.trace(4, msg + ", [ELAPSED]: " + elapsedTime + " [ms]");
    }

    /**
     * 参数验证已经处理完结，并进入下一步执行方法，即不做参数验证的执行行为。
     */
    public ReportRst doActionWithOutParamCheck(int action_type, Hashtable p) {
        Tools.logTrace(4, "DesignService.doActionWithOutParamCheck()..., op = " + action_type + " params = " + p);

        long startTime = 0;


        // Same defaulting as in doAction, because this method is public and can be called
        // directly. The caller's p gets the current report and its current view. rpt_set_id must
        // already be registered in NAME_TYPE_DETAILINFO.
        if (p.get("view_name") == null) {
            String rptSetId = (String) p.get("rpt_set_id");
            String report_name = (String) p.get("rpt_name");

            JREngine e = (JREngine) NAME_TYPE_DETAILINFO.get(rptSetId);
            JetRptReportSet frameWorkReportSet = e.getReportSet();
            if (report_name == null) {
                report_name = frameWorkReportSet.getCurReportId();
                p.put("rpt_name", report_name);
            }

            p.put("view_name", frameWorkReportSet.getReport(report_name).getCurViewName());
        }

        startTime = System.currentTimeMillis();

        HashMap h;

        //再次检测参数的合法性，保证内部修改，不会有入参不合法的报问题
        //检查参数合法性生成ActionParameter对象
        ActionParameter param = null;   //参数对象

        try {
            // ActionParameter is rebuilt from p, because doAction may have filled in names, and so
            // can a direct caller.
            param = new ActionParameter(action_type, p);
        } catch (InvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), error occurs when generate action parameter.");
            return new ReportRst((String) p.get("rpt_set_id"), (String) p.get("rpt_name"), (String) p.get("view_name"), -1, iex, this);
        }


        String rptSetId = param.getRptSetId();
        JRptSetEngine rptSetEngine = ((JREngine) NAME_TYPE_DETAILINFO.get(rptSetId)).getRptSetEngine();
        ReportSetCenter rptSetCenter = rptSetEngine.getReportSetCenter();

        ReportRst userStartRst = null;

        switch (action_type) {
            // A successful result for action 125 with an empty sub_action_params list ends the
            // call here, and nothing is executed. Otherwise undo/redo is restarted, and the
            // result's index is passed to runReport further down. sub_action_params must hold a
            // List whenever deepDupWithName returns a result.
            case 125:
                userStartRst = this.deepDupWithName(rptSetId, p);
                if (userStartRst != null) {
                    if (userStartRst.getErrorCode() != 0) {
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + userStartRst);
                        return userStartRst;
                    }
                    if (((List) p.get("sub_action_params")).isEmpty()) {
                        Tools.logTrace(6, "combined actions only include change parameters.");
                        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck(), return: " + userStartRst);
                        return userStartRst;
                    }
                    param.setRestartUndoRedo(true);
                }
                break;
            default:
                break;
        }

        String rptName = param.getRptName();
        String viewName = param.getViewName();
        String key = param.getEngineKeyWord();


        ReportViewCenter rvc = null;  // 用于最后的运行
        ReportViewCenter reportViewCenter2ExecOnTheFly = null; // for executing
        ReportViewCenter reportViewCenter2ValidateOnTheFly = null; // for validating  即使在撤消 重做的时候也要验证
        try {
            rvc = charAt(rptSetId, rptName);
            reportViewCenter2ValidateOnTheFly = checkOnTheFlyFormulaGrammar(rvc, key);
        } catch (JRSInvalidParameterException iex) {
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRSInvalidParameterException.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, iex, null);
        }

        // Execution uses the validation context unless this is an undo or redo, which swaps it
        // below. Validation itself always uses the current view's context.
        reportViewCenter2ExecOnTheFly = reportViewCenter2ValidateOnTheFly;
        reportViewCenter2ExecOnTheFly.getRptCenter().getRptName();
        reportViewCenter2ExecOnTheFly.getViewName();

        h = new HashMap();

        // 撤消(0)或重做(1)时，改用行为管理器中对应的执行上下文及其引擎关键字
        if (action_type == 0 || action_type == 1) {
            if (action_type == 0) {
                reportViewCenter2ExecOnTheFly = (ReportViewCenter) rvc.getActionManager().getUndoActionRVC();
            } else if (action_type == 1) {
                reportViewCenter2ExecOnTheFly = (ReportViewCenter) rvc.getActionManager().getRedoActionRVC();
            }
            // The engine keyword follows the context being undone or redone. A null key removes
            // the entry, because Hashtable rejects null values.
            key = reportViewCenter2ExecOnTheFly.getEngineKeyWord();
            if (key == null)
                p.remove("engine_keyword");
            else
                p.put("engine_keyword", key);
        }


        ActionExecutor executor = null;
        try {
            executor = new ActionExecutor(param, rptSetCenter);
        } catch (JRSInvalidParameterException iex) {
            JRLog.error(1, iex.getMessage(), iex);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, iex, null);
        }

        //执行行为处理
        AbstractActionRst rst;
        try {
            rst = executor.execute();
            Tools.logTrace(6, "ActionExecutor.execute() return: " + Tools.toString(rst));
        } catch (ConditionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ConditionException.");
            contains();
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (JRScheduleException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw JRScheduleException.");
            contains();
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (ActionException e) {
            JRLog.error(1, e.getMessage(), e);
            JRLog.trace(4, "End of DesignService.doActionWithOutParamCheck(), throw ActionException.");
            contains();
            return new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        }

        containDataContainer("ACTION_EXECUTE", System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();

        //为数据更新
        ReportSetActionResult rsar = rst.getReportSetActionResult();
        // containsKey turns a null or empty keyword into "0", so the result is always stored under
        // a non-empty key.
        h.put(containsKey(key), rsar);

        // Runs before the report is rerun, using the context that was actually executed, which may
        // be the undo or redo one.
        ScheduleHelper.notifyRemoveDetailEngineClose(rvc.getReportViewEngine(), key, reportViewCenter2ExecOnTheFly.getOriReportView());

        ScheduleHelper rptSchedule = new ScheduleHelper(rptSetEngine);
        ReportRst runRst = null;
        try {
            if (userStartRst == null)
                rptSchedule.runReport(rptName, viewName, h);
            else
                rptSchedule.runReport(rptName, viewName, h, userStartRst.getIndex());

            containDataContainer("ACTION_RUNRPTVIEW", System.currentTimeMillis() - startTime);
            startTime = System.currentTimeMillis();
            runRst = this.PARAMETER(rptSetId, rptName, viewName);
        } catch (JRSInvalidParameterException e) {
            JRLog.trace(5, e);
            runRst = new ReportRst(param.getRptSetId(), rptName, viewName, -1, e, null);
        } catch (Throwable t) {
            JRLog.trace(5, t);
            runRst = new ReportRst(param.getRptSetId(), rptName, viewName, -1, t, null);
        }
        containDataContainer("ACTION_AFTERPROC", System.currentTimeMillis() - startTime);

        Tools.logTrace(4, "End of DesignService.doActionWithOutParamCheck().");
        return runRst;
    }

    // 行为执行失败后调用，当前为空实现
    private void contains() {
    }

    /**
     * 判断数据组件对应的数据容器是否为空白数据区域。
     *
     * @param beId          报表集ID
     * @param rptId         报表名
     * @param ridName       数据组件名
     * @param engineKeyword 引擎关键字
     */
    @Override
    public boolean isBlankDataComponent(String beId, String rptId,
                                        String ridName, String engineKeyword) throws JRScheduleException {
        ReportViewCenter rvc = charAt(beId, rptId);
        ReportViewCenter reportViewCenter2ExecOnTheFly = checkOnTheFlyFormulaGrammar(rvc, engineKeyword);
        // A name that resolves to no object in the view raises error 2500010 instead of returning
        // false.
        JetRptObject rid = (JetRptObject) reportViewCenter2ExecOnTheFly.getOriReportView().nameToObject(ridName);
        if (rid != null) {
            return ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(rid, true));
        } else {
            //数据区域不存在，抛出异常
            throw new JRSInvalidParameterException(2500010, new String[]{ridName}, null);
        }

    }


    /**
     * 是否存在浏览过滤信息
     *
     * @param rvc        ReportViewCenter
     * @param fieldName 字段名字
     */
    public boolean hasBrowseInfo(ReportViewCenter rvc, String fieldName) {
        // True only when a browse filter is set for this field in the given context.
        return (rvc.getBrowseFilter(fieldName) != null);
    }


    /**
     * Example: null and "" both give "0"; "k1" gives "k1".
     */
    private String containsKey(String key) {
        if (key == null || key.length() == 0)
            return String.valueOf(0);
        return key;
    }

    /**
     * 取得表格中排除重复值后的显示名称的数据
     */
    @Override
    public DisplayNameInformation getDisplayNameInfomationInDataSet(
            String rptSetId, String rptName, String dataSetName, String engineKeyword)
            throws JRScheduleException {

        if (JRLog.isTrace(6))
            JRLog.trace(6, "DesignServiceImpl.getDisplayNameInfomationInDataSet()..., " +
                    "rptSetId: " + rptSetId + " rptName: " + rptName + " dataSetName: " + dataSetName
                    + " engineKeyword: " + engineKeyword);

        ReportViewCenter rvc = charAt(rptSetId, rptName);
        ReportViewCenter rvc2 = checkOnTheFlyFormulaGrammar(rvc, engineKeyword);
        DataSetCenter dc = rvc2.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName);
        // An unknown data set name is reported as error 250009 with the name.
        if (dc == null)
            throw new JRSInvalidParameterException(250009, new String[]{dataSetName}, null);

        JetRptDataSet ds = dc.getDataSet();
        DisplayNameInformation rst = new DisplayNameInformation();
        if (ds.hasDisplayName())
            rst.setActionLimitedByDisplayName(true);
        else
            rst.setActionLimitedByDisplayName(false);
        rst.setAlphabeticOrder(ds.isAlphabeticOrder.get());

        // 数据集->列集合
        boolean isExcel = ds.fromBl();
        Vector dbFieldNames = null;
        Vector formulaNames = null;
        DataSetLogic dl = ObjectLogicFactory.getDataSetLogic();
        if (isExcel) {
            dbFieldNames = dl.getBlColumnNamesForDbField(ds);
            formulaNames = dl.getBlColumnNamesForFml(ds);
        } else {
            dbFieldNames = dl.getDbFieldNames(ds);
            formulaNames = dl.getFormulaNames(ds);
        }
        // The classified formula names come back grouped under Integer keys; the entry may be
        // absent, which the null check further down allows for.
        Vector nativeFormulaNames = (Vector) ResourceTool.classfyFmlNames(ds.getCurrentUniverse(),
                ds.getDataSourceName(), ds.getQueryName(), isExcel, formulaNames
        ).get(new Integer(104));                    //标准公式字段名
        Vector avaliableNowPara = currentTimeMillis(ds);

        JRptSetEngine rse = rvc2.getReportViewEngine().getRptSetEngine();
        // Starts empty, so the lookups below still work if no values are returned. Data-source
        // errors are rethrown as JRScheduleException.
        Hashtable nowValues = new Hashtable(0);
        try {
            nowValues = GetValueTools.getFormulaValueList(
                    rse, ds, ((String[]) avaliableNowPara.toArray(new String[0])), 0, 1);
        } catch (DSException ex) {
            throw new JRScheduleException(ex);
        }

        //首先取字段
        DisplayName repeatElimination = null;
        // Database fields are added before formulas, and the result keeps that order.
        if (dbFieldNames != null) {
            for (int i = 0; i < dbFieldNames.size(); i++) {
                repeatElimination = continueRunForFilterControl(ds, null, (String) dbFieldNames.elementAt(i), isExcel, rvc2, DisplayName.NAME_TYPE_DBFIELD, nowValues);
                rst.addDisplayName(repeatElimination);
            }
        }
        //再取公式
        if (nativeFormulaNames != null) {
            for (int i = 0; i < nativeFormulaNames.size(); i++) {
                repeatElimination = continueRunForFilterControl(ds, null, (String) nativeFormulaNames.elementAt(i), isExcel, rvc2, DisplayName.NAME_TYPE_FORMULA, nowValues);
                rst.addDisplayName(repeatElimination);
            }
        }

        if (JRLog.isTrace(6))
            JRLog.trace(6, "End of DesignServiceImpl.getDisplayNameInfomationInDataSet(), return: " + rst);

        return rst;
    }
}
