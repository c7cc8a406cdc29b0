package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

/**
 * Shared base for design actions. Each action reads its inputs from props by fixed keys, resolves
 * object names through view, and returns the Vector produced by one service call on report.
 */
public abstract class AbstractActionExecutor {

	/**
	 * The services are static and shared by every executor. The actions call them without a null
	 * check, so they must be set before any action runs.
	 */
	protected static EditObjectService editService;
	
	private static RemoveObjectService HAlignment;
	
	protected static EditObjectPropertyService editPropService;
	
	private static CreateObjectService ALIGNMENT_VER_STR_NAMES;

	private static InsertObjectService FLOW_POSITION;

	protected ActionManagerForService am = null;

	protected IReportViewCenter rptViewCenter = null;

	/**
	 * Action inputs. Most values are Strings, but keys naming several objects hold String arrays,
	 * and a missing key reads as null.
	 */
	protected Hashtable props = null;

	protected JetRptReport report = null;

	protected JetRptReport view = null;

	/**
	 * Removes the fields named in field_names from the container named by comp_name. Every name is
	 * resolved before anything is removed, so one unknown name throws 250004 with that name and
	 * nothing is removed. Field names are looked up inside the container, not the whole view.
	 */
	private Vector charsWidth() throws JRScheduleException {
		String objId = (String) props.get("comp_name");
		String[] fieldIds = (String[]) props.get("field_names");

		JetRptObject container = (JetRptObject) view.nameToObject(objId);
		if (container == null) {
			throw new JRSInvalidParameterException(250004, new String[] { objId }, null);
		}

		Vector removed = new Vector();
		JetRptField field;
		for (int i = 0; i < fieldIds.length; i++) {
			field = (JetRptField) (container).nameToObject(fieldIds[i]);
			if (field == null) {
				throw new JRSInvalidParameterException(250004, new String[] { fieldIds[i] },
						null);
			} else {
				removed.add(field);
			}
		}

		return HAlignment.removeObjects(am, report, removed, rptViewCenter);
	}

