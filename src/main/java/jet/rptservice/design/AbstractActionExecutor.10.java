package jet.rptservice.design;

import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.OnScreenFilter;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.CreateNavigationActionBuilder;
import jet.reportLogic.builder.CreateParamFormActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

import toolkit.db.gui.MappingSQLType;

/**
 * Base for design actions on a report. Each action reads its arguments from props, looks up
 * objects by name in view, and applies the change against report through editService or
 * FLOW_POSITION, recording it with am and rptViewCenter.
 */
public abstract class AbstractActionExecutor {
    /**
     * Shared by all instances and used without a null check, so it must be set before any action
     * runs.
     */
    protected static EditObjectService editService;

    private static InsertObjectService FLOW_POSITION;

    protected ActionManagerForService am = null;

    protected IReportViewCenter rptViewCenter = null;

    protected Hashtable props = null;

    protected JetRptReport report = null;

    protected JetRptReport view = null;

    /**
     * Placement worked out for a new object inside a destination. When replace is true, the
     * destination is swapped for the new object using sourceIndex and targetIndex. Otherwise the
     * new object is inserted into the destination at index.
     */
    private class InsertingInfo {
        boolean replace = false;
        int index;
        int sourceIndex;
        int targetIndex;
    }

    /**
     * Only increaseContainer is read here; it is passed as the grow flag to every insert and
     * replace call.
     */
    private class IncreasingContainerInfo {
        boolean increaseContainer = true;
        boolean increaseColumns = false;
    }

