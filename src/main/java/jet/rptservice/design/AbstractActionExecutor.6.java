package jet.rptservice.design;

import chart.ChartDefinition;
import chart.properties.ChartPlatformProperties;

import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.Tools;
import jet.util.ReportFormat;

/**
 * Services are static and shared by every executor. Each instance has its own action manager,
 * request properties, report and view: names are looked up in the view, while the report is what
 * the services change.
 */
public abstract class AbstractActionExecutor {
    private static CreateObjectService createObjectService;
    protected static EditObjectService editService;
    private static InsertObjectService insertObjectService;
    protected static EditObjectPropertyService editPropService;
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;
    protected JetRptReport report = null;
    protected JetRptReport view = null;
    protected int actionEnv = 0;

    private class DataSetInfo {
        DataSet dataSet;
        DataSet backupDataSet;
        boolean changed;
    }

    /**
     * Defaults to a normal insert. Index is used for inserts, sourceIndex and targetIndex only
     * when replace is set.
     */
    private class InsertingInfo {
        boolean replace = false;
        int index;
        int sourceIndex;
        int targetIndex;
    }

    /**
     * By default the container grows to fit the new object and columns do not.
     */
    private class IncreasingContainerInfo {
        boolean increaseContainer = true;
        boolean increaseColumns = false;
    }

    private Vector drillGroupToOther() throws ActionException {
        String containerName = (String) props.get("comp_name");
        JetRptObject container = (JetRptObject) view.nameToObject(containerName);
        GoToInfoCenter goToInfoCenter = rptViewCenter.getGotoInfoCenter();

        return editService.goTo(am, report, container, null, rptViewCenter,
                                goToInfoCenter, new int[] {-1}, new DbValue[] {null});
    }

    private Vector reset() throws ActionException, JRScheduleException {
        String containerName = (String) props.get("comp_name");
        JetObject container = view.nameToObject(containerName);
        // Reset accepts only section objects and new tables; any other named object fails with
        // error 250003.
        if (!(container instanceof JetRptSectionObject) &&
            !(container instanceof JetRptNewTable)) {
            throw new JRSInvalidParameterException(250003, new String [] {containerName}, null);
        }
        GoToInfoCenter goToInfoCenter = rptViewCenter.getGotoInfoCenter();

        return editService.resetGoTo(am, report, container, rptViewCenter, goToInfoCenter);
    }

    protected abstract Vector LinkToDetail() throws ActionException;
    
    protected abstract Vector changeRptStyle() throws ActionException, JRScheduleException;

    /**
     * Creates a tabular with the requested columns and rows and inserts it into the parent data container.
     */
    private Vector insertTabular() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String colCountStr = (String) props.get("col_num");
        String rowCountStr = (String) props.get("row_num");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        String cssName = (String) props.get("style_name");
        String isUrlCSSStr = (String) props.get("is_url");
        String widthStr = (String) props.get("width");
        String heightStr = (String) props.get("height");
        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        
        if (!(parentContainer instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);            
        }      
        DataSetInfo dataSetInfo = getDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        