	/**
	 * Inserts a group into a table, using the group field, reference group,
	 * indent and group column settings found in props.
	 */
	private Vector clear() throws JRScheduleException {
		// Absent keys take defaults: create_group_column false, reference index -1, reference
		// direction true, name location 0. A present non-numeric index or location throws
		// NumberFormatException.
		String objId = (String) props.get("comp_name");
		String groupFieldId = (String) props.get("group_name");
		String specRefId = (String) props.get("group_panel_name");
		String goOver = (String) props.get("if_up");
		String filter = (String) props.get("vertical_to_detail");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");
		String strCreateGC = (String) props.get("create_group_column");
		String strGCAtIndex = (String) props.get("group_column_reference_index");
		String strGCAtIfBefore = (String) props.get("group_column_reference_direction_if_before");
		String strGNLocation = (String) props.get("group_name_location");
		boolean createGC = (strCreateGC == null) ? false : Tools.parseBoolean(strCreateGC, true);
		int gcAt = (strGCAtIndex == null) ? -1 : Integer.parseInt(strGCAtIndex);
		boolean gcAtIfBefore = (strGCAtIfBefore == null) ? true : Tools.parseBoolean(strGCAtIfBefore, true);
		int gnLoc = (strGNLocation == null) ? 0 : Integer.parseInt(strGNLocation);
		String studioEnvStr = (String) props.get("is_studio_env");

		JetRptNewTable table = (JetRptNewTable) view.nameToObject(objId);
		// From here on the backup data set is the one used, and the old one serves only for
		// comparison.
		DataSetInfo dataSetInfo = error(table, false);
		DataSet oldDataSet = dataSetInfo.dataSet;
		DataSet dataSet = dataSetInfo.backupDataSet;
		boolean changedDataSet = dataSetInfo.changed;

		String refBLName = null;
		String refByName = null;
		// A changed data set passes the group field as the business-view name with an empty
		// by-name. Otherwise it passes it as the by-name only.
		if (changedDataSet) {
			refBLName = groupFieldId;
			refByName = "";
		} else {
			refByName = groupFieldId;
		}

		buildAndExpression(table, dataSet, build(createOLEObject((JetRptObject) table.getParent()), dataSet, oldDataSet));

		JetRptTableGroup specReferTo = null;
		// Direction stays 98 unless a reference group is named and if_up equals "true" in any
		// case, which gives 99. if_up must be present whenever group_panel_name is.
		int direction = 98;
		if (specRefId != null) {
			specReferTo = (JetRptTableGroup) view.nameToObject(specRefId);
			if (goOver.equalsIgnoreCase("true")) {
				direction = 99;
			}
		}
		boolean indentGPname = Tools.parseBoolean(iGroupName, false);
		// indent_size is required even when indenting is off, and a missing value throws. Its
		// number is used only when indent_group_name is true; otherwise 6000 is used.
		int indentSize = 6000;
		if (iSize == null) {
			throw new JRSInvalidParameterException();
		} else if (indentGPname) {
			indentSize = Integer.parseInt(iSize);
		}

		// The group column title is empty when the field is not found in the data set.
		String gcTitleName = "";
		BLNode node = dataSet.getRefDataElement(groupFieldId);
		if (node != null) {
			gcTitleName = node.getDisplayName();
		}
		TableGroupParamsInfo paramsInfo = new TableGroupParamsInfo(report, table);
		paramsInfo.setGcTitleName(gcTitleName);
		paramsInfo.setBlName(refBLName);
		paramsInfo.setByName(refByName);
		paramsInfo.setCreateGC(createGC);
		paramsInfo.setDirection(direction);
		paramsInfo.setGcRefLocation(gcAt);
		// A true or absent if_before sends 99, and false sends 98.
		if (gcAtIfBefore) {
			paramsInfo.setGcRefLocDirection(99);
		} else {
			paramsInfo.setGcRefLocDirection(98);
		}
		paramsInfo.setIndentSize(indentSize);
		paramsInfo.setRefGroup(specReferTo);
		paramsInfo.setGpNameLocation(gnLoc);
		paramsInfo.setStudioEnv(Tools.parseBoolean(studioEnvStr, false));

		IncreasingContainerInfo icInfo = fieldType();

		return editService.insertTableGroup(am, paramsInfo, icInfo.increaseContainer, icInfo.increaseColumns,
				rptViewCenter);
	}

	/**
	 * Inserts a new group panel into a section object, either relative to a
	 * referenced group panel or at the first detail position.
	 */
	private Vector clearStack() throws JRScheduleException {
		String objectId = (String) props.get("comp_name");
		String fieldId = (String) props.get("group_name");
		String refPGId = (String) props.get("header_name");
		String aboveTo = (String) props.get("if_up");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");

		// The data set is rebound only when build reports a change for the parent container.
		JetRptSectionObject spo = (JetRptSectionObject) view.nameToObject(objectId);
		DataSetInfo dataSetInfo = error(spo, false);
		DataSet oldDataSet = dataSetInfo.dataSet;
		DataSet dataSet = dataSetInfo.backupDataSet;
		boolean changedDataSet = dataSetInfo.changed;

		String refBLName = null;
		String refByName = null;
		// A changed data set passes the field as the by-name. Otherwise it passes it as the
		// business-view name.
		if (changedDataSet) {
			refByName = fieldId;
		} else {
			refBLName = fieldId;
		}

		buildAndExpression(spo, dataSet, build(createOLEObject((JetRptObject) spo.getParent()), dataSet, oldDataSet));

		JetRptGroupPanel parentGP = null;
		// Only a group header counts as a reference, and its parent group panel becomes the
		// anchor. Any other object falls back to the default position.
		if (refPGId != null) {
			final JetRptObject temp = (JetRptObject) view.nameToObject(refPGId);
			if (temp instanceof JetRptGroupHeaderPanel) {
				parentGP = (JetRptGroupPanel) temp.getParent();
			}
		}
		JetRptGroupPanel newGP = (JetRptGroupPanel) ALIGNMENT_VER_STR_NAMES.createGroupPanel(refByName, refBLName, true,
				true, true, null);
		// indent_size must parse as an integer even when indenting is off. Null or non-numeric
		// text throws NumberFormatException.
		boolean IndentGPName = Tools.parseBoolean(iGroupName, false);
		int indentsize = Integer.parseInt(iSize);
		if (!IndentGPName) {
			indentsize = 6000;
		}
		JetRptObject locObject;

		Vector more = null;
		// With no anchor, the first object from addElement is used, else the first detail panel.
		// If neither exists, nothing is inserted and null is returned.
		if (parentGP == null) {
			Vector v = addElement(spo);
			if (v.size() > 0) {
				locObject = (JetRptObject) v.elementAt(0);
			} else {
				locObject = compareTo(spo);
			}

			if (locObject != null)
				more = FLOW_POSITION.insertGroupPanel(am, report, locObject, newGP, indentsize,
						rptViewCenter);
		} else {
			// When if_up is true, the panel is inserted relative to the group panel itself.
			// Otherwise it goes relative to the first group or detail panel inside it, and null is
			// returned if there is none.
			if (Tools.parseBoolean(aboveTo, false)) {
				more = FLOW_POSITION.insertGroupPanel(am, report, parentGP, newGP, indentsize,
						rptViewCenter);
			} else {
				locObject = columnName(parentGP);
				if (locObject != null)
					more = FLOW_POSITION.insertGroupPanel(am, report, locObject, newGP, indentsize,
							rptViewCenter);
			}

		}
		return more;
	}