    /**
     * Drills from drill_source to drill_destination. The source's current drill condition is
     * carried over, minus any condition that names the destination on either side. For example,
     * A=1 AND D=2 AND B=3 drilled to D becomes A=1 AND B=3. If one condition survives it is used
     * alone; if none survive, no condition is passed.
     */
    private Vector getColumn() throws ConditionException,
            JRScheduleException {
        String drillDestination = (String) props.get("drill_destination");
        String drillSource = (String) props.get("drill_source");
        if (drillDestination == null || drillSource == null) {
            throw new JRScheduleException(250004,
                    new String[]{drillDestination, drillSource}, null);
        }
        JetRptObject obj = (JetRptObject) view.nameToObject(drillSource);
        if (obj == null) {
            throw new JRScheduleException(250004,
                    new String[]{drillSource}, null);
        }
        JetRptDataContainer container = ObjectLogicFactory
                .getDataContainerLogic().getBindDataContainer(obj);
        IExpression expr = ObjectLogicFactory.getDataContainerLogic()
                .getDrillIExpression(container);
        // The compressed form is what gets inspected and passed on, while the type test below uses
        // the uncompressed expression.
        IExpression expr2 = ExpressionToolKit.compressExpression(expr);
        IExpression changedExpr = null;
        boolean affected = false;
        if (expr != null) {
            int type = expr.expressionType();
            // only logic expressions can contain a condition on the drill destination
            if (type == 3149825
                    || type == 1314818) {
                List exps = new ArrayList();
                if (expr2 instanceof IMultiLogicExpression) {
                    IExpression[] subExps = ((IMultiLogicExpression) expr2)
                            .getExpressions();
                    for (int i = 0; i < subExps.length; i++) {
                        IExpression subExp = subExps[i];
                        if (subExp instanceof IBooleanExpression) {
                            if (subExp instanceof IBinaryConditionExpression) {
                                IExpression leftExpr = ((IBinaryConditionExpression) subExp)
                                        .getExpression1();
                                if (leftExpr instanceof IVariableExpression) {
                                    // A condition matching the destination on either side is
                                    // dropped; continue skips the add.
                                    if (drillDestination.equals(getConditionCtrlExpander((IVariableExpression) leftExpr))) {
                                        affected = true;
                                        continue;
                                    }
                                    if (drillDestination.equals(getConditionCtrlExpander((IVariableExpression) ((IBinaryConditionExpression) subExp).getExpression2()))) {
                                        affected = true;
                                        continue;
                                    }
                                }
                                exps.add(subExp);
                            } else {
                                exps.add(subExp);
                            }
                        } else if (subExp instanceof IVariableExpression) {
                            exps.add(subExp);
                        }
                    }
                    // Survivors are always rejoined with AND, whatever operator the original used.
                    if (exps.size() > 1) {
                        IExpression[] rests = (IExpression[]) exps
                                .toArray(new IExpression[0]);
                        AndImpl and = new AndImpl();
                        changedExpr = new MultiLogicExpressionImpl(and,
                                rests);
                    } else if (exps.size() == 1) {
                        changedExpr = (IExpression) (exps.get(0));
                    } else {
                        changedExpr = null;
                    }
                } else if (expr2 instanceof IBinaryConditionExpression) {
                    IExpression expr1 = ((IBinaryConditionExpression) expr2)
                            .getExpression1();
                    if (expr1 instanceof IVariableExpression) {
                        if (drillDestination.equals(getConditionCtrlExpander((IVariableExpression) expr1))) {
                            affected = true;
                        } else if (drillDestination.equals(
                                getConditionCtrlExpander(
                                        (IVariableExpression) ((IBinaryConditionExpression) expr2)
                                                .getExpression2()))) {
                            affected = true;
                        }
                    }
                    if (affected) {
                        changedExpr = null;
                    }
                }
            }
        }
        // If a condition was removed, the reduced expression is used, and it may be null.
        // Otherwise the whole compressed expression is used. A null drill expression stays null.
        IExpression columnExpr = null;
        if (affected) {
            if (changedExpr != null) {
                columnExpr = changedExpr;
            }
        } else if (expr2 != null) {
            columnExpr = expr2;
        }
        // Crosstab header fields drill along their own axis, given by isXheader and depth. Any
        // other object drills from its nearest enclosing group panel.
        if (obj instanceof JetRptCTHdDBField) {
            return editService.drillCTColumnToOther(am, report, container,
                    ((JetRptCTHdDBField) obj).isXheader.get(),
                    ((JetRptCTHdDBField) obj).depth.get(), "", "",
                    drillDestination, props, columnExpr, true, rptViewCenter);
        } else {
            JetRptGroupPanel panel = getColumnFldInfos(obj);
            if (panel == null) {
                throw new JRScheduleException(250004,
                        new String[]{drillSource}, null);
            }
            return editService.drillGroupToOther(am, report, panel, "",
                    drillDestination, columnExpr, rptViewCenter);
        }
    }