        // Column, row, x and y counts are required. A missing or non-numeric value throws
        // NumberFormatException, which is outside the declared exceptions.
        int colCount = Integer.parseInt(colCountStr);
        int rowCount = Integer.parseInt(rowCountStr);
        
        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);
        JetRptTabular  jetRptTabula = (JetRptTabular) createObjectService.createTabula(colCount, rowCount, null);
        Vector v = new Vector();
        v.add(jetRptTabula);
        boolean isUrlCSS = Tools.parseBoolean(isUrlCSSStr, false);
        // CSS is applied to the new tabular while it is still detached, before it is inserted.
        editPropService.applyCSS(null, null, v, cssName, isUrlCSS, rptViewCenter);
        int insertType = getInsertType(parentContainer);
        
        // A missing width or height gives a total size of 0.
        int slaveWidth = (widthStr == null)? 0:Integer.parseInt(widthStr);
        int slaveHeight = (heightStr == null)? 0:Integer.parseInt(heightStr);
        
        TabularLogic tabularLogic = ObjectLogicFactory.getTabularLogic();
        tabularLogic.setTotalWidth(jetRptTabula, Unit.convertPixelToUnit(slaveWidth));
        tabularLogic.setTotalHeight(jetRptTabula, Unit.convertPixelToUnit(slaveHeight));
        
        // Whether the tabular gets its own data set is decided before it is inserted, from the
        // container as it stands now; the data set is bound only after insertion.
        boolean ownDataSet = useOwnDataSet(getDataContainer(parentContainer), backupDataSet, dataSet);        
        
        Vector oldVector = insertObjectService.insertTabula(
                am, report, parentContainer, jetRptTabula, insertType, 
                Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y), rptViewCenter);
        bindDataSet(jetRptTabula, backupDataSet, ownDataSet); 

        return oldVector;
    }

    private Vector insertCrosstab() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        CrosstableInfo crosstabInfo = (CrosstableInfo) props.get("crosstab_infomation");
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String secuName = (String) props.get("security_name");

        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        if (!(parentContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);
        }
        DataSetInfo dataSetInfo = getDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        
        
        InsertingInfo insertingInfo = getInsertingInfo(parentContainer);
        // The crosstab only gets the backup data set and the security name when it uses its own
        // data set. Otherwise it takes the container's data set, which page header, page footer
        // and detail panels refuse with error 250035.
        if(useOwnDataSet(getDataContainer(parentContainer), backupDataSet, dataSet)) {
            crosstabInfo.setDataSet((JetRptDataSet)backupDataSet);
            crosstabInfo.setInheritDataSet(false);            
            ((JetRptDataSet)backupDataSet).secuName.set(secuName);
        }else{
            if (parentContainer instanceof JetRptPageHeaderPanel ||
                    parentContainer instanceof JetRptPageFooterPanel ||
                    parentContainer instanceof JetRptSectionPageHeader ||
                    parentContainer instanceof JetRptSectionPageFooter ||
                    parentContainer instanceof JetRptDetailPanel)
                throw new JRSInvalidParameterException(250035, new String [] {parentContainerName}, null);
            else
                crosstabInfo.setDataSet((JetRptDataSet)dataSet);
        }

        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);
        JetRptCTCrossTab jetRptCTCrossTab = (JetRptCTCrossTab)
                new CreateCrossTabActionBuilder(crosstabInfo, titleInfo).build().
                doAction().elementAt(0);
        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();
        Vector oldFormatValues = null;

		Vector oldFormatVector = null;
        // Same insert-or-replace split as for charts, with single-element vectors for the replace
        // call.
        if (!insertingInfo.replace) {
            oldFormatVector = insertObjectService.insertCrosstable(am, report, parentContainer,
                    jetRptCTCrossTab, insertingInfo.index, Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y),
                    increasingContainerInfo.increaseContainer, rptViewCenter);
        } else {
            Vector parentContainerVector = new Vector();
            parentContainerVector.add(parentContainer);
            Vector objectVector = new Vector();
            objectVector.add(jetRptCTCrossTab);
            Vector sourceIndexVector = new Vector();
            Vector targetIndexVector = new Vector();
            sourceIndexVector.add(Integer.valueOf(insertingInfo.sourceIndex));
            targetIndexVector.add(Integer.valueOf(insertingInfo.targetIndex));

            oldFormatVector = insertObjectService.replaceObjectsInDifferentParents(am, report,
                    parentContainerVector, objectVector, sourceIndexVector, targetIndexVector, false,
                    increasingContainerInfo.increaseContainer, rptViewCenter);
        }

        return oldFormatVector;
    }

    private Vector insertChart() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        String width = (String) props.get("width");
        String height = (String) props.get("height");

        ChartDefinition chartInfo = (ChartDefinition) props.get("chart_infomation");
        GroupInfo categoryGroupInfo = (GroupInfo) props.get("chart_category_group_info");
        GroupInfo seriesGroupInfo = (GroupInfo) props.get("chart_series_group_info");
        GroupInfo motionGroupInfo = (GroupInfo) props.get("chart_motion_group_info");
        String cssName = (String) props.get("style_name");
        String isUrlCSSStr = (String) props.get("is_url");
        String styleInheritStr = (String) props.get("style_inherit");
        boolean styleInherit = Tools.parseBoolean(styleInheritStr, false);		
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String secuName = (String) props.get("security_name");
        Hashtable properties = (Hashtable)props.get("properties");

        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        if (!(parentContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);
        }
        DataSetInfo dataSetInfo = getDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        
        
        InsertingInfo insertingInfo = getInsertingInfo(parentContainer);
        
        // The security name is set only when the backup data set exists and differs from the
        // container's data set, so a shared data set is never renamed here.
        if (backupDataSet != null && !backupDataSet.equals(dataSet)) {
            ((JetRptDataSet)backupDataSet).secuName.set(secuName);
        }
        
        boolean ownDataSet = useOwnDataSet(getDataContainer(parentContainer), backupDataSet, dataSet); 
        
        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);

        // The -1 defaults are never used for sizing, because the chart is resized only when both
        // width and height are given.
        int width1 = -1, height1 = -1;
        if (width != null) {
            width1 = Integer.parseInt(width);
        }
        if (height != null) {
            height1 = Integer.parseInt(height);
        }

        JetRptChartPlatform jetRptChartPlatform = (JetRptChartPlatform)
                new CreateChartActionBuilder(chartInfo, titleInfo).build().
                doAction().elementAt(0);
        if (categoryGroupInfo != null) {
            jetRptChartPlatform.setCagegoryGroupInfo(categoryGroupInfo);
        }
        if (seriesGroupInfo != null) {
            jetRptChartPlatform.setSeriesGroupInfo(seriesGroupInfo);
        }
        if (motionGroupInfo != null) {
            jetRptChartPlatform.setMotionGroupInfo(motionGroupInfo);
        }
        // Group infos are attached before the paper defaults are reset, and the supplied
        // properties are applied after the reset, so the reset does not run over them.
        jetRptChartPlatform.getPaper().resetDefault(jetRptChartPlatform);

        if (properties != null){
            new EditPropertyActionBuilder(report, jetRptChartPlatform, properties, new Hashtable()).
              build().doAction();
        }

        Vector chartsVector = new Vector();
        chartsVector.add(jetRptChartPlatform);
        boolean isUrlCSS = Tools.parseBoolean(isUrlCSSStr, false);
        // When the style is inherited, no CSS is applied and the chart keeps whatever style it
        // gets from its parent.
        if (!styleInherit) {
          editPropService.applyCSS(null, null, chartsVector, cssName, isUrlCSS, rptViewCenter);
        }

        if (width != null && height != null) {
            resizeChart(jetRptChartPlatform,
                        Unit.convertPixelToUnit(width1),
                        Unit.convertPixelToUnit(height1));
        }
        bindDataSet(jetRptChartPlatform, backupDataSet, ownDataSet); 
        
        // page header/footer sections cannot inherit data, so bind the container's data set explicitly
        if((parentContainer instanceof JetRptSectionPageHeader ||
        	parentContainer instanceof JetRptSectionPageFooter) && !ownDataSet) {
            // In a section page header or footer without its own data set, the chart is bound to
            // the container's data set directly. A null data set here is rejected.
            jetRptChartPlatform.dataInherit.set(false);
            if(dataSet == null)
                throw new JRSInvalidParameterException();
            jetRptChartPlatform.dataSet.setObject(dataSet);
        }
        
        // The chart is placed on the container's level before insertion so the insert or replace
        // below sees its final level.
        ObjectLogicFactory.getChartComponentLogic().setSameLevel(jetRptChartPlatform, parentContainer); 
        IncreasingContainerInfo increasingContainerInfo = getIncreasingContainerInfo();
        
        Vector oldFormatValues = null;

		Vector oldFormatVector = null;
        // A normal insert places the chart at the computed index. A replace swaps it in at the
        // source and target indexes, passing one-element vectors because the replace service works
        // on lists of parents and objects.
        if (!insertingInfo.replace) {
            oldFormatVector = insertObjectService.insertChart(am, report, parentContainer,
                    jetRptChartPlatform, insertingInfo.index,
                    Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y), increasingContainerInfo.increaseContainer, rptViewCenter);
        } else {
            Vector parentContainerVector = new Vector();
            parentContainerVector.add(parentContainer);
            Vector objectVector = new Vector();
            objectVector.add(jetRptChartPlatform);
            Vector sourceIndexVector = new Vector();
            Vector targetIndexVector = new Vector();
            sourceIndexVector.add(Integer.valueOf(insertingInfo.sourceIndex));
            targetIndexVector.add(Integer.valueOf(insertingInfo.targetIndex));

            oldFormatVector = insertObjectService.replaceObjectsInDifferentParents(am, report,
                    parentContainerVector, objectVector, sourceIndexVector, targetIndexVector, false,
                    increasingContainerInfo.increaseContainer, rptViewCenter);
        }

        return oldFormatVector;
    }

    /**
     * Resizes the chart platform to the given size in units, scaling its template children proportionally.
     */
    private void resizeChart(
            JetRptChartPlatform platform, int oldWidth,
            int oldHeight) {
        Vector children = platform.getChildren();
        // Both rates are read from the platform's current size, so they must be computed before
        // the platform is resized at the end of this method.
        double wrate = (double) oldWidth /
                platform.width.getUnit();
        double hrate = (double) oldHeight /
                platform.height.getUnit();
        Object mark = null;
        // Only children that are JRObjectTemplate instances are moved or resized; any other child
        // keeps its place and size.
        for (int i = 0; i < children.size(); i++) {
            JRObjectTemplate obj = null;
            if (children.get(i) instanceof JRObjectTemplate) {
                obj = (JRObjectTemplate) children.get(i);
            }
            if (obj != null) {
                int width = obj.width.getUnit();
                int height = obj.height.getUnit();
                int x = obj.x.getUnit();
                int y = obj.y.getUnit();
                // A rate of exactly 1 leaves the child's position and size as read. A negative
                // rate is applied by its absolute value.
                if (wrate != 1) {
                    if (children.get(i) instanceof JRObjectTemplate) {
                        width = (int) (wrate < 0 ? obj.width.getUnit() *
                                       ( -wrate) : obj.width.getUnit() * wrate);
                        x = (int) (wrate < 0 ? obj.x.getUnit() * ( -wrate) :
                                   obj.x.getUnit() * wrate);
                    }
                }

                if (hrate != 1) {
                    if (children.get(i) instanceof JRObjectTemplate) {
                        height = (int) (hrate < 0 ? obj.height.getUnit() *
                                        ( -hrate) : obj.height.getUnit() * hrate);
                        y = (int) (hrate < 0 ? obj.y.getUnit() * ( -hrate) :
                                   obj.y.getUnit() *
                                   hrate);
                    }
                }
                // Scaling is done in units and converted back to pixels only here, because reshape
                // takes pixel values.
                obj.reshape(
                        Unit.convertUnitToPixel(x),
                        Unit.convertUnitToPixel(y),
                        Unit.convertUnitToPixel(width),
                        Unit.convertUnitToPixel(height));
            }

        }

        // The platform is resized only after every child has been scaled against its old size.
        platform.resize(Unit.convertUnitToPixel(oldWidth),
                        Unit.convertUnitToPixel(oldHeight));
    }

    private Vector insertSectionObject() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        SectionObjectInfo sectionObjectInfo = (SectionObjectInfo) props.get("sectionobject_infomation");
        String secuName = (String) props.get("security_name");

        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        if (!(parentContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);
        }
        DataSetInfo dataSetInfo = getDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        

        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);
        // The section object gets the backup data set, with inheritance off and the security name
        // set, only when it uses its own data set. Otherwise it gets the container's data set.
        if(useOwnDataSet(getDataContainer(parentContainer), backupDataSet, dataSet)) {
            sectionObjectInfo.setDataSet((JetRptDataSet)backupDataSet);
            sectionObjectInfo.setInheritDataSet(false);
            ((JetRptDataSet)backupDataSet).secuName.set(secuName);
        }else{
            sectionObjectInfo.setDataSet((JetRptDataSet)dataSet);
        }                
        JetRptSectionObject jetRptSectionObject = (JetRptSectionObject)
                new CreateSectionObjActionBuilder(sectionObjectInfo).build().
                doAction().elementAt(0);

        int insertType = getInsertType(parentContainer);

        return insertObjectService.insertSectionObject(am, report, parentContainer,
                jetRptSectionObject, insertType,
                Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y), rptViewCenter);
    }

    private Vector editChart() throws JRScheduleException, ActionException  {
        String chartName = (String) props.get("comp_name");
        ChartDefinition chartInfo = (ChartDefinition) props.get("chart_infomation");
        Object chartObjectProps = props.get("properties");
        GroupInfo categoryGpInfo = (GroupInfo) props.get("chart_category_group_info");
        GroupInfo seriesGpInfo = (GroupInfo) props.get("chart_series_group_info");
        GroupInfo motionGpInfo = (GroupInfo) props.get("chart_motion_group_info");
        String cssName = (String) props.get("style_name");
        String isUrlCSSStr = (String) props.get("is_url");
        IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
        String modifyPreExpressionStr = (String) props.get("modify_pre_expression");
        // Pre-expression and title changes both default to true when their flags are absent.
        boolean modifyPreExpression = Tools.parseBoolean(modifyPreExpressionStr, true);		
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String modifyTitleStr = (String) props.get("modify_component_title");

        JetRptObject container = (JetRptObject) view.nameToObject(chartName);
        if (!(container instanceof JetRptChartPlatform)) {
            throw new JRSInvalidParameterException(250004, new String [] {chartName}, null);
        }
        boolean isUrlCSS = Tools.parseBoolean(isUrlCSSStr, false);
        // Without supplied properties, the chart's current properties object is used. The next
        // line clears its value properties in either case, so the supplied or current object is
        // changed in place.
        if (chartObjectProps == null) {
            chartObjectProps = ((JetRptChartPlatform) container).getChartPlatformProperties();
        }
        ((ChartPlatformProperties) chartObjectProps).setChartValProperties(null);
        TransferChartObjectInfo chartObjInfo = new TransferChartObjectInfo(chartInfo);
        chartObjInfo.setCategoryGpInfo(categoryGpInfo);
        chartObjInfo.setSeriesGpInfo(seriesGpInfo);
        chartObjInfo.setMotionGpInfo(motionGpInfo);
        chartObjInfo.setChartObjectProps((ChartPlatformProperties) chartObjectProps);
        chartObjInfo.setCssName(cssName);
        chartObjInfo.setURLCSSName(isUrlCSS);
        chartObjInfo.setTitleObjInfo(titleInfo);
        chartObjInfo.setTitleObjInfoUpdated(Tools.parseBoolean(modifyTitleStr, true));

        return editService.formatChart(am, report, container, chartObjInfo, preExpression, modifyPreExpression, rptViewCenter);
    }

    private Vector undo() {
        return am.undoActionForRstInfo();
    }

    private Vector redo() {
        return am.redoActionForRstInfo();
    }

    private Vector editProperties() throws ActionException, JRScheduleException {
        String compName = (String) props.get("comp_name");
        Hashtable comProperty = (Hashtable) props.get("properties");
        Hashtable prodChanged = (Hashtable) props.get("marks");
        Hashtable designModeProps = (Hashtable) props.get("render_properties");
        Hashtable designModeChanged = (Hashtable) props.get("render_marks");
        String designMode = (String) props.get("render_type");
        Hashtable propFlag = (Hashtable) props.get("changeby_flag");
        Hashtable renderPropFlag = (Hashtable) props.get("render_changeby_flag");
        String increaseContainerStr = (String) props.get("is_increase_container");

        JetRptObject object = (JetRptObject) view.nameToObject(compName);

        // Every missing table is replaced by an empty one so the property services never receive
        // null.
        if (designModeProps == null) {
            designModeProps = new Hashtable();
        }
        if (designModeChanged == null) {
            designModeChanged = new Hashtable();
        }
        if (renderPropFlag == null) {
            renderPropFlag = new Hashtable();
        }
        if (comProperty == null) {
            comProperty = new Hashtable();
        }
        if (prodChanged == null) {
            prodChanged = new Hashtable();
        }
        if (propFlag == null) {
            propFlag = new Hashtable();
        }

        // a changed system field type also resets its format to the first one available for the new type
        if (object instanceof JetRptSystemField && comProperty.containsKey(((JetRptSystemField) object).fieldType.getName())) {
            String fieldInfo = (String) comProperty.get(((JetRptSystemField) object).fieldType.getName());
            DbColDesc colDesc = null;
            try {
                colDesc = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType(fieldInfo));
            } catch (JRUnSupportedSpecialTypeException e) {
            }

            Vector defaultFormatVector = new Vector();
            if (colDesc != null) {
                defaultFormatVector = ReportFormat.getMoreFormat(colDesc);
            }
            comProperty.put(((JetRptSystemField) object).format.getName(), (defaultFormatVector.size() > 0) ? defaultFormatVector.elementAt(0) : "");
            prodChanged.put(((JetRptSystemField) object).format.getName(), new Boolean(false));
        }

        // In action environment 1 the container does not grow unless asked. Everywhere else a
        // missing flag means it grows.
        if (actionEnv == 1 && increaseContainerStr == null) {
            increaseContainerStr = "false";
        }
        boolean increaseContainer = Tools.parseBoolean(increaseContainerStr, true);

        Vector addObjects = new Vector();
        addObjects.add(object);

        Vector oldFormatValues = null;
        // A render type changes the object's render mode along with its properties. Without one,
        // only properties and render properties are edited.
        if (designMode != null) {
            int mode = Integer.parseInt(designMode);
            oldFormatValues = editPropService.changeObjectsRenderTypeAndProperties(am, report,
                    addObjects, mode, comProperty, prodChanged, propFlag,
                    designModeProps, designModeChanged, renderPropFlag, increaseContainer, rptViewCenter);
        } else {
            oldFormatValues = editPropService.editObjectsPropertiesAndRenderProperties(am, report, addObjects,
                    comProperty, prodChanged, propFlag,
                    designModeProps, designModeChanged, renderPropFlag, increaseContainer, rptViewCenter);
        }

        return oldFormatValues;
    }

    private Vector editMultipleProperties() throws ActionException, JRScheduleException {
        MultiCompPropsParamInfo[] vector = (MultiCompPropsParamInfo[]) (MultiCompPropsParamInfo[]) props.get("multiple_component_properties_info");
        String increaseContainerStr = (String) props.get("is_increase_container");

        // Same default as single-object editing: environment 1 does not grow the container unless
        // the flag says so.
        if (actionEnv == 1 && increaseContainerStr == null) {
            increaseContainerStr = "false";
        }
        boolean increaseContainer = Tools.parseBoolean(increaseContainerStr, true);

        return editPropService.editObjectsPropertiesAndRenderProperties(am, report, view, vector, increaseContainer, rptViewCenter);
    }    

    private Vector setDataContainerFilter() throws ConditionException, JRScheduleException {
        String compName = (String) props.get("comp_name");
        IExpression filterExpression = (IExpression) props.get("filter_expression");      
        JetRptDataContainer dataContainer = (JetRptDataContainer) view.nameToObject(compName);

        return editService.setDataContainerFilter(am, report, dataContainer,
        		filterExpression, rptViewCenter);
    }
    
}