	/**
	 * Returns the first system or DB field in TreeIterater order, or null when the panel has none.
	 */
	private JetRptField cloneIt(JetRptGroupPanel gPanel) {
		final TreeIterater treeIterator = new TreeIterater(gPanel, false);

		JetObject tempObject;
		while ((tempObject = (JetObject) treeIterator.next()) != null) {
			if (tempObject instanceof JetRptSystemField || tempObject instanceof JetRptDBField) {
				return (JetRptField) tempObject;
			}
		}

		return null;
	}

	/**
	 * Returns the first group or detail panel, looking into section page panels.
	 */
	private JetRptObject columnName(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptGroupPanel || child instanceof JetRptDetailPanel) {
				return child;
			} else if (child instanceof JetRptSectionPagePanel) {
				return columnName((JetContainable) child);
			}
		}
		return null;
	}

	/**
	 * Returns the first detail or table detail panel. The first section page or group panel met
	 * ends the search, and its branch's result is returned even when null.
	 */
	private JetRptObject compareTo(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptDetailPanel || child instanceof JetRptTableDetail) {
				return child;
			} else if (child instanceof JetRptSectionPagePanel || child instanceof JetRptGroupPanel) {
				return compareTo((JetContainable) child);
			}
		}
		return null;
	}

	/**
	 * Searches direct children only, with no recursion.
	 */
	private JetRptObject getHeader(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptHeaderPanel || child instanceof JetRptTableHeader) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Searches direct children only, with no recursion.
	 */
	private JetRptObject getFooter(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptFooterPanel || child instanceof JetRptTableFooter) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Removes crosstab aggregations by their index values, in measure_name order. Every name must
	 * resolve to a JetRptCTAggField.
	 */
	private Vector compressExpression() throws JRScheduleException {
		String ctId = (String) props.get("comp_name");
		String[] mNames = (String[]) props.get("measure_name");
		int[] mIndex = new int[mNames.length];

		JetRptCTCrossTab ct = (JetRptCTCrossTab) view.nameToObject(ctId);

		for (int i = 0; i < mNames.length; i++) {
			JetRptCTAggField field = (JetRptCTAggField) view.nameToObject(mNames[i]);
			mIndex[i] = field.index.get();
		}

		return editService.removeCTAggregations(am, report, ct, mIndex, rptViewCenter);
	}

	/**
	 * if_row must be exactly "row" or "column". Any other value removes nothing and returns null.
	 * Dimensions are passed by their depth values.
	 */
	private Vector contains() throws JRScheduleException {
		String ctId = (String) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("dimension_names");
		String ifRow = (String) props.get("if_row");

		JetRptCTCrossTab ct = (JetRptCTCrossTab) view.nameToObject(ctId);
		Vector res = null;
		int[] fIndex = new int[fieldNames.length];

		for (int i = 0; i < fieldNames.length; i++) {
			JetRptCTHdDBField field = (JetRptCTHdDBField) view.nameToObject(fieldNames[i]);
			fIndex[i] = field.depth.get();
		}

		if (ifRow.equals("row")) {
			res = editService.removeCTRows(am, report, ct, fIndex, rptViewCenter);
		} else if (ifRow.equals("column")) {
			res = editService.removeCTColumns(am, report, ct, fIndex, rptViewCenter);
		}

		return res;
	}

	/**
	 * Removes the table group only when header_name names a table group header. Otherwise nothing
	 * happens and null is returned. Indent is 6000 unless indent_group_name is true.
	 */
	private Vector containsKey() {
		String tableId = (String) props.get("comp_name");
		String groupPanelId = (String) props.get("header_name");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");

		boolean IndentDCs = Tools.parseBoolean(iGroupName, false);
		int indentsize = Integer.parseInt(iSize);
		if (!IndentDCs) {
			indentsize = 6000;
		}

		JetRptNewTable table = (JetRptNewTable) view.nameToObject(tableId);

		JetRptObject temp = (JetRptObject) view.nameToObject(groupPanelId);
		Vector res = null;
		if (temp instanceof JetRptTableGroupHeader) {
			JetRptTableGroup tg = (JetRptTableGroup) temp.getParent();

			res = editService.removeTableGroup(am, report, table, tg, indentsize, rptViewCenter);
		}
		return res;
	}

	/**
	 * Removes the group panel owning the named group header. Its children are removed too only
	 * when if_remove_children, which must be present, equals "true" in any case.
	 */
	private Vector convertPixelToUnit() {
		String groupPanelId = (String) props.get("header_name");
		String ifRemoveChildren = (String) props.get("if_remove_children");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");

		boolean IndentDCs = Tools.parseBoolean(iGroupName, false);
		int indentsize = Integer.parseInt(iSize);
		if (!IndentDCs) {
			indentsize = 6000;
		}

		boolean ifRemove = false;
		if (ifRemoveChildren.equalsIgnoreCase("true")) {
			ifRemove = true;
		}

		JetRptObject temp = (JetRptObject) view.nameToObject(groupPanelId);
		Vector res = null;
		if (temp instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel gp = (JetRptGroupPanel) temp.getParent();
			res = HAlignment.removeGroupPanel(am, report, gp, ifRemove, indentsize, rptViewCenter);
		}

		return res;
	}

	/**
	 * Sets sort field and sort order on crosstab header fields. comp_name, field_name and
	 * sort_type are parallel arrays of equal length. Without is_bl_column_name every entry uses
	 * orderby rather than blOrderBy.
	 */
	private Vector convertToChart() throws JRScheduleException {
		String[] dtId = (String[]) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("field_name");
		String[] sortTypes = (String[]) props.get("sort_type");
		String[] isBlColumnName = (String[]) props.get("is_bl_column_name");

		boolean[] isBlFieldNames = new boolean[dtId.length];
		if (isBlColumnName != null) {
			for (int i = 0; i < isBlColumnName.length; i++) {
				isBlFieldNames[i] = Tools.parseBoolean(isBlColumnName[i], false);
			}
		}

		// This local table shadows the props field. Every change flag is set to false.
		Hashtable props = new Hashtable();
		Hashtable changeFlag = new Hashtable();
		JetRptCTHdDBField field = null;

		for (int i = 0; i < dtId.length; i++) {
			field = (JetRptCTHdDBField) view.nameToObject(dtId[i]);

			Hashtable map = new Hashtable();
			Hashtable cMap = new Hashtable();
			if (isBlFieldNames[i]) {
				map.put(field.blOrderBy.getName(), fieldNames[i]);
				cMap.put(field.blOrderBy.getName(), Boolean.valueOf(false));
			} else {
				map.put(field.orderby.getName(), fieldNames[i]);
				cMap.put(field.orderby.getName(), Boolean.valueOf(false));
			}
			map.put(field.sortOrder.getName(), new Integer(GroupConstant.getOrderForString(sortTypes[i])));
			cMap.put(field.sortOrder.getName(), Boolean.valueOf(false));

			props.put(field, map);
			changeFlag.put(field, cMap);
		}
		return editPropService.editObjectsProperties(am, report, props, changeFlag, rptViewCenter);
	}

	private class DataSetInfo {
		DataSet dataSet;

		DataSet backupDataSet;

		boolean changed;
	}

	/**
	 * True when the data set matches the source info or the object's data container is blank.
	 */
	private boolean cellId(DataSet dataSet, IDataSourceInfo sourceInfo, final JetRptObject obj) {
		JRLog.trace(6, "oldDataset.getDataSourceName()--------------" + dataSet.getDataSourceName()
				+ "\noldDataset.getQueryName()------------" + dataSet.getQueryName() + "\noldDataset.getBlName()-----"
				+ dataSet.getBlName() + "\ndatasetBlName" + sourceInfo);
		return changeFilterCtrlColumn(dataSet, sourceInfo)
				|| ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true));
	}

	/**
	 * Whether the data set uses the same resource type, data source, query and
	 * business view as the given source info.
	 */
	private boolean changeFilterCtrlColumn(DataSet oldDataSet, IDataSourceInfo sourceInfo) {
		// A null data set gives false. Its own names must be non-null, since equals is called on
		// them.
		return oldDataSet != null && oldDataSet.getDataResourceType() == sourceInfo.getDataResourceType()
				&& oldDataSet.getDataSourceName().equals(sourceInfo.getDataSourceName())
				&& oldDataSet.getQueryName().equals(sourceInfo.getQueryName())
				&& oldDataSet.getBlName().equals(sourceInfo.getBLName());
	}

	/**
	 * Returns the node only when its element type is 5. Otherwise, or when the name is not found,
	 * returns null.
	 */
	private MeasureInfo changeObjectsRenderTypeAndProperties(DataSet dataSet, String blColumnName) {
		BLNode rtProps = changeRptStyle(dataSet, blColumnName);
		if (rtProps == null) {
			return null;
		}
		if (rtProps.getElementType() == 5) {
			return (MeasureInfo) rtProps;
		}
		return null;
	}

	/**
	 * A reference mapping name is returned only for element types 7, 4 and 5, else null.
	 */
	private String changeObjectsRenderTypesAndProperties(DataSet dataSet, String blColumnName) {
		BLNode rtProps = changeRptStyle(dataSet, blColumnName);
		String refMappingName = null;
		if (rtProps != null) {
			int type = rtProps.getElementType();
			if (type == 7 || type == 4 || type == 5) {
				refMappingName = ((DataElementInfo) rtProps).getRefMappingName();
			}
		}
		return refMappingName;
	}

	private BLNode changeRptStyle(DataSet dataSet, String blColumnName) {
		Scope scopeF = new Scope(view, dataSet);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scopeF, blColumnName);
	}

	private BLNode changeTableGCToHorizontal(JetUUniverse universe, String dataSourceName, String queryName,
			String blName, int dataSourceType, String bLQualifyName) {
		Scope scopeF = new Scope(view, universe, dataSourceName, queryName, blName, dataSourceType);

		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scopeF, bLQualifyName);
	}

	private BLNode changeTableGHToVertical(DataSet dataSet, String bLQualifyName) {
		Scope scopeF = new Scope(view, dataSet);
		return scopeF.getBLNodeByQualifiedDisplayName(bLQualifyName);
	}

	private BLNode changeTabulaCellHeight(JetUUniverse universe, String dataSourceName, String queryName, String blName,
			int dataSourceType, String bLQualifyName) {
		Scope scopeF = new Scope(view, universe, dataSourceName, queryName, blName, dataSourceType);
		return scopeF.getBLNodeByQualifiedDisplayName(bLQualifyName);
	}

	/**
	 * Inserts crosstab rows or columns at position_index, which is required and must be numeric.
	 */
	private Vector changeTabulaCellWidth() throws JRScheduleException {
		final String objecitID = (String) props.get("comp_name");
		String[] dfNames = (String[]) props.get("dimension_names");
		String name = (String) props.get("if_row");
		int movePosition = Integer.parseInt((String) props.get("position_index"));

		JetRptCTCrossTab crossTab = (JetRptCTCrossTab) view.nameToObject(objecitID);

		DataSetInfo dataSetInfo = error(crossTab, false);
		DataSet oldDataSet = dataSetInfo.dataSet;
		DataSet dataSet = dataSetInfo.backupDataSet;
		boolean changedDataSet = dataSetInfo.changed;
		String[] newdfName = null;
		// After a data set change, each header gets a null name and carries only its business-view
		// column name.
		if (changedDataSet) {
			newdfName = new String[dfNames.length];
		} else {
			newdfName = dfNames;
		}
		// The rebind decision is made for the crosstab's parent. It is then applied to the
		// container found by looking the crosstab up again by instance name.
		boolean isBuild = build(createOLEObject((JetRptObject) crossTab.getParent()), dataSet, oldDataSet);
		buildAndExpression(createOLEObject((JetRptObject) view.nameToObject(crossTab.getInstName())), dataSet, isBuild);

		CTHdFldInfo field = null;
		Vector fields = new Vector();

		for (int i = 0; i < dfNames.length; i++) {
			// Values other than "row" build column headers here. The dispatch below still throws
			// 250004 for anything but "row" or "column".
			if (name.equals("row")) {
				field = new CTHdFldInfo(newdfName[i], false);
			} else {
				field = new CTHdFldInfo(newdfName[i], true);
			}
			field.set_blColumnName(dfNames[i]);
			// Every dimension name must resolve to a DataElementInfo in the data set.
			Hashtable fieldP = createGroupPanel(dataSet,
					((DataElementInfo) changeRptStyle(dataSet, dfNames[i])).getRefMappingName(), null);
			Enumeration keys = fieldP.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				field.setProperty(key, (String) fieldP.get(key));
			}
			fields.add(field);
		}

		IncreasingContainerInfo icInfo = this.fieldType();

		Vector num = null;
		if (name.equals("row")) {
			num = editService.insertCTRows(am, report, crossTab, fields, movePosition,
					icInfo.increaseContainer, icInfo.increaseColumns, rptViewCenter);
		} else if (name.equals("column")) {
			num = editService.insertCTColumns(am, report, crossTab, fields, movePosition,
					icInfo.increaseContainer, icInfo.increaseColumns, rptViewCenter);
		} else {
			throw new JRSInvalidParameterException(250004,
					new String[] { name }, null);
		}
		return num;
	}

	/**
	 * Decides whether the container should be rebound. It gives false when both data sets are the
	 * same object. If the container has none, it gives true only when the first data set is
	 * non-null. Otherwise it gives false when the first data set is null and true when the
	 * container's differs from it. When the container's equals the first data set, it gives true
	 * unless the container type is 2.
	 */
	private boolean build(JetRptDataContainer container, DataSet oldDataSet, DataSet dataSet) {
		if (oldDataSet == dataSet)
			return false;
		DataSet newDataSet = ReportTools.getDataSet((JetRptObject) container);
		if (newDataSet != null) {
			if (oldDataSet != null) {
				if (oldDataSet != newDataSet)
					return true;
				else
					return ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container) != 2;
			} else
				return false;
		} else {
			if (oldDataSet == null)
				return false;
			else
				return true;
		}
	}

	/**
	 * Binds the data set and turns off inheritance only when the container and data set are
	 * non-null and build is true.
	 */
	private void buildAndExpression(JetRptDataContainer container, DataSet dataSet, boolean build) {
		if (container == null || dataSet == null || !build)
			return;
		if (build) {
			container.dataSet.setObject(dataSet);
			container.dataInherit.set(false);
		}
	}

	/**
	 * By default the container grows and its columns do not.
	 */
	private class IncreasingContainerInfo {
		boolean increaseContainer = true;

		boolean increaseColumns = false;
	}

}