    /**
     * Walks up the parent chain to the first group panel. The report itself is passed over even
     * when it is a group panel. Returns null when the top is reached without a match.
     */
    private JetRptGroupPanel getColumnFldInfos(JetRptObject obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReport)) {
            return (JetRptGroupPanel) obj;
        }
        return getColumnFldInfos((JetRptObject) obj.getParent());
    }

    /**
     * Returns the name of a constant, formula, parameter, reference or variable list. Any other
     * expression type gives null, so the caller's equals() test is false.
     */
    private String getConditionCtrlExpander(IVariableExpression vExp)
            throws ConditionException {
        int type = vExp.expressionType();
        if (type == 32770) {
            return ((IConstant) vExp).getName();
        } else if (type == 32772) {
            return ((IFormula) vExp).getName();
        } else if (type == 32776) {
            return ((IParameter) vExp).getName();
        } else if (type == 32769) {
            return ((IReference) vExp).getName();
        } else if (type == 32784) {
            return ((IVariableList) vExp).getName();
        }
        return null;
    }

    /**
     * Applies drill filters to the data container named comp_name. Each filter becomes a binary
     * condition comparing a reference to its resource with a constant holding its value. The
     * conditions are chained left to right, so three filters give (f1 op f2) op f3. A null filter
     * array sends a null expression.
     */
    private Vector getControlObjectLogic() throws JRScheduleException,
            ConditionException {
        String destination = (String) props.get("comp_name");
        IDrillFilter[] drillFilter = (IDrillFilter[]) props
                .get("filter");
        JetRptObject control = (JetRptObject) view.nameToObject(destination);
        if (control == null || !(control instanceof JetRptDataContainer)) {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
        ObjectLogicFactory.getDataContainerLogic()
                .getBindDataContainer(control);
        IExpressionFactory exFac = ExpressionFactoryCreator
                .getIExpressionFactory();
        IOperatorFactory opFac = ExpressionFactoryCreator
                .getIOperatorFactory();
        IExpression aggExp = null;
        if (drillFilter != null) {
            for (int i = 0; i < drillFilter.length; i++) {
                IDrillFilter filter = drillFilter[i];
                IExpression exp = null;
                IBinaryConditionExpression newExp = null;
                IReference ref = exFac.createReference(
                        filter.getResourceName(), true);
                IConstant value = exFac.createConstant(filter
                        .getValue());
                newExp = exFac
                        .createBinaryConditionExp(opFac.createBinaryConditionOp(
                                556793872), ref, value);
                exp = newExp;
                IBinaryLogicOperator aFilterNeedAnd = opFac.createBinaryLogicOp(-2125463550);
                if (aggExp == null) {
                    aggExp = exp;
                } else {
                    aggExp = exFac.createBinaryLogicExp(
                            aFilterNeedAnd, (IBooleanExpression) aggExp,
                            newExp);
                }
            }
        }
        return editService.setDataContainerFilter(am, report, control,
                aggExp, true, rptViewCenter);
    }

    /**
     * Inserts a parameter form into parent_container. If x or y is missing or not a number, the
     * one that failed stays 0. If x parses and y fails, x keeps its value.
     */
    private Vector getCurKey() throws ActionException, JRScheduleException {
        String dest = (String) props.get("parent_container");
        ParamFormInfo info = (ParamFormInfo) props.get("object_info");
        String strTmpX = (String) props.get("x");
        String strTmpY = (String) props.get("y");
        JetObject destObj = view.nameToObject(dest);
        if (destObj == null || !(destObj instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        int x = 0;
        int y = 0;
        try {
            x = Integer.parseInt(strTmpX);
            y = Integer.parseInt(strTmpY);
        } catch (NumberFormatException e) {
        }
        IncreasingContainerInfo icInfo = fieldType();
        InsertingInfo specInfo = expressionType((JetRptObject) destObj);
        JetUUniverse universe = getUniverse();
        List keys = info.getParamOrder();
        Map param2Properties = info.getParamToProperties();
        if (param2Properties == null) {
            param2Properties = new HashMap();
        }
        Map par2Ds = info.getParamToDataSourceMap();
        // Parameters with no data source mapping, or not found in the universe, keep their
        // properties unchanged. Only found ones are filled in.
        for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            String fullDsName = (String) par2Ds.get(key);
            if (fullDsName == null) {
                continue;
            }
            JetUDatabase ds = universe.getDatabase(fullDsName);
            JetUResourceEntity rce = ds == null ? null : ds
                    .getResourceByName(key);
            if (rce != null) {
                Map properties = (Map) param2Properties.get(key);
                if (properties == null) {
                    properties = new HashMap();
                }
                createBinaryLogicExp(properties, rce, null);
                param2Properties.put(key, properties);
            }
        }

        // Written back before the builder is created, so the form is built with the filled
        // properties.
        info.setParameterPropeties(param2Properties);
        CreateParamFormActionBuilder builder = new CreateParamFormActionBuilder(
                info);
        // The created form is taken as the first element of the action result.
        JetRptObject formObj = (JetRptObject) builder.build().doAction()
                .elementAt(0);
        // Replace swaps the destination for the new object. Insert places it inside the
        // destination at index and x, y. The same choice is repeated in the other insert actions.
        if (specInfo.replace) {
            Vector src = new Vector();
            src.add(destObj);
            Vector tmp = new Vector();
            tmp.add(formObj);
            Vector intPos1 = new Vector();
            intPos1.add(Integer.valueOf(specInfo.sourceIndex));
            Vector intPos2 = new Vector();
            intPos2.add(Integer.valueOf(specInfo.targetIndex));
            return FLOW_POSITION
                    .replaceObjectsInDifferentParents(am, report, src,
                            tmp, intPos1, intPos2, false, icInfo.increaseContainer,
                            rptViewCenter);
        } else {
            return FLOW_POSITION.insertOtherObject(am, report, destObj,
                    formObj, specInfo.index, x, y, false,
                    icInfo.increaseContainer, rptViewCenter);
        }
    }

    /**
     * Inserts a filter control. filter_control_type defaults to 1 when it is missing or not a
     * number.
     */
    private Vector getCurrentRender() throws ActionException, JRScheduleException {
        String dest = (String) props.get("parent_container");
        FilterControlInfo info = (FilterControlInfo) props.get("object_info");
        String strTmpX = (String) props.get("x");
        String strTmpY = (String) props.get("y");
        String tmpType = (String) props.get("filter_control_type");
        int filterControlType = 1;
        try {
            filterControlType = Integer.parseInt(tmpType);
        } catch (NumberFormatException e) {
            filterControlType = 1;
        }
        JetObject destObj = null;
        InsertingInfo specInfo = null;
        int targetIndex;
        int x = 0;
        int y = 0;
        // type 2 places the control into the report's built-in filter control container
        if (filterControlType != 2) {
            destObj = view.nameToObject(dest);
            if (destObj == null || !(destObj instanceof JetContainable)) {
                throw new JRSInvalidParameterException();
            }
            try {
                x = Integer.parseInt(strTmpX);
                y = Integer.parseInt(strTmpY);
            } catch (NumberFormatException e) {
            }
            specInfo = expressionType((JetRptObject) destObj);
            targetIndex = specInfo.index;
        } else {
            destObj = view.getBuildInFilterCtrlContainer();
            targetIndex = formatChart((JetRptObject) destObj);
        }

        List osfEntryInfoList = info.getOSFEntryList();
        OnScreenFilter.OSFEntry osfEntryInfo = osfEntryInfoList.size() > 0
                ? (OnScreenFilter.OSFEntry) osfEntryInfoList.get(0) : null;
        // 979 and 1760 are the horizontal and vertical alignment properties
        if (info.getFormat() == null
                || info.getPropertyValue(PropertyNameConstant.getNameByID(979)) == null
                || info.getPropertyValue(PropertyNameConstant.getNameByID(1760)) == null) {
            // Defaults are filled before the build, so the control is created with a format and
            // both alignments set.
            getCurrentUniverse(info);
        }
        JetRptObject newFilter = (JetRptObject) new CreateFilterControlActionBuilder(
                info).build().doAction().elementAt(0);
        if (!(newFilter instanceof JetRptFilterControl)) {
            new JRScheduleException(250004,
                    new Object[]{info}, null);
        }
        IncreasingContainerInfo icInfo = fieldType();
        if (specInfo != null && specInfo.replace) {
            Vector src = new Vector();
            src.add(destObj);
            Vector tmp = new Vector();
            tmp.add(newFilter);
            Vector intPos1 = new Vector();
            intPos1.add(Integer.valueOf(specInfo.sourceIndex));
            Vector intPos2 = new Vector();
            intPos2.add(Integer.valueOf(specInfo.targetIndex));
            return FLOW_POSITION
                    .replaceObjectsInDifferentParents(am, report, src,
                            tmp, intPos1, intPos2, false, icInfo.increaseContainer,
                            rptViewCenter);
        } else {
            return FLOW_POSITION.insertFilterCtrl(am, report, destObj,
                    (JetRptFilterControl) newFilter, targetIndex, x, y, info,
                    icInfo.increaseContainer, rptViewCenter);
        }

    }

    /**
     * Fills only the format and alignments that are still unset; values already given are kept.
     * The defaults are derived from the control's data type, mapped to a SQL type.
     */
    private void getCurrentUniverse(FilterControlInfo osf) {
        int artificialType = MappingSQLType.mergeParamTypeToSQLType(osf
                .getArtificialDataType());
        if (osf.getFormat() == null) {
            osf.setFormat(DataTypeUtils.getDefaultFormat(artificialType));
        }
        if (osf.getPropertyValue(PropertyNameConstant
                .getNameByID(979)) == null) {
            osf.setPropertyValue(PropertyNameConstant
                    .getNameByID(979),
                    EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils
                            .getDefaultHAlignment(artificialType)]);
        }
        if (osf.getPropertyValue(PropertyNameConstant
                .getNameByID(1760)) == null) {
            osf.setPropertyValue(PropertyNameConstant
                    .getNameByID(1760),
                    EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils
                            .getDefaultVAlignment(artificialType)]);
        }
    }

    /**
     * Inserts a navigation bar built from navigation_button_order.
     */
    private Vector getDataContainer() throws ActionException, JRScheduleException {
        String dest = (String) props.get("parent_container");
        int[] buttons = (int[]) props.get("navigation_button_order");
        String strTmpX = (String) props.get("x");
        String strTmpY = (String) props.get("y");
        // This local shadows the field: this.props holds the request, and this table holds the
        // bar's own properties.
        Hashtable props = (Hashtable) this.props.get("properties");
        JetObject destObj = view.nameToObject(dest);
        if (destObj == null || !(destObj instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        int x = 0;
        int y = 0;
        try {
            x = Integer.parseInt(strTmpX);
            y = Integer.parseInt(strTmpY);
        } catch (NumberFormatException e) {
        }
        InsertingInfo specInfo = expressionType((JetRptObject) destObj);
        CreateNavigationActionBuilder builder = new CreateNavigationActionBuilder(
                buttons);
        JetRptObject naviObj = (JetRptObject) builder.build().doAction()
                .elementAt(0);
        // The position is set on the object itself, which is why the insert call below passes 0,
        // 0.
        if (naviObj instanceof JRObjectTemplate) {
            ((JRObjectTemplate) naviObj).x.setUnitValue(x);
            ((JRObjectTemplate) naviObj).y.setUnitValue(y);
        }
        this.getAllPosterityComponentByClass(naviObj, props, null);
        IncreasingContainerInfo icInfo = fieldType();
        if (specInfo.replace) {
            Vector src = new Vector();
            src.add(destObj);
            Vector tmp = new Vector();
            tmp.add(naviObj);
            Vector intPos1 = new Vector();
            intPos1.add(Integer.valueOf(specInfo.sourceIndex));
            Vector intPos2 = new Vector();
            intPos2.add(Integer.valueOf(specInfo.targetIndex));
            return FLOW_POSITION
                    .replaceObjectsInDifferentParents(am, report, src,
                            tmp, intPos1, intPos2, false, icInfo.increaseContainer,
                            rptViewCenter);
        } else {
            return FLOW_POSITION.insertOtherObject(am, report, destObj,
                    naviObj, specInfo.index, 0, 0, false,
                    icInfo.increaseContainer, rptViewCenter);
        }
    }

    /**
     * Navigates the report. navigate_type is required and must be a number; a missing or invalid
     * value raises an invalid parameter error.
     */
    private Vector getDataContainerActionResults() throws ActionException,
            JRScheduleException {
        String tmpVal = (String) props.get("navigate_type");
        String tmpType = (String) props.get("filter_control_type");
        int ctrlType = 1;
        try {
            ctrlType = Integer.parseInt(tmpType);
        } catch (NumberFormatException e) {
            ctrlType = 1;
        }
        // map the request's filter control type to the navigation's control type
        if (ctrlType == 1) {
            ctrlType = 0;
        } else if (ctrlType == 2) {
            ctrlType = 1;
        }
        int val = -1;
        try {
            val = Integer.parseInt(tmpVal);
        } catch (NumberFormatException e) {
            throw new JRSInvalidParameterException();
        }
        return editService.doNavigate(am, report, val, ctrlType,
                rptViewCenter);
    }

    protected abstract List getClearFCNames(JetRptFilterControl save, List value)
            throws ConditionException, DSException, JRScheduleException;

    /**
     * Collects the other filter controls whose selection is to be cleared when save gets a new
     * value. Each is mapped to null. The control being set and controls with no current value are
     * skipped. A null name list gives an empty map.
     */
    private Map getDataContainerLogic(JetRptFilterControl save,
                                      List value) throws JRInvalidActionException,
            ConditionException, DSException, JRScheduleException {
        Map result = new HashMap();
        List clearName = getClearFCNames(save, value);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "Clearing filter control names:" + clearName, null);
        }
        if (clearName == null) {
            return result;
        }
        for (Iterator iter = clearName.iterator(); iter.hasNext(); ) {
            String item = (String) iter.next();
            JetRptFilterControl other = (JetRptFilterControl) view.nameToObject(item);
            List exp = rptViewCenter.getFilterCtrlValue(other);
            if (other != save && exp != null && exp.size() != 0) {
                result.put(item, null);
            }
        }
        return result;
    }

    /**
     * Sets the value of the filter control comp_name. A null or empty value clears no other
     * controls. A data service error is rethrown as a schedule error.
     */
    private Vector getDataContainerType() throws ActionException, JRScheduleException,
            ConditionException {
        String destination = (String) props.get("comp_name");
        List value = (List) props.get("value");
        JetObject control = view.nameToObject(destination);
        if (control == null || !(control instanceof JetRptFilterControl)) {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
        Map notInforDatas = new HashMap();
        if (value != null && value.size() != 0) {
            try {
                notInforDatas = getDataContainerLogic(
                        (JetRptFilterControl) control, value);
            } catch (DSException e) {
                throw new JRScheduleException(e);
            }
        }

        return editService.onScreenFilter(am, report,
                (JetRptFilterControl) control, value, notInforDatas,
                rptViewCenter);
    }

    /**
     * Clears the selection of filter control comp_name; any other kind of object, or a missing
     * name, is an error.
     */
    private Vector getDataContainers() throws ActionException, JRScheduleException {

        String destination = (String) props.get("comp_name");
        JetObject control = view.nameToObject(destination);
        if (control != null && control instanceof JetRptFilterControl) {
            return editService.clearFilterCtrlSelection(am, report,
                    (JetRptFilterControl) control, rptViewCenter);
        } else {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
    }

    /**
     * Changes the column of filter control comp_name. object_info is required.
     */
    private Vector getDataFormat() throws ActionException, JRScheduleException {

        String destination = (String) props.get("comp_name");
        FilterControlInfo info = (FilterControlInfo) props.get("object_info");
        JetObject control = view.nameToObject(destination);
        if (control == null || !(control instanceof JetRptFilterControl)
                || info == null) {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
        return editService.changeFilterCtrlColumn(am, report,
                (JetRptFilterControl) control, info, rptViewCenter);
    }

    /**
     * Here comp_name is a list of names, not a single name. Resolved objects are collected without
     * duplicates in first-seen order. Names not found resolve to null, and null is added at most
     * once.
     */
    private Vector getDataResourceType() throws ActionException, JRScheduleException {

        List comp_names = (List) props.get("comp_name");
        List values = new ArrayList();
        for (Iterator iter = comp_names.iterator(); iter.hasNext(); ) {
            String oldValue = (String) iter.next();
            JetObject obj = view.nameToObject(oldValue);
            if (!values.contains(obj)) {
                values.add(obj);
            }
        }
        return editService.sliderFilter(values);
    }

}
