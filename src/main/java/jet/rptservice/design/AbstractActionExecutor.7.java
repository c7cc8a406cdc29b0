package jet.rptservice.design;

import guitools.toolkit.Unit;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.dataengine.api.expression.ConditionException;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.FontSets;
import jet.util.IntVector;
import jet.util.JStringToolKit;
import jet.util.TextBreaker;

/**
 * Runs report actions described by the props table against the view and report. The edit and
 * insert services are static and shared by all instances.
 */
public abstract class AbstractActionExecutor {

	protected ActionManagerForService am = null;

	protected IReportViewCenter rptViewCenter = null;

	protected JetRptReport report = null;
	protected JetRptReport view = null;

	protected int actionEnv = 0;

	protected Hashtable props = null;

	protected static EditObjectService editService = null;

	private static InsertObjectService insertService;



	private Vector drillToOther() throws ConditionException, JRScheduleException {

		Vector vecUndoRedo = null;


		String comp_name = (String) props.get("comp_name");
		String drill_source = (String) props.get("drill_source");
		String drill_destination = (String) props.get("drill_destination");

		JetRptObject table = (JetRptObject) view.nameToObject(comp_name);
		JetRptObject source = (JetRptObject) view.nameToObject(drill_source);

		// Only group panels and crosstab header fields can be drilled; anything else yields null
		// with nothing changed.
		if (!(source instanceof JetRptGroupPanel) && !(source instanceof JetRptCTHdDBField))
			return null;

		String category = null;
		String nametmp = drill_destination;
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(source);

		Object refparm = null;


		boolean isGroupPanel = source instanceof JetRptGroupPanel;

		if (isGroupPanel) {
			vecUndoRedo = editService.drillGroupToOther(am, report, source, category, nametmp, rptViewCenter);


		} else {
			JetRptCTHdDBField crossTabField = (JetRptCTHdDBField) source;

			// Crosstab drills pass parameters built from the destination's mapping name, together
			// with the header's axis and depth.
			Hashtable oldobject = createDrillParameters(dataSet,
					((DataElementInfo) findBLNode(dataSet, nametmp)).getRefMappingName(), null);
			vecUndoRedo = editService.drillCTColumnToOther(am, report, table, crossTabField.isXheader.get(),
					crossTabField.depth.get(), "", category, nametmp, oldobject, null, rptViewCenter);


		}
		return vecUndoRedo;
	}

	private class DataSourceInfo implements IDataSourceInfo {

		private int dataResourceType;

		private String dataSourceName;
		private String queryName;
		private String blName;

		private void setDataResourceType(int type) {
			dataResourceType = type;
		}

		private void setDataSourceName(String name) {
			dataSourceName = name;
		}

		private void setQueryName(String name) {
			queryName = name;
		}

		private void setBLName(String name) {
			blName = name;
		}


		@Override
		public String getDataSourceName() {
			return dataSourceName;
		}

		@Override
		public String getQueryName() {
			return queryName;
		}

		@Override
		public String getBLName() {
			return blName;
		}

		@Override
		public int getDataResourceType() {
			return dataResourceType;
		}

	}

