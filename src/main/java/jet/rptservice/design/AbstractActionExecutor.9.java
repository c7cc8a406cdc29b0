package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.DbValueComparer;
import jet.util.IntVector;

/**
 * Abstract class of Action Executor logic.
 *
 * Abstract类，实现了Action逻辑执行。
 */
public abstract class AbstractActionExecutor {

	/**
	 * Static, so these services are shared by every executor instance.
	 */
	protected static EditObjectService editService;
	private static InsertObjectService FLOW_POSITION;
	protected static EditObjectPropertyService editPropService;

	protected ActionManagerForService am = null;

	protected IReportViewCenter rptViewCenter = null;

	/**
	 * Request properties, read by each method through fixed keys such as comp_name.
	 */
	protected Hashtable props = null;

	protected JetRptReport report = null;

	protected JetRptReport view = null;

	/**
	 * Drill value info keyed by the Integer index of a group level.
	 */
	protected Hashtable valueInfoForDrillPath = null;

	/**
	 * Drills from the group level named by group_name on a section object or new table. Returns
	 * null, with no action, when comp_name names neither.
	 */
	private Vector getBindDataContainer() throws ConditionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		String groupLevel = (String)props.get("group_name");
		String fieldName = (String)props.get("field_name");
		DbValueComparer valueInfo = (DbValueComparer)props.get("value_info");
		IExpression filterExpression = (IExpression)props.get("filter_expression");

		JetRptObject comp = (JetRptObject)view.nameToObject(compName);
		if (comp == null ||
				!((comp instanceof JetRptSectionObject) ||
						(comp instanceof JetRptNewTable))
		) {
			return null;
		}

		JetRptGroupPanel currentGroupLevel = (JetRptGroupPanel)view.nameToObject(groupLevel);
		Vector groupLevels = addDataSets((JetRptDataContainer)comp);

		// The key is the position of the current group level's instance name in the vector from
		// addDataSets, so it is -1 when the name is absent. A null valueInfo leaves any earlier
		// entry under that key in place.
		Integer key = new Integer(groupLevels.indexOf(currentGroupLevel.getInstName()));
		if (valueInfo != null) {
			valueInfoForDrillPath.put(key, valueInfo);
		}

		String queryField = "";
		String filed = "";
		// Business-logic group levels take the field as a query field and others as a plain field.
		// The unused argument is passed as an empty string.
		if (ObjectLogicFactory.getDataSetLogic().isFromBl(currentGroupLevel)) {
			queryField = fieldName;
		} else {
			filed = fieldName;
		}

