package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.api.IBusinessValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Base for executors that apply one edit action to a report view, reading the action's arguments
 * by key from props and returning the Vector produced by the edit service that performed it.
 */
public abstract class AbstractActionExecutor
{
    protected ActionManagerForService am = null;
    protected IReportViewCenter rptViewCenter = null;
    protected Hashtable props = null;

    protected JetRptReport report = null;
    protected JetRptReport view = null;
    /**
     * The services are static, so every executor instance shares the same ones.
     */
    protected static EditObjectService editService = null;
    protected static EditObjectPropertyService editPropService = null;
    private static CreateObjectService createObjectService = null;
    private static InsertObjectService insertObjectService = null;

    /**
     * The dataset pair used by an edit: the dataset in use, a backup to resolve names against, and
     * whether the two differ.
     */
    private class DataSetInfo
    {
        DataSet dataSet;
        DataSet backupDataSet;
        boolean changed;
    }

    /**
     * By default an insert grows the container but not its columns.
     */
    private class IncreasingContainerInfo
    {
        boolean increaseContainer = true;
        boolean increaseColumns = false;
    }

    /**
     * Sets the group panel's selection type, start position and N from props, and always sets the
     * group type to "1". changeStates is keyed by the same property names as properties, so every
     * put into one has a matching put into the other.
     */
    private Vector editGroupPanelProperties() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");

        int posValue = -1;
        boolean errorValue = false;

        JetRptGroupPanel pGroupPanel = (JetRptGroupPanel)view.nameToObject(compName);
        Hashtable properties = new Hashtable();
        Hashtable changeStates = new Hashtable();

        properties.put(pGroupPanel.selectType.getName(), selectType);
        changeStates.put(pGroupPanel.selectType.getName(), Boolean.valueOf(false));

        if (startPosition != null)
        {
            properties.put(pGroupPanel.selectStartPosition.getName(), startPosition);
            changeStates.put(pGroupPanel.selectStartPosition.getName(), Boolean.valueOf(pGroupPanel.selectStartPosition.isChangeByOther()));
        }

        // With no value, N is reset to "-1" and reported as unchanged.
        if (value == null)
        {
            properties.put(pGroupPanel.selectN.getName(), "-1");
            changeStates.put(pGroupPanel.selectN.getName(), Boolean.valueOf(false));
        }
        else
        {
            try
            {
                int posValue1 = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                errorValue = true;
            }

            // A non-numeric value keeps the inspector's current N and flags it as changed, so bad
            // input never reaches the property.
            if (errorValue)
            {
                properties.put(pGroupPanel.selectN.getName(), pGroupPanel.selectN.getInspValue());
                changeStates.put(pGroupPanel.selectN.getName(), Boolean.valueOf(true));
            }
            else
            {
                properties.put(pGroupPanel.selectN.getName(), value);
                changeStates.put(pGroupPanel.selectN.getName(), Boolean.valueOf(false));
            }
        }