	private IDataSourceInfo findDataSourceInfo(String viewName) {
		DataSourceInfo dsi = new DataSourceInfo();

		JetUUniverse universe = getUniverse();
		// Only business types 1 and 2 are carried over; any other value is reported as 0.
		int businessType = 0;
		if (getBusinessType() == 1)
			businessType = 1;
		if (getBusinessType() == 2)
			businessType = 2;
		dsi.setDataResourceType(businessType);
		String[] strarrString = JStringToolKit.splitString(viewName, ".");
		// A name with fewer than three parts cannot name a data source, query and business object,
		// so no info is produced.
		if (strarrString.length < 3) {
			return null;
		} else {
			if (strarrString.length == 3) {
				dsi.setDataSourceName(strarrString[0]);
				dsi.setQueryName(strarrString[1]);
				dsi.setBLName(strarrString[2]);
				return dsi;
			} else {
				// 名称不是"数据源.查询.业务逻辑"三段时, 逐个查找匹配的业务逻辑
				Vector vDatabaseNames = universe.getAllDatabaseNames();
				JetUQueriable q = null;
				boolean find = false;
				// Names with more than three dot-separated parts cannot be split directly, so
				// every data source and query is tried and the joined "source.query.name" is
				// compared whole. If nothing matches, the returned info has its type set but null
				// names.
				for (int nVectorI = 0; nVectorI < vDatabaseNames.size(); nVectorI++) {
					String dataSourceName = (String) vDatabaseNames.elementAt(nVectorI);
					Vector vQueriables = universe.getQueriables(dataSourceName);
					for (int j = 0; j < vQueriables.size(); j++) {
						q = (JetUQueriable) vQueriables.elementAt(j);
						String qN = ObjectLogicFactory.getDataSetLogic().getQueryName(q);

						JBusinessLogic jbl = null;
						if (getBusinessType() == 1) {
							jbl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(q);
						} else if (getBusinessType() == 2) {
							jbl = ObjectLogicFactory.getDataSetLogic().getBusinessView(universe, dataSourceName, qN);
						}
						if (jbl != null) {
							String bl = dataSourceName + "." + qN + "." + jbl.getName();
							if (bl.equals(viewName)) {
								dsi.setDataSourceName(dataSourceName);
								dsi.setQueryName(qN);
								dsi.setBLName(jbl.getName());
								find = true;
								break;
							}
						}
					}
					// The inner break only leaves the query loop; this flag stops the data-source
					// loop as well.
					if (find) {
						break;
					}
				}

				return dsi;
			}
		}

	}

	private class DataSetInfo {
		DataSet dataSet;
		DataSet backupDataSet;
		boolean changed;
	}

	private DataSetInfo prepareDataSetInfo(JetRptObject target, boolean bIsPicture) throws JRScheduleException {

		// A caller-supplied info wins. Otherwise it is derived from "dhtml_view", falling back to
		// "bl_name". When none is found, the target's data set is used unchanged as both set and
		// backup.
		IDataSourceInfo dsi = (IDataSourceInfo) props.get("datasource_info");
		if (dsi == null) {


			String dhtmlViewName = (String) props.get("dhtml_view");
			if (dhtmlViewName == null)
			{
				dhtmlViewName = (String) props.get("bl_name");
			}
			dsi = findDataSourceInfo(dhtmlViewName);
		}


		DataSet dataSet = ReportTools.getDataSet(target);
		DataSet backupDataSet = dataSet;
		DataSetInfo info = new DataSetInfo();
		if (dsi != null) {

			// Pictures skip the compatibility check; for fields an incompatible source aborts the
			// insert.
			if (!bIsPicture) {
				boolean needChange = isDataSourceCompatible(dataSet, dsi, target);
				if (!needChange) {
					throw new JRSCanNotInsertDataException();
				}
			}

			IExpressionInfo pre_exp = (IExpressionInfo) props.get("pre_expression");
			// Defaults to true when the key is absent, so the data set is prepared unless told
			// otherwise.
			boolean modify_pre_expression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);
			if (modify_pre_expression) {
				backupDataSet = prepareDataSet(dataSet, dsi, pre_exp, actionEnv);
			}
		}