		return editService.drillGroupToOther(am, report, currentGroupLevel,
				filed, queryField, filterExpression, rptViewCenter);
	}

	/**
	 * Runs only when the data set's pre-expression differs from the requested one. It is skipped
	 * when the two are equal, or when the data set has none and the request carries a null
	 * expression. A data set used by more than one container, or an inherited one, is never edited
	 * in place. The container gets a new data set instead, and every other case falls through to
	 * setting the pre-filter on the existing data set.
	 */
	private Vector getBindGroupLevel() throws ConditionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		IExpressionInfo preExpression = (IExpressionInfo)props.get("pre_expression");

		JetRptObject display = (JetRptObject)view.nameToObject(compName);
		// when rebind datacontainer, we should create new dataset
		// and set the expression to this dataset
		JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(display);
		// if dataSet is null, leave it alone
		// if prevExpression of dataSet is not equals this expression
		// we should create a new dataSet
		if (dataSet != null &&
				(preExpression == null || dataSet.getPreIExpression(false) == null ||
						!dataSet.getPreIExpression(false).equals(preExpression.getIExp())) &&
				(dataSet.getPreIExpression(false) != null || preExpression == null ||
						preExpression.getIExp() != null)
		){
			// a data set shared by several containers, or an inherited one, is replaced by a new data set
			if (ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet).size() > 1 ||
					((JetRptDataContainer)display).dataInherit.get()) {
				int param;
				// Order is universe file name, data source name, query name, business logic name.
				String[] queryInfo = new String[4];
				JetUUniverse theUni = dataSet.getCurrentUniverse();
				JetUQueriable queryable = theUni.getQueriableByResourceName(dataSet.getDataSourceName(), dataSet.getQueryName());
				JBusinessLogic theLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryable);
				queryInfo[0] = theUni.getFullFileName();
				queryInfo[1] = dataSet.getDataSourceName();
				queryInfo[2] = dataSet.getQueryName();
				queryInfo[3] = theLogic.getName();

				// The builder mode depends only on whether the queryable is a demand query.
				if (queryable instanceof JetUDemandQuery) {
					param = 4;
				} else {
					param = 1;
				}
				CreateDataSetActionBuilder builder = new CreateDataSetActionBuilder(param, queryInfo);
				// can not edit expression here. use a new dataset instead.
				JetRptDataSet newDataSet = (JetRptDataSet)builder.build().doAction().elementAt(0);
				// The pre-expression goes on the new data set before it is bound, because the
				// shared data set must keep its own.
				newDataSet.setPreIExpression(preExpression);
				JetRptDataContainer actionContainer = ReportTools.getDataContainer(display, true);
				Hashtable args = new Hashtable();
				args.put("dataSet", newDataSet);
				// Turning inheritance off makes the container use the new data set rather than the
				// one it would inherit.
				args.put("dataInherit", "false");
				Vector containers = editPropService.editObjectProperties(am, view, actionContainer,
						args, new Hashtable(), rptViewCenter);
				Vector containerLevels = FLOW_POSITION.addDataSet(getActionInfoCenterProvider().getRptSetCenter().getRptSet(), newDataSet);
				return FLOW_POSITION(containerLevels, containers);
			}
		}
		return editService.setDataSetPreFilter(dataSet, preExpression, rptViewCenter);
	}

	/**
	 * change_type must be an integer z-order change. A null or non-numeric value throws error
	 * 250004 carrying the raw string.
	 */
	private Vector getBlName() throws ActionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		String zValue = (String)props.get("change_type");

		JetRptObject display = null;
		display = (JetRptObject)view.nameToObject(compName);
		display.getIndexInChildren();
		int inZValue;
		try {
			inZValue = Integer.parseInt(zValue);
		} catch (Exception e) {
			throw new JRSInvalidParameterException(250004, new String[]{zValue}, e);
		}
		return editService.changeZOrder(am, report, display, inZValue, rptViewCenter);
	}

	/**
	 * Replaces all conditional formats on the named field with the given list, in array order. The
	 * field must be ConditionalFormatable, otherwise error 250004 is thrown with its name.
	 */
	private Vector getBrowseFilter() throws ActionException, JRScheduleException {
		// get the properties
		String componentName = (String)props.get("field_name");
		ConditionalFormatInfo[] cfInfos = (ConditionalFormatInfo[])props.get("condition_format_info");

		JetObject displayField = null;
		JetObject cellField = view.nameToObject(componentName);
		if (cellField instanceof ConditionalFormatable) {
			displayField = cellField;
		} else {
			throw new JRSInvalidParameterException(250004,
				new String[]{componentName}, null);
		}

		Vector infos = new Vector();
		for (int index = 0; index < cfInfos.length; index++) {
			infos.add(cfInfos[index]);
		}

		return editService.replaceConditionalFormatting(am, report, displayField,
				infos, rptViewCenter);
	}

	/**
	 * Converts a table group column back to a detail column. is_studio_env is read with false as
	 * the default.
	 */
	private Vector getBrowseFilters() throws ActionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		String columnName = (String)props.get("column_index");
		String isStudioEnv = (String)props.get("is_studio_env");

		JetRptNewTable table = null;
		JetRptTableColumn column = null;
		table = (JetRptNewTable)view.nameToObject(compName);
		int intIndex = Integer.parseInt(columnName);
		if ((intIndex < 0) || (intIndex > table.getColumNum())) {
			throw new JRSInvalidParameterException();
		}
		column = table.getTableColumn(intIndex);
		// Only a group column can be converted to a detail column.
		if (!(column instanceof JetRptTableGroupColumn)) {
			throw new JRSInvalidParameterException();
		}

		boolean isAtStudioEnv = Tools.parseBoolean(isStudioEnv, false);
		return editService.convertGCToDC(am, report, table, (JetRptTableGroupColumn)column, 
				isAtStudioEnv, rptViewCenter);
	}

	/**
	 * group_name_location is parsed before the table is looked up, so a bad value throws
	 * NumberFormatException rather than the invalid-parameter exception.
	 */
	private Vector getBrowseSortContainer() throws ActionException, JRScheduleException {
		// get the properties
		String componentName = (String)props.get("comp_name");
		String columnNameInFirstScreen = (String)props.get("column_index");
		String groupNameLocation = (String)props.get("group_name_location");
		String isStudioEnv = (String)props.get("is_studio_env");

		int groupNameLocationInt = Integer.parseInt(groupNameLocation);
		JetRptNewTable table = null;
		JetRptTableColumn column = null;
		table = (JetRptNewTable)view.nameToObject(componentName);
		int intIndex = Integer.parseInt(columnNameInFirstScreen);
		if ((intIndex < 0) || (intIndex > table.getColumNum())) {
			throw new JRSInvalidParameterException();
		}
		column = table.getTableColumn(intIndex);
		// Only a detail column can become a group column.
		if (!(column instanceof JetRptTableDetailColumn)) {
			throw new JRSInvalidParameterException();
		}

		boolean isAtStudioEnv = Tools.parseBoolean(isStudioEnv, false);
		return editService.convertDCToGC(am, report, table, (JetRptTableDetailColumn)column,
				groupNameLocationInt, isAtStudioEnv, rptViewCenter);
	}

	private Vector getBuildInFilterCtrlContainer() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		TableInfo tableInfomation = (TableInfo)props.get("table_infomation");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		return editService.formatTableGroup(am, report, table, tableInfomation, rptViewCenter);
	}

	private Vector getBusinessLogic() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		String rowIndex = (String)props.get("row_index");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		JetRptTableRowObject rowObj = table.getTableRowObj(Integer.parseInt(rowIndex));
		// Only a group header row can be turned vertical. It is passed as a one-element array.
		if (!(rowObj instanceof JetRptTableGroupHeader)) {
			throw new JRSInvalidParameterException();
		}
		JetRptTableGroupHeader gh = (JetRptTableGroupHeader)rowObj;

		JetRptTableGroupHeader[] ghArray = new JetRptTableGroupHeader[1];
		ghArray[0] = gh;

		return editService.changeTableGHToVertical(am, report, table,
				ghArray, rptViewCenter);
	}

	private Vector getBusinessView() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		JetRptTableColumn column = table.getTableColumn(Integer.parseInt(columnIndex));
		// Only a group column can be turned horizontal. It is passed as a one-element array.
		if (!(column instanceof JetRptTableGroupColumn)) {
			throw new JRSInvalidParameterException();
		}
		JetRptTableGroupColumn[] gcArray = new JetRptTableGroupColumn[1];
		gcArray[0] = (JetRptTableGroupColumn)column;

		return editService.changeTableGCToHorizontal(am, report, table,
				gcArray, rptViewCenter);
	}

	/**
	 * Builds a DB field from field_name and adds it as an aggregate on the table column at
	 * column_index.
	 */
	private Vector getCSSFileName() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");
		String funcDesc = (String)props.get("field_name");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		int col = Integer.parseInt(columnIndex);
		DataSet dataSet = ReportTools.getDataSet(table);
		JetRptDBField genGC = genValidationContexts(dataSet, "", funcDesc);
		DataElementInfo eleInfo = (DataElementInfo)changeRptStyle(dataSet, funcDesc);
		fontSize(dataSet, eleInfo, genGC);
		// The position is set before the field is handed over, so the aggregate carries it when
		// added.
		genGC.position.set(EnumerationConstant.FLOW_POSITION[2]);
		return editService.aggragateOnTableDC(am, report, table,
				col, genGC, rptViewCenter);
	}

	private Vector getChartComponentLogic() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		TableInfo tableInfomation = (TableInfo)props.get("table_infomation");
		IExpressionInfo preIExpressionInfo = (IExpressionInfo)props.get("pre_expression");
		// Both the pre-expression flag and the title flag default to true when absent.
		boolean isModifyPreExpression = Tools.parseBoolean((String)props.get("modify_pre_expression"), true);
		DisplayFieldInfo sourceFieldInfo = (DisplayFieldInfo)props.get("component_title_information");
		String isModifyTitle = (String)props.get("modify_component_title");
		IncreasingContainerInfo increasingInfo = fieldType();
		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);

		return editService.formatTable(am, report, table, tableInfomation, 
				sourceFieldInfo, Tools.parseBoolean(isModifyTitle, true), preIExpressionInfo, isModifyPreExpression,
				increasingInfo.increaseContainer, rptViewCenter);
	}

	private Vector getChartPlatformProperties() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		CrosstableInfo tableInfomation = (CrosstableInfo)props.get("crosstab_infomation");
		IExpressionInfo preIExpressionInfo = (IExpressionInfo)props.get("pre_expression");
		// Both the pre-expression flag and the title flag default to true when absent.
		boolean isModifyPreExpression = Tools.parseBoolean((String)props.get("modify_pre_expression"), true);
		DisplayFieldInfo sourceFieldInfo = (DisplayFieldInfo)props.get("component_title_information");
		String isModifyTitle = (String)props.get("modify_component_title");

		JetRptCTCrossTab table = (JetRptCTCrossTab)view.nameToObject(componentName);
		return editService.formatCrosstab(am, report, table, tableInfomation,
				sourceFieldInfo, Tools.parseBoolean(isModifyTitle, true), preIExpressionInfo,
				isModifyPreExpression, rptViewCenter);
	}

	/**
	 * Inserts a new OLE object into a containable parent, either at a position or replacing an
	 * existing child. Anything else throws an invalid-parameter exception.
	 */
	private Vector getChildren() throws ActionException, JRScheduleException{
		// get the properties
		String parentName = (String)props.get("comp_name");
		String fileName = (String)props.get("file_name");
		String plugInPage = (String)props.get("plug_in_page");
		Hashtable cmds = (Hashtable)props.get("properties");
		Hashtable cmdVectorLen = (Hashtable)props.get("marks");
		String x = (String)props.get("position_x");
		String y = (String)props.get("position_y");
		String ww = (String)props.get("width");
		String hh = (String)props.get("height");

		JetRptObject parent = (JetRptObject)view.nameToObject(parentName);
		if (!(parent instanceof JetContainable)) {
			throw new JRSInvalidParameterException();
		}
		InsertingInfo insertingInfo = this.expressionType(parent);
		int intX = 0;
		int intY = 0;
		int intWidth = 0;
		int intHeight = 0;
		// All four of position_x, position_y, width and height must parse as integers, and a
		// missing one also fails. Only X and Y are raised to 0 when negative; width and height are
		// passed as given.
		try {
			intX = Integer.parseInt(x);
			intY = Integer.parseInt(y);
			intWidth = Integer.parseInt(ww);
			intHeight = Integer.parseInt(hh);
		} catch (NumberFormatException e) {
			throw new JRSInvalidParameterException(e);
		}
		if (intX < 0) {
			intX = 0;
		}
		if (intY < 0) {
			intY = 0;
		}
		JetRptOLEObject ole_obj = ObjectLogicFactory.getOleObjectLogic().createOLEObject(fileName);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "PlugInPage", plugInPage, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "Height", intHeight, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "Width", intWidth, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "X", intX, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "Y", intY, false);
		// The caller's properties are set after the fixed X, Y, Width, Height and PlugInPage
		// values, in hashtable order. A key with no Boolean in marks is set with false.
		Enumeration keys = cmds.keys();
		while (keys.hasMoreElements()) {
			String theKey = (String)keys.nextElement();
			String theValue = (String)cmds.get(theKey);
			Boolean theBoolean = (Boolean)cmdVectorLen.get(theKey);
			boolean isReport = false;
			if (theBoolean != null) {
				isReport = theBoolean.booleanValue();
			}
			ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, theKey, theValue, isReport);
		}

		Vector panels = new Vector();
		Vector action_objects = new Vector();
		IncreasingContainerInfo containerInfo = fieldType();
		Vector result = null;
		if (!insertingInfo.replace) {
			IntVector action_index = new IntVector();
			IntVector color_extra_params = new IntVector();
			IntVector border_extra_params = new IntVector();
			panels.add(parent);

			// An index of -1 is resolved by parent type. A report body on a section page panel
			// keeps -1, any other report body gets its last child index, and other containers keep
			// -1. For example, a body with 3 children gets 2, and an empty body also ends up at
			// -1.
			if (insertingInfo.index == -1) {
				if (parent instanceof JetRptReportBody) {
					JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage(parent);
					if (page != null && page instanceof JetRptSectionPagePanel) {
						action_index.addElement(-1);
					} else {
						action_index.addElement(((JetRptReportBody)parent).getChildren().size() - 1);
					}
				} else {
					action_index.addElement(-1);
				}
			} else {
				action_index.addElement(insertingInfo.index);
			}

			action_objects.add(ole_obj);
			// Each entry in panels, action_objects and the three index vectors describes one
			// object, so all five must keep the same length.
			color_extra_params.addElement(0);
			border_extra_params.addElement(0);

			result = FLOW_POSITION.insertObjectsInDifferentParents(am,
					report, panels, action_objects,
					action_index, color_extra_params, border_extra_params,
					containerInfo.increaseContainer, rptViewCenter);
					
		} else {
			panels.add(parent);
			action_objects.add(ole_obj);

			Vector color_extra_params = new Vector();
			Vector border_extra_params = new Vector();
			// In replace mode the source and target indexes travel in the two extra-parameter
			// vectors.
			color_extra_params.add(insertingInfo.sourceIndex);
			border_extra_params.add(insertingInfo.targetIndex);
			result = FLOW_POSITION.replaceObjectsInDifferentParents(am,
					report, panels, action_objects,
					color_extra_params, border_extra_params, false, containerInfo.increaseContainer, rptViewCenter);
		}
		
		return result;
	}

	private Vector getClearFCNames() throws ActionException, JRScheduleException{
		String componentName = (String)props.get("comp_name");
		List values = (List)props.get("value");

		JetObject cellDisplay = view.nameToObject(componentName);

		return editService.setCurrentValue(am, report, cellDisplay, values, rptViewCenter);
	}

	/**
	 * The named object must exist. link_target_frame must parse as an integer, and a missing value
	 * also fails.
	 */
	private Vector getColDesc() throws ActionException, JRScheduleException{
		String compName = (String)props.get("comp_name");
		String toReportSet = (String)props.get("to_report_set");
		String toReport = (String)props.get("to_report");
		List subReportLinks = (List)props.get("sub_link_container");
		List parameterLinks = (List)props.get("parameter_link");
		String linkTarget = (String)props.get("target_component");
		String isTransferStyleGroup = (String)props.get("is_transfer_style_group");
		String linkTargetFrame = (String)props.get("link_target_frame");
		String customizedTargetFrame = (String)props.get("customized_target_frame");

		JetObject rptObj = view.nameToObject(compName);
		if (rptObj == null) {
			throw new JRSInvalidParameterException();
		}
		int intLinkTargetFrame = -1;
		try {
			intLinkTargetFrame = Integer.parseInt(linkTargetFrame);
		} catch (NumberFormatException e) {
			throw new JRSInvalidParameterException(e);
		}
		boolean booleanIsTransferStyleGroup = Tools.parseBoolean(isTransferStyleGroup, false);
		Vector desc = new Vector();
		desc.add(rptObj);
		return  editService.editLinkToReportProperties(am, report, desc,
				toReportSet, toReport, getColDescForType(subReportLinks),
				getColDescForType(parameterLinks), linkTarget, booleanIsTransferStyleGroup, intLinkTargetFrame,
				customizedTargetFrame, rptViewCenter);
	}

	/**
	 * Copies the list into a Vector in iteration order. An empty list gives an empty Vector.
	 */
	private Vector getColDescForType(List links) {
		Vector vector = new Vector();
		Iterator linkItr = links.iterator();
		Object obj = null;

		while (linkItr.hasNext()) {
			obj = linkItr.next();
			vector.add(obj);
		}

		return vector;
	}

	/**
	 * Here comp_name holds a HashMap from component name to its filter. Every component is checked
	 * before anything is edited, so one unsupported component throws with its name and no filter
	 * is applied. The objects and filters lists are filled together and stay index-aligned, in
	 * HashMap iteration order.
	 */
	private Vector getColumNum() throws ConditionException, ActionException, JRScheduleException{
		HashMap inputFilters = (HashMap)props.get("comp_name");

		Iterator itr = inputFilters.keySet().iterator();
		String componentName = null;
		JetObject table = null;
		List objects = new ArrayList();
		List filters = new ArrayList();

		while (itr.hasNext()) {
			componentName = (String)itr.next();
			table = view.nameToObject(componentName);

			if (!ReportTools.supportBrowseAction(table)) {
				throw new JRScheduleException(250004, new String[]{componentName}, null);
			}

			objects.add(table);
			filters.add(inputFilters.get(componentName));
		}

		Vector vector = editService.setMultiCompBrowserFilter(am, report, objects, 
				filters, rptViewCenter);
		JRLog.trace(6, "after browse filter, filter: " + rptViewCenter.getBrowseFilters());

		return vector;
	}

	/**
	 * By default the container grows and the columns do not.
	 */
	private class IncreasingContainerInfo {
		boolean increaseContainer = true;
		boolean increaseColumns = false;
	}

	/**
	 * When replace is false, index is the insert position and -1 triggers the parent-based choice.
	 * When it is true, sourceIndex and targetIndex are used.
	 */
	private class InsertingInfo {
		boolean replace = false;
		int index;
		int sourceIndex;
		int targetIndex;
	}
	
}