        properties.put(pGroupPanel.groupType.getName(), String.valueOf(1));
        changeStates.put(pGroupPanel.groupType.getName(), Boolean.valueOf(false));
        return editPropService.editObjectProperties(am, view, pGroupPanel, properties, changeStates, rptViewCenter);
    }

    /**
     * Drills from a group panel or crosstab header field to drill_destination, filtered by the
     * values in value_info. It returns null for any other source type.
     */
    private Vector drillDataSet() throws  ConditionException, JRScheduleException
    {
        String drillSource = (String)props.get("drill_source");
        String drillDestination = (String)props.get("drill_destination");
        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        List refValues = (List)valueListOf(valueInfo.getValueList());

        JetRptObject pxparent = (JetRptObject)view.nameToObject(drillSource);
        JetRptObject pxChild = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

        InfoCenterProvider center = getActionInfoCenterProvider();
        IDataSetCenter dataSetCenter = null;

        // The dataset comes from the data set center under the name of the child's dataset. A
        // missing center or a null dataset both raise 250004.
        DataSet _dataSet = ReportTools.getDataSet(pxChild);
        if(_dataSet != null)
            dataSetCenter = center.getDataSetCenter(_dataSet.getName());

        DataSet dataSet;
        if(dataSetCenter == null)
        {
            JRLog.error(1, "invalid component name: " +  valueInfo.getObjectName());
            throw new JRScheduleException(250004);
        }
        else
        {
            dataSet = dataSetCenter.getDataSet();

            if(null == dataSet)
            {
                JRLog.error(1, "dataset is null: " +  valueInfo.getObjectName());
                throw new JRScheduleException(250004);
            }
        }

        // This is null when value_info carries no values.
        IExpression expression = buildExpression(refValues, dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), resourceTypeCode(dataSet));

        if(pxparent instanceof JetRptGroupPanel || pxparent instanceof JetRptCTHdDBField)
        {
            Vector vect = null;
            String blName = null;
            String drillDest = drillDestination;
            DataSet aDataSet = null;
            Vector vGPNames = null;

            if(pxparent instanceof JetRptGroupPanel)
            {
                vGPNames = groupPanelNames(ReportTools.getDataContainer(pxparent, true));
                Integer IPos = new Integer(vGPNames.indexOf(pxparent.getInstName()));
                JetRptDataContainer container = ReportTools.getDataContainer(pxparent, true);
                ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
                int refTable = 1;
                JetFilterExpLogic logic = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();

                CvJetExpression converter = new CvJetExpression();
                IExpression expA = converter.cvExpression(logic.getDrillJetFilterExpression(dataContainerOf(pxparent)));

                // The group's drill filter is ANDed in only when both parts exist. If the value
                // expression is null, the group filter is not applied either.
                if(null != expA && null != expression)
                    expression = ExpressionToolKit.buildAndExpression(expA, expression);

                vect = editService.drillGroupToOther(am, report, pxparent, blName, drillDest, expression, rptViewCenter);
            }
            else
            {
                JetRptCTHdDBField pHDF = (JetRptCTHdDBField)pxparent;
                JetRptCTCrossTab pCT = crossTabOf(pHDF);
                // drill_destination must resolve to a DataElementInfo in the dataset, or the cast
                // fails.
                String refMappingName = ((DataElementInfo)findBLNode(dataSet, drillDest)).getRefMappingName();
                Hashtable gpProps = fieldProperties(dataSet, refMappingName, null);
                vect = editService.drillCTColumnToOther(am, report, pCT, pHDF.isXheader.get(), pHDF.depth.get(), "",
                                blName, drillDest, gpProps, expression, rptViewCenter);

            }
            return vect;
        }
        else
            return null;
    }

    // Get the names of all the group panels of the data container.
    private Vector groupPanelNames(JetRptDataContainer container)
    {
        Vector names = new Vector();
        Vector gpVect = new Vector();
        if (container instanceof JetRptSectionObject) {
            gpVect = ((JetRptSectionObject) container).getGroupPanels();
        } else {
            gpVect = collectGroupPanels(container);
        }
        for (int i = 0; i < gpVect.size(); i++) {
            names.add(((JetRptGroupPanel) gpVect.elementAt(i)).getInstName());
        }
        return names;
    }

    /**
     * Collect all the group panels owned by the specific object
     * @param pObj JetRptObject
     * @return Vector
     */
    private Vector collectGroupPanels(JetRptObject pObj)
    {
        Vector vGPs = new Vector();
        Vector vChildren = null;

        vChildren = pObj.getChildren();
        Enumeration pEnum = vChildren.elements();

        while(pEnum.hasMoreElements())
        {
            Object obj = pEnum.nextElement();

            if(obj instanceof JetRptSectionPagePanel)
            {
                JetRptObject pPage = (JetRptObject)obj;
                vChildren = pPage.getChildren();
                pEnum = vChildren.elements();
            }
            else if(obj instanceof JetRptGroupPanel)
            {
                vGPs.addElement(obj);
                JetRptGroupPanel pGP = (JetRptGroupPanel)obj;
                vChildren = pGP.getChildren();
                pEnum = vChildren.elements();
            }
        }
        return vGPs;
    }

    /**
     * Maps data resource type 1 to 0 and 2 to 1. Any other type gives -1.
     */
    private int resourceTypeCode(DataSet ds)
    {
        int code = -1;

        switch (ds.getDataResourceType())
        {
            case 1:
                code = 0;
                break;

            case 2:
                code = 1;
                break;

            default:
                break;
        }

        return code;
    }

    /**
     * Same steps as drillDataSet, using drill_destination directly as the destination name.
     */
    private Vector drillAfterAction() throws  ConditionException, JRScheduleException
    {
        String drillSource = (String)props.get("drill_source");
        String drillDestination = (String)props.get("drill_destination");
        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");

        List refValues = (List)valueListOf(valueInfo.getValueList());
        String blName = null;

        JetRptObject pxparent = (JetRptObject)view.nameToObject(drillSource);
        JetRptObject pxChild = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

        InfoCenterProvider center = getActionInfoCenterProvider();
        IDataSetCenter dataSetCenter = null;

        DataSet _dataSet = ReportTools.getDataSet(pxChild);
        if(_dataSet != null)
            dataSetCenter = center.getDataSetCenter(_dataSet.getName());

        DataSet dataSet;
        if(dataSetCenter == null)
        {
            JRLog.error(1, "invalid component name: " +  valueInfo.getObjectName());
            throw new JRScheduleException(250004);
        }
        else
        {
            dataSet = dataSetCenter.getDataSet();

            if(null == dataSet)
            {
                JRLog.error(1, "dataset is null: " +  valueInfo.getObjectName());
                throw new JRScheduleException(250004);
            }
        }

        IExpression expression = buildExpression(refValues, dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), resourceTypeCode(dataSet));

        if(pxparent instanceof JetRptGroupPanel || pxparent instanceof JetRptCTHdDBField)
        {
            Vector vect = null;
            DataSet aDataSet = null;
            Vector vGPNames = null;

            if(pxparent instanceof JetRptGroupPanel)
            {
                vGPNames = groupPanelNames(ReportTools.getDataContainer(pxparent, true));
                Integer IPos = new Integer(vGPNames.indexOf(pxparent.getInstName()));
                JetRptDataContainer container = ReportTools.getDataContainer(pxparent, true);
                ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
                int refTable = 1;
                JetFilterExpLogic logic = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();

                CvJetExpression converter = new CvJetExpression();
                IExpression expA = converter.cvExpression(logic.getDrillJetFilterExpression(dataContainerOf(pxparent)));

                if(null != expA && null != expression)
                    expression = ExpressionToolKit.buildAndExpression(expA, expression);

                vect = editService.drillGroupToOther(am, report, pxparent, blName, drillDestination, expression, rptViewCenter);
            }
            else
            {
                JetRptCTHdDBField pHDF = (JetRptCTHdDBField)pxparent;
                JetRptCTCrossTab pCT = crossTabOf(pHDF);
                String refMappingName = ((DataElementInfo)findBLNode(dataSet, drillDestination)).getRefMappingName();
                Hashtable gpProps = fieldProperties(dataSet, refMappingName, null);
                vect = editService.drillCTColumnToOther(am, report, pCT, pHDF.isXheader.get(), pHDF.depth.get(), "",
                                blName, drillDestination, gpProps, expression, rptViewCenter);

            }
            return vect;
        }
        else
            return null;
    }

    /**
     * Drill from the group panel or crosstab holding the component to detail
     * @return Vector
     */
    private Vector drillToDetail2() throws ConditionException, JRScheduleException
    {
        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        List groupList = valueInfo.getValueList();
        List refValues = valueListOf(groupList);
        JetRptObject component = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

        InfoCenterProvider center = this.getActionInfoCenterProvider();
        IDataSetCenter dataSetCenter = null;

        DataSet _dataSet = ReportTools.getDataSet(component);
        if(_dataSet != null)
            dataSetCenter = center.getDataSetCenter(_dataSet.getName());

        DataSet dataSet;
        if(dataSetCenter == null)
        {
            JRLog.error(1, "invalid component name: "
                                + valueInfo.getObjectName());
            throw new JRScheduleException(250004);
        }
        else
        {
            dataSet = dataSetCenter.getDataSet();

            if(null == dataSet)
            {
                JRLog.error(1, "dataset is null: "
                            + valueInfo.getObjectName());
                throw new JRScheduleException(250004);
            }
        }

        IExpression expression = buildExpression(refValues, dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(), dataSet.getQueryName(), resourceTypeCode(dataSet));

        // Mapping and qualify names keep the order of the group value list, index for index.
        String[] mappingNames = new String[groupList.size()];
        String[] qualifyNames = new String[groupList.size()];

        for (int i = 0; i < groupList.size(); i++)
        {
            IBusinessValue value = (IBusinessValue)groupList.get(i);
            mappingNames[i] = value.getMappingName();
            qualifyNames[i] = value.getQualifyName();
        }

        // Climbs from the component to the nearest enclosing group panel or crosstab. The
        // component must sit inside one, or getParent eventually ends the climb with an exception.
        JetRptObject parent = component;
        while(!(parent instanceof JetRptGroupPanel)
                     && !(parent instanceof JetRptCTCrossTab))
        {
            parent = (JetRptObject)parent.getParent();
        }

        Vector vect = editService.drillToDetail(am, report, parent, new String[]{}, mappingNames,
            qualifyNames, expression, rptViewCenter);
        return (Vector)vect;
    }

    /**
     * An empty value list gives null, meaning no extra condition. Otherwise all values are turned
     * into one expression.
     */
    private IExpression buildExpression(List pRefValues, JetUUniverse pOLU, String pDataSourceName, String pDataSetName, int pInstCode) throws ConditionException, JRScheduleException
    {
        if(pRefValues.size() <= 0)
            return null;

        return ReportTools.getExpression(null, pRefValues, pOLU, pDataSourceName, pDataSetName, pInstCode );
    }

    private Vector moveOrPivotCtColumns() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        Vector dimensions = (Vector)props.get("dimensions");
        String sPos = (String)props.get("position_index");
        String ifRow = (String)props.get("if_row");

        // position_index must be numeric, or parseInt throws NumberFormatException.
        int pos = Integer.parseInt(sPos);                // position

        // 1 when the target is a column, 0 when it is a row
        int direction = 0;
        JetRptObject ctcolumn = (JetRptObject)view.nameToObject(compName);
        // Only "column" (any case) selects the column direction; every other if_row value means
        // row.
        if (ifRow.equalsIgnoreCase("column"))
        {
            direction = 1;
        }

        Vector vect = null;
        // With no dimensions nothing is edited and null is returned.
        if (dimensions.size() > 0)
        {
            int[] depths = new int[dimensions.size()];

            for (int i = 0; i < dimensions.size(); i++)
            {
                JetRptCTHdDBField pHdField = (JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(i));
                depths[i] = pHdField.depth.get();
            }

            // The first dimension decides which axis the fields come from. If the fields are
            // already on the target axis they are moved; otherwise they are pivoted to the other
            // axis.
            JetRptCTHdDBField pHDtemp = (JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(0));

            if (pHDtemp.isXheader.get() && direction != 0)
                vect = editService.moveCTColumns(am, report, ctcolumn, depths, pos, rptViewCenter);
            else if (!pHDtemp.isXheader.get() && direction == 0)
                vect = editService.moveCTRows(am, report, ctcolumn, depths, pos, rptViewCenter);
            else
                vect = editService.pivotCTColumns(am, report, ctcolumn, (String[])(String[])dimensions.toArray(new String[1]), pos, rptViewCenter);
        }
        return vect;
    }

    private Vector pivotCtTable() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        JetRptObject ctcolumn = (JetRptObject)view.nameToObject(compName);

        return editService.pivotCT(am, report, ctcolumn, rptViewCenter);
    }

    /**
     * Moves the single column at from_index next to to_index. The offset counts columns skipped,
     * not the target index.
     */
    private Vector moveTableColumn()
    {
        String compName = (String)props.get("comp_name");

        String start = (String)props.get("from_index");
        String end = (String)props.get("to_index");
        String isInsertbefore = (String)props.get("is_before");
        JetRptNewTable pTable = (JetRptNewTable)view.nameToObject(compName);

        int startColumn = Integer.parseInt(start);
        int endColumn = Integer.parseInt(end);
        int numColumns = 1;

        int[] dstColumn = new int[numColumns];
        dstColumn[0] = startColumn;

        int isPassFlag = 98;
        // Example: from 1 to 4 with is_before "true" gives offset 3-1=2 and flag 98. From 4 to 1
        // with is_before "false" gives offset 3-1=2 and flag 99.
        int offset = endColumn - startColumn;

        // Moving left uses flag 99 and a positive distance. Inserting after the target then skips
        // one column fewer.
        if (offset < 0)
        {
            isPassFlag = 99;
            offset = -offset;

            if (isInsertbefore.compareToIgnoreCase("false") == 0)
                offset --;
        }
        else
        {
            // Moving right, inserting before the target skips one column fewer. Any is_before
            // other than "false" counts as before.
            if (isInsertbefore.compareToIgnoreCase("false") != 0)
                offset --;
        }

        return editService.moveTableColumns(am, report, pTable, dstColumn, offset, isPassFlag, rptViewCenter);
    }

    private Vector insertGroup() throws JRScheduleException
    {
        String groupName = (String)props.get("group_name");
        String fieldName = (String)props.get("field_name");
        String ifUp = (String)props.get("if_up");
        String dhtmlView = (String)props.get("dhtml_view");

        int blIndex = -1;
        String blName = null;
        JetRptObject obj = (JetRptObject)view.nameToObject(groupName);
        String byName = null;
        // When dhtml_view is present, field_name is passed as the business-logic name; otherwise
        // it is passed as the by-name.
        if (dhtmlView != null)
            blName = fieldName;
        else
            byName = fieldName;

        // Check if it is the group panel or table group
        Vector vect = null;
        // A target that is neither a table group nor a group panel makes no edit and returns null.
        if (obj instanceof JetRptTableGroup)
        {
            // Find the table and insert the table group
            JetRptNewTable pTable = findTable(obj);

            JetRptTableGroup pTableGroup = (JetRptTableGroup)obj;
            TableGroupParamsInfo info = new TableGroupParamsInfo(report, pTable);

            int direction = 99;

            // Any if_up other than "false" (any case) keeps direction 99.
            if (ifUp.equalsIgnoreCase("false"))
                direction = 98;

            info.setBlName(blName);
            info.setByName(byName);
            info.setCreateGC(true);
            info.setDirection(direction);
            info.setGcRefLocation(-1);
            info.setGcRefLocDirection(98);
            info.setIndentSize(-1);
            info.setRefGroup(pTableGroup);
            info.setGpNameLocation(0);
            vect = editService.insertTableGroup(am, info, false, false, rptViewCenter);
        }
        else if (obj instanceof JetRptGroupPanel)
        {
            JetRptGroupPanel pGroupPanel = (JetRptGroupPanel)obj;
            JetRptGroupPanel pNewGroup = null;

            pNewGroup = (JetRptGroupPanel)createObjectService.createGroupPanel(
                    blName, byName, true, true, true, null);

            // Check if insert before or add into
            if (ifUp.equalsIgnoreCase("false"))
            {
                vect = insertObjectService.insertGroupPanel(am, report, pGroupPanel, pNewGroup,
                        blIndex, rptViewCenter);
            }
            else
            {
                vect = insertObjectService.addGroupPanel(am, report, pGroupPanel, pNewGroup,
                        blIndex, rptViewCenter);
            }
        }
        return vect;
    }

    /**
     * Pivot two group panels' position
     * @return Vector
     */
    private Vector pivotGroupsByOrder() throws JRScheduleException
    {
        String source = (String)props.get("source_group_header_name");
        String destination = (String)props.get("destination_group_header_name");
        String direction = (String)props.get("direction");

        JetRptObject gpHeader1 = (JetRptObject)view.nameToObject(source);
        JetRptObject gpHeader2 = (JetRptObject)view.nameToObject(destination);
        JetRptGroupPanel pGroupPanel1 = null;
        JetRptGroupPanel pGroupPanel2 = null;

        // Only a group header panel resolves to its parent group panel. Any other object leaves
        // the edit undone, and null is returned.
        if(gpHeader1 instanceof JetRptGroupHeaderPanel)
            pGroupPanel1 = (JetRptGroupPanel)gpHeader1.getParent();

        if(gpHeader2 instanceof JetRptGroupHeaderPanel)
            pGroupPanel2 = (JetRptGroupPanel)gpHeader2.getParent();

        int dir = Integer.parseInt(direction);

        Vector vect = null;
        if(pGroupPanel1 != null && pGroupPanel2 != null)
            vect = editService.pivotGroups(am, report, pGroupPanel1,
                            pGroupPanel2, dir, rptViewCenter);

        return vect;
    }

    /**
     * Pivot the position between two table groups' header
     * @return Vector
     */
    private Vector pivotTableGroupsHeaders() throws JRScheduleException
    {
        // Get the two actors
        String source = (String)props.get("source_group_header_name");
        String destination = (String)props.get("destination_group_header_name");

        // Get the two objects to pivot
        JetRptObject gpHeader1 = (JetRptObject)view.nameToObject(source);
        JetRptObject gpHeader2 = (JetRptObject)view.nameToObject(destination);
        JetRptTableGroup pTableGroup1 = null;
        JetRptTableGroup pTableGroup2 = null;

        // Only table group headers resolve to their groups. The table is located from the first
        // group.
        if(gpHeader1 instanceof JetRptTableGroupHeader)
            pTableGroup1 = (JetRptTableGroup)gpHeader1.getParent();

        if(gpHeader2 instanceof JetRptTableGroupHeader)
            pTableGroup2 = (JetRptTableGroup)gpHeader2.getParent();

        Vector vect = null;

        if (pTableGroup1 != null && pTableGroup2 != null)
        {
            // Find the table and pivot the groups
            JetRptNewTable pTable = findTable(pTableGroup1);
            vect = editService.pivotTableGroups(am, report, pTable, pTableGroup1, pTableGroup2,
                    rptViewCenter);
        }
        return vect;
    }

    /**
     * Move the group  up or down
     * @return Vector
     */
    private Vector moveTableGroup() throws JRScheduleException
    {
        // Get the names of the groups
        String moveNode = (String)props.get("source_group_name");
        String destNode = (String)props.get("destination_group_name");
        String ifUp = (String)props.get("if_up");

        // Get the two groups
        JetRptTableGroup pTableGroup1 = (JetRptTableGroup)view.nameToObject(moveNode);
        JetRptTableGroup pTableGroup2 = (JetRptTableGroup)view.nameToObject(destNode);

        // Check if move up or down
        boolean fUp = Tools.parseBoolean(ifUp, false);

        int direction = 96;

        if (fUp)
            direction = 97;

        Vector vect = null;

        // Unlike the pivot actions, a name that does not resolve throws 250004 carrying both names
        // instead of returning null.
        if (pTableGroup1 != null && pTableGroup2 != null)
        {
            JetRptNewTable pTable = findTable(pTableGroup1);
            // Find the table and move the group
            vect = editService.moveTableGroup(am, report, pTable, pTableGroup1, pTableGroup2,
                    direction, rptViewCenter);
        }
        else
        {
            String[] params = new String[] {moveNode, destNode};
            throw new JRScheduleException(250004, params, null);
        }
        return vect;
    }

    /**
     * Add aggregation fields to CrossTab.
     * @return Vector
     */
    private Vector insertCtAggregations() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        String[] function = (String[])(String[])props.get("measure_name");
        String sPos = (String)props.get("position_index");

        JetRptCTCrossTab pCTTable = (JetRptCTCrossTab)view.nameToObject(compName);
        String aggFunc;
        String[] refField;
        String[] fieldName;

        DataSetInfo pDatasetRet = dataSetInfoFor(pCTTable, true);

        DataSet pOriginalDataSet = pDatasetRet.dataSet;
        DataSet pBackupDataSet = pDatasetRet.backupDataSet;
        boolean bIsUsedByDocObj = pDatasetRet.changed;

        refField = null;
        fieldName = null;
        // For a changed dataset, each measure supplies its mapping name as the field and its
        // aggregate function.
        if(bIsUsedByDocObj)
        {
            fieldName = new String[function.length];
            refField = new String[function.length];
            for (int i = 0; i < function.length; i++)
            {
                MeasureInfo info = findMeasure(pBackupDataSet, function[i]);
                fieldName[i] = info.getRefMappingName();
                refField[i] = info.getAggFunction();
            }
        }
        else
        {
            fieldName = function;
        }

        int pos = Integer.parseInt(sPos);
        aggFunc = null;
        Vector vect = new Vector();
        for (int i = 0;  i < fieldName.length; i++)
        {
            CTSumFldInfo info = new CTSumFldInfo();
            info.set_relativeField(fieldName[i]);
            info.set_blColumnName(function[i]);
            info.set_aggFunc(refField[i]);

            // Format and alignment defaults are looked up in the backup dataset by the element's
            // mapping name and the aggregate function.
            DataElementInfo x = (DataElementInfo)findBLNode(pBackupDataSet, function[i]);

            String strDefaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(pBackupDataSet, x.getRefMappingName(), refField[i]);

            String strDefaultVAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(pBackupDataSet, x.getRefMappingName(), refField[i]);

            String strDefaultHAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(pBackupDataSet, x.getRefMappingName(), refField[i]);

            Hashtable hProp = fieldProperties(pBackupDataSet, x.getRefMappingName(), refField[i]);
            info.setProperties(hProp);
            // The default format and alignments are set after the field's property table is
            // applied.
            info.setProperty(PropertyNameConstant.getNameByID(800),strDefaultFormat);
            info.setProperty(PropertyNameConstant.getNameByID(979),strDefaultHAlignment);
            info.setProperty(PropertyNameConstant.getNameByID(1760),strDefaultVAlignment);

           vect.add(info);
        }

        JetRptDataContainer container = dataContainerOf(((JetRptObject)pCTTable.getParent()));

        // The dataset rebuild starts before the insert and is completed after it. completeRebuild
        // receives the flag returned here.
        boolean isRebuild = rebuildDataSet(container, pBackupDataSet, pOriginalDataSet);

        // Add the aggregations.
        IncreasingContainerInfo pIncInfo = increasingContainerInfo();
        Vector vRet = editService.insertCTAggregations(am, report,
                                                    pCTTable, vect, pos, pIncInfo.increaseContainer , pIncInfo.increaseColumns, rptViewCenter);

        // The container is looked up again from the view by the crosstab's instance name after the
        // insert, not reused from before it.
        container = dataContainerOf((JetRptObject)view.nameToObject(pCTTable.getInstName()));
        completeRebuild(container, pBackupDataSet, isRebuild);


        return vRet;
    }
}