		info.dataSet = dataSet;
		info.backupDataSet = backupDataSet;
		// The set counts as changed when the prepared set has a nonzero resource type; a null set
		// is never changed.
		info.changed = backupDataSet == null ? false : backupDataSet.getDataResourceType() != 0;
		return info;
	}

	private class InsertingInfo {
		boolean replace = false;
		int index;
		int sourceIndex;
		int targetIndex;
	}

	private InsertingInfo insertPosition(JetRptObject target) {


		String str_index = (String) props.get("index");
		String str_offset = (String) props.get("offset");
		String str_fixline = (String) props.get("insert_as_new_line_type");

		boolean crossTabReplace = false;
		// Without "index" the row is 1 for a report body on a non-section page and 0 otherwise. A
		// non-numeric value throws NumberFormatException.
		int index = str_index == null ? pageInsertFlag(target) : Integer.parseInt(str_index);
		int offset = str_offset == null ? 0 : Integer.parseInt(str_offset);
		int fixlinetype = str_fixline == null ? 0 : Integer.parseInt(str_fixline);

		// Replace mode is requested by giving "offset". An explicit "index" overrides it and
		// forces insertion, and targets outside isCrosstabContainer never replace.
		if (str_offset != null)
			crossTabReplace = true;
		if (str_index != null)
			crossTabReplace = false;


		if (!isCrosstabContainer(target))
			crossTabReplace = false;


		InsertingInfo info = new InsertingInfo();

		info.replace = crossTabReplace;
		info.index = index;
		// In replace mode sourceIndex carries the offset and targetIndex the new-line type;
		// callers pass them as the row and offset vectors.
		info.sourceIndex = offset;
		info.targetIndex = fixlinetype;

		return info;
	}

	private class IncreasingContainerInfo {
		boolean increaseContainer = true;
		boolean increaseColumns = false;
	}

	private IncreasingContainerInfo increasingContainer() {

		IncreasingContainerInfo info = new IncreasingContainerInfo();

		//增大容器
		boolean increaseContainer = true;
		// When the key is absent the container grows. A String or Boolean value overrides this,
		// and any other type leaves growing on.
		Object oExpand = props.get("is_increase_container");
		if (oExpand == null) {
			increaseContainer = true;
		} else if (oExpand instanceof String) {
			increaseContainer = Tools.parseBoolean((String) oExpand, true);

		} else if (oExpand instanceof Boolean) {
			increaseContainer = ((Boolean) oExpand).booleanValue();
		}
		info.increaseContainer = increaseContainer;


		boolean increaseColumns = false;
		// Column adjustment stays off unless "auto_set_page" turns it on.
		oExpand = props.get("auto_set_page");
		if (oExpand instanceof String) {
			increaseColumns = Tools.parseBoolean((String) oExpand, false);
		} else if (oExpand instanceof Boolean) {
			increaseColumns = ((Boolean) oExpand).booleanValue();
		}
		info.increaseColumns = increaseColumns;
		return info;

	}

	/**
	 * 插入快速Field
	 */
	private Vector insertTitledField() throws ActionException, JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		String str_title_obj = (String) props.get("comp_title");
		String[] field_names = (String[]) props.get("field_names");
		String str_pagex = (String) props.get("position_x");
		String str_pagey = (String) props.get("position_y");
		Hashtable newstyle = (Hashtable) props.get("properties");

		//得到插入的父对象
		JetRptObject target = (JetRptObject) view.nameToObject(comp_name);


		// 设置dataSet
		DataSetInfo dataSetInfo = prepareDataSetInfo(target, false);
		DataSet dataSet = dataSetInfo.dataSet;
		DataSet backupDataSet = dataSetInfo.backupDataSet;
		boolean changed = dataSetInfo.changed;


		InsertingInfo insertingInfo = insertPosition(target);

		//查找对象
		JetRptObject title_obj = null;
		if (str_title_obj != null)
			title_obj = (JetRptObject) view.nameToObject(str_title_obj);

		String[] displayColsName = new String[field_names.length];
		String[] displayColsText = new String[field_names.length];
		// For a changed data set each field is bound by its text with an empty name. Otherwise the
		// names are the field names and the texts stay null.
		if (changed) {
			for (int i = 0; i < field_names.length; i++) {
				displayColsName[i] = "";
				displayColsText[i] = field_names[i];
			}
		} else {
			displayColsName = field_names;
		}


		//位置信息
		int X = Integer.parseInt(str_pagex);
		int Y = Integer.parseInt(str_pagey);
		boolean horizontal = true;
		if (target instanceof JetRptTableCell) {
			horizontal = !findNewTable(target).horizontal.get();
		} else {


			JetRptSectionObject so = findSectionObject(target);
			if (so != null)
				horizontal = !so.horizontal.get();
		}
		Vector ptmp = target.getChildren();
		// Negative positions are clamped to 0 before conversion to units.
		if (X < 0)
			X = 0;
		if (Y < 0)
			Y = 0;
		int minx = Unit.convertPixelToUnit(X);
		int maxwidth = 0;
		int miny = Unit.convertPixelToUnit(Y);
		int maxheight = 0;
		int pX = 0;
		int pY = 0;
		for (int i = 0; i < ptmp.size(); i++) {
			JetRptObject obj = (JetRptObject) ptmp.elementAt(i);
			if (obj instanceof JRObjectTemplate) {
				pX = ((JRObjectTemplate) obj).x.getUnit();
				pY = ((JRObjectTemplate) obj).y.getUnit();

				// When the section does not lay out horizontally, the field goes just past the
				// child that starts furthest right and furthest down. For example, a child at
				// x=1000 with width 2000 moves minx to 3000. Otherwise the given position is kept.
				if (!horizontal) {
					//增大X 找最右不重叠矩形
					if (pX >= maxwidth) {
						maxwidth = pX;
						minx = maxwidth + ((JRObjectTemplate) obj).width.getUnit();

					}
				}
				if (!horizontal) {
					//增大y 找最下不重叠矩形
					if (pY >= maxheight) {
						maxheight = pY;
						miny = maxheight + ((JRObjectTemplate) obj).height.getUnit();
					}
				}
			}
		}


		SimpleComponentLogic logic = ObjectLogicFactory.getSimpleComponentLogic();
		int texttitleX = minx;
		int texttitleY = miny;


		Vector vpanel = new Vector();
		Vector vComponents = new Vector();


		String arrangement = EnumerationConstant.FLOW_POSITION[2];
		// Only the first entry of field_names is inserted, so the array must hold at least one
		// name.
		JetRptDBField dbfield = createDataField(backupDataSet, displayColsName[0], displayColsText[0]);
		dbfield.x.setUnitValue(texttitleX);
		dbfield.y.setUnitValue(texttitleY);


		DataElementInfo elementInfo = (DataElementInfo) findBLNode(backupDataSet, field_names[0]);

		applyFontSize(backupDataSet, elementInfo, dbfield);

		dbfield.position.set(arrangement);

		applyProperties(dbfield, newstyle, null);

		String caption = elementInfo.getDisplayName();
		JetRptTextField csTitle = logic.createTextField(caption);
		// Placeholder size; the width is recomputed from the caption below.
		csTitle.width.setUnitValue(6000);
		csTitle.height.setUnitValue(1037);
		csTitle.position.set(arrangement);
		csTitle.x.setUnitValue(texttitleX);
		csTitle.y.setUnitValue(texttitleY);

		String aggFunction = null;
		if (elementInfo != null && elementInfo instanceof MeasureInfo) {
			aggFunction = ((MeasureInfo) elementInfo).getAggFunction();
		}
		applyResourceStyle(findResourceEntity(backupDataSet, elementInfo), aggFunction, csTitle);
		csTitle.HAlignment.set(Integer.valueOf(0));

		int fontstyle = 0;
		if (csTitle.bold.booleanValue()) {
			fontstyle = fontstyle | java.awt.Font.BOLD;
		}
		if (csTitle.italic.booleanValue()) {
			fontstyle = fontstyle | java.awt.Font.ITALIC;
		}

		java.awt.Font font = FontSets.getFont(csTitle.fontName.get(), fontstyle, csTitle.fontSize.getUnit(), Unit.getResolution());


		// 标题宽度 = 文本宽度 + 左右内边距 + 边框
		int w = TextBreaker.charsWidth(caption, font, false);

		// For example, a caption converting to 2000 units with padding of 100 on each side and a
		// 20-unit border on both sides gives 2000 + 100 + 100 + 20 + 20 = 2240.
		w = Unit.convertPixelToUnit(w, Unit.getResolution()) + csTitle.leftPadding.getUnit() + csTitle.rightPadding.getUnit();
		if (csTitle.left.getCurKey() != "None") {
			w = w + csTitle.borderWidth.getUnit();
		}
		if (csTitle.right.getCurKey() != "None") {
			w = w + csTitle.borderWidth.getUnit();
		}
		csTitle.width.setUnitValue(w);


		vpanel.addElement(target);
		vComponents.addElement(dbfield);


		// The data set is attached to the parent of the target's data container before inserting,
		// and finished afterwards with the flag returned here.
		JetRptDataContainer container = findDataContainer(target);
		JetRptDataContainer parentContainer = findDataContainer((JetRptObject) container.getParent());
		boolean dataSetUpdated = updateContainerDataSet(parentContainer, backupDataSet, dataSet);
		Vector pt = null;

		IncreasingContainerInfo containterInfo = increasingContainer();

		// vpanel, vComponents, rowcol, offsetvt and offsets are parallel. Entry i of each
		// describes one insertion, so they must grow together.
		if (!insertingInfo.replace) {

			IntVector rowcol = new IntVector();
			IntVector offsetvt = new IntVector();
			IntVector offsets = new IntVector();
			rowcol.addElement(insertingInfo.index);
			offsetvt.addElement(0);
			offsets.addElement(0);
			//是否title为该对象
			if (title_obj != null) {//title与指定控件
				// When the title belongs to the target itself, title and field go in as one
				// grouped entry, with the field placed 300 units right of the title's end.
				if (title_obj == target) {
					vComponents.remove(dbfield);
					int spanX = csTitle.x.getUnit() + csTitle.width.getUnit() + 300;
					dbfield.x.setUnitValue(spanX);
					Vector v = new Vector();
					v.add(csTitle);
					v.add(dbfield);
					vComponents.add(v);


				} else {
					vpanel.add(title_obj);
					vComponents.add(csTitle);

					// A title in a different parent is inserted there as a second entry, at that
					// parent's own default row.
					rowcol.addElement(pageInsertFlag(title_obj));
					offsetvt.addElement(0);
					offsets.addElement(0);


				}

			}


			pt = insertService.insertObjectsInDifferentParents(am, report, vpanel, vComponents, rowcol, offsetvt, offsets,
					containterInfo.increaseContainer, rptViewCenter);

		} else {//replace
			Vector rowcol = new Vector();
			Vector offsetvt = new Vector();
			rowcol.add(Integer.valueOf(insertingInfo.sourceIndex));
			offsetvt.add(Integer.valueOf(insertingInfo.targetIndex));
			//是否title为该对象
			if (title_obj != null) {//title与指定控件
				if (title_obj == target) {
					vComponents.remove(dbfield);
					// Here the field is shifted by the title width only, with no extra gap.
					int spanX = dbfield.x.getUnit() + csTitle.width.getUnit();
					dbfield.x.setUnitValue(spanX);
					Vector v = new Vector();
					v.add(csTitle);
					v.add(dbfield);
					vComponents.add(v);


				} else {
					rowcol.add(Integer.valueOf(0));
					vpanel.add(title_obj);
					vComponents.add(csTitle);
				}

			}

			pt = insertService.replaceObjectsInDifferentParents(am, report, vpanel, vComponents,
					rowcol, offsetvt, false, containterInfo.increaseContainer, rptViewCenter);


		}

		// The container is resolved again from the view by the target's name, so the one finished
		// is what the view holds after the insert.
		container = findDataContainer((JetRptObject) view.nameToObject(target.getInstName()));
		finishContainerDataSet(container, backupDataSet, dataSetUpdated);

		return pt;
	}

	private void applyFontSize(DataSet backupDataSet, DataElementInfo elementInfo, JetRptField dbfield) {

		String aggFunction = null;
		// The fly measure is tested first so that its own aggregate function is used.
		if (elementInfo instanceof JetRptFlyMeasure) {
			aggFunction = ((JetRptFlyMeasure) elementInfo).getAggFunction();
		} else if (elementInfo instanceof MeasureInfo) {
			aggFunction = ((MeasureInfo) elementInfo).getAggFunction();
		}

		ObjectLogicFactory.getDataSetLogic().setFieldStyle(findResourceEntity(backupDataSet, elementInfo), aggFunction, dbfield);


	}

	/**
	 * 插入显示字段
	 */
	private Vector insertFormattedFields() throws ActionException, JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		DisplayFieldInfo[] valuedataform = (DisplayFieldInfo[]) props.get("field_ifno");

		String dhtmlViewName = (String) props.get("dhtml_view");


		//得到插入的父对象
		JetRptObject target = (JetRptObject) view.nameToObject(comp_name);


		if (target instanceof JetContainable) {


			InsertingInfo insertingInfo = insertPosition(target);

			Vector vpanel = new Vector();
			Vector param = new Vector();

			JetUResourceEntity udefine = null;
			String field_name = null;
			// Field resources are looked up only when a view name is given.
			if (dhtmlViewName != null) {
				if (valuedataform != null) {
					for (DisplayFieldInfo aValuedataform : valuedataform) {
						if (aValuedataform.getFieldName() != null) {
							udefine = getUniverse().getDatabase(dhtmlViewName).getResourceByName(
									aValuedataform.getFieldName());
						}
						bindFieldResource(aValuedataform, udefine, field_name);
					}
				}
			}

			IncreasingContainerInfo containterInfo = increasingContainer();

			Vector pt = null;
			if (!insertingInfo.replace) {
				IntVector rowcol = new IntVector();
				IntVector offsetvt = new IntVector();
				IntVector offsets = new IntVector();

				int rowindex = insertingInfo.index;
				// Each title takes the row just before its field, and every object gets a row of
				// its own. With two fields that both have titles and a start row of 0, rows 0 to 3
				// are used.
				for (int i = 0; valuedataform != null && i < valuedataform.length; i++) {
					DisplayFieldInfo aValueform = valuedataform[i];
					DisplayFieldInfo titleaValueform = aValueform.getTitle();
					if (titleaValueform != null) {
						vpanel.add(target);
						rowcol.addElement(rowindex);
						param.add(createDisplayField(null, titleaValueform));
						offsetvt.addElement(0);
						offsets.addElement(0);
						rowindex += 1;
					}
					vpanel.add(target);
					rowcol.addElement(rowindex);
					param.add(createDisplayField(null, aValueform));
					offsetvt.addElement(0);
					offsets.addElement(0);
					rowindex += 1;
				}

				pt = insertService.insertObjectsInDifferentParents(am, report, vpanel,
						param, rowcol, offsetvt, offsets, containterInfo.increaseContainer, rptViewCenter);

			} else {
				//替换
				vpanel.add(target);
				// Replace mode groups all titles and fields into a single entry under the one
				// target panel.
				Vector v = new Vector();
				for (int i = 0; valuedataform != null && i < valuedataform.length; i++) {
					DisplayFieldInfo aValueform = valuedataform[i];
					DisplayFieldInfo titleaValueform = aValueform.getTitle();
					if (titleaValueform != null) {
						v.add(createDisplayField(null, titleaValueform));
					}
					v.add(createDisplayField(null, aValueform));
				}
				param.add(v);
				Vector rowcol = new Vector();
				Vector offsetvt = new Vector();
				rowcol.add(Integer.valueOf(insertingInfo.sourceIndex));
				offsetvt.add(Integer.valueOf(insertingInfo.targetIndex));
				pt = insertService.replaceObjectsInDifferentParents(
						am, report, vpanel, param, rowcol, offsetvt,
						false, containterInfo.increaseContainer, rptViewCenter);

			}
			return pt;

		}
		// Targets that are not JetContainable are rejected.
		throw new JRSInvalidParameterException();
	}

	private int pageInsertFlag(JetRptObject obj) {

		// Returns 1 only for a report body on a page that is not a section page panel.
		if (!(obj instanceof JetRptReportBody))
			return 0;
		JetRptPagePanel pagePanel = ObjectLogicFactory.getPageLogic().getPage(obj);
		if (pagePanel != null && !(pagePanel instanceof JetRptSectionPagePanel))
			return 1;
		return 0;
	}


	private boolean isCrosstabContainer(JetRptObject target) {

		// Replace mode is only allowed for these target types.
		return target instanceof JetRptTableCell || target instanceof JetRptTabularCell
				|| target instanceof JetRptReportBody || target instanceof JetRptTextBox;
	}


	/**
	 * 插入Picture
	 */
	private Vector insertPicture() throws JRScheduleException, ActionException {
		String comp_name = (String) props.get("comp_name");
		String picture_name = (String) props.get("picture_name");
		String display_name = (String) props.get("display_name");
		String str_pagex = (String) props.get("position_x");
		String str_pagey = (String) props.get("position_y");
		String str_w = (String) props.get("width");
		String str_h = (String) props.get("height");
		Integer scalingmode = (Integer) props.get("picture_scalingmode");
		Hashtable newstyle = (Hashtable) props.get("properties");

		//得到插入的父对象
		JetRptObject target = (JetRptObject) view.nameToObject(comp_name);
		// Pictures can only go into a container or a data container.
		if (!(target instanceof JetRptContainer) && !(target instanceof JetRptDataContainer)) {
			throw new JRSInvalidParameterException();
		}

		InsertingInfo insertingInfo = insertPosition(target);


		JetRptPicture jrsImage = null;

		// A missing position or size defaults to 0.
		str_pagex = str_pagex == null ? "0" : str_pagex;
		str_pagey = str_pagey == null ? "0" : str_pagey;
		str_w = str_w == null ? "0" : str_w;
		str_h = str_h == null ? "0" : str_h;
		int X = Integer.parseInt(str_pagex);
		int Y = Integer.parseInt(str_pagey);
		int width = Integer.parseInt(str_w);
		int height = Integer.parseInt(str_h);
		jrsImage = ObjectLogicFactory.getSimpleComponentLogic().createSimplePicture(picture_name, width, height);
		jrsImage.displayName.set(display_name);
		jrsImage.x.setUnitValue(X);
		jrsImage.y.setUnitValue(Y);
		if (scalingmode != null) {
			jrsImage.scalingMode.set(scalingmode);
		}

		applyProperties(jrsImage, newstyle, null);


		Vector pt = null;
		Vector vpanel = new Vector();
		Vector vComponents = new Vector();

		IncreasingContainerInfo containterInfo = increasingContainer();

		if (!insertingInfo.replace) {
			IntVector rowcol = new IntVector();
			IntVector offsetvt = new IntVector();
			IntVector offsets = new IntVector();

			vpanel.add(target);
			// An index of -1 on a report body of a non-section page becomes the last existing
			// child's index; in every other case -1 is passed through.
			if (insertingInfo.index == -1) {
				if (target instanceof JetRptReportBody) {
					JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage(target);
					if (page == null || page instanceof JetRptSectionPagePanel) {
						rowcol.addElement(-1);
					} else {
						rowcol.addElement(((JetRptReportBody) target).getChildren().size() - 1);
					}
				} else {
					rowcol.addElement(-1);
				}
			} else {
				rowcol.addElement(insertingInfo.index);
			}
			vComponents.add(jrsImage);
			offsetvt.addElement(0);
			offsets.addElement(0);

			pt = insertService.insertObjectsInDifferentParents(am, report, vpanel, vComponents,
					rowcol, offsetvt, offsets, containterInfo.increaseContainer, rptViewCenter);
		} else {
			//replace
			vpanel.add(target);
			vComponents.add(jrsImage);

			Vector rowcol = new Vector();
			Vector offsetvt = new Vector();
			rowcol.add(Integer.valueOf(insertingInfo.sourceIndex));
			offsetvt.add(Integer.valueOf(insertingInfo.targetIndex));


			pt = insertService.replaceObjectsInDifferentParents(am, report, vpanel, vComponents,
					rowcol, offsetvt, false, containterInfo.increaseContainer, rptViewCenter);
		}

		return pt;
	}


}
