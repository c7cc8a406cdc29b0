package jet.rptservice.design;

import chart.ChartDefinition;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Request parameters are read from props by string key. Names are resolved against view, while the
 * edits are applied to report. editService and editPropService are static, so all instances share
 * them.
 */
public abstract class AbstractActionExecutor {
	
	protected ActionManagerForService am = null;
	
	protected IReportViewCenter rptViewCenter = null;
											   
	 protected Hashtable props = null;
	 
	 protected  JetRptReport report  = null;
	 
	 protected  JetRptReport view =null;
	 
	 protected static EditObjectService editService;
	 
	 protected static EditObjectPropertyService editPropService;
	 
	 private static InsertObjectService FLOW_POSITION;
	 
	 protected DataContainerNode dcNodeRoot;
	
	
	private Vector createTextField() {
		String comp_name = (String) props.get("comp_name");
		String cell_id = (String) props.get("cell_id");
		String rowNum = (String) props.get("row_num");
		String colNum = (String) props.get("col_num");
		String percentage = (String) props.get("split_tabular_cell_by_percentage");
		double[] x_percentage = (double[]) props.get("x_percentage");
		double[] y_percentage = (double[]) props.get("y_percentage");
		boolean isResizeTabular = Tools.parseBoolean((String) props
				.get("resize_tabular"), false);
		JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
		int host_cell_id = Integer.parseInt(cell_id);
		boolean isPercentage = Tools.parseBoolean(percentage, false);
		IncreasingContainerInfo increasingInfo = fieldType();
		// With percentage splitting, the x and y percentage arrays are used and row_num and
		// col_num are never parsed. Otherwise both must be integer strings, or parseInt throws
		// NumberFormatException.
		if (isPercentage) {
			return editService.splitTabulaCell(am, report, comp, host_cell_id, x_percentage, y_percentage, increasingInfo.increaseContainer,
					increasingInfo.increaseColumns, isResizeTabular, rptViewCenter);

		} else {
			int row_num = Integer.parseInt(rowNum);
			int col_num = Integer.parseInt(colNum);
			return editService.splitTabulaCell(am, report, comp, host_cell_id, row_num, col_num, increasingInfo.increaseContainer,
					increasingInfo.increaseColumns, isResizeTabular, rptViewCenter);

		}
	}
	
	private Vector currentBlockIndex() {
		String comp_name = (String) props.get("comp_name");
		String[] cell_ids = (String[]) props.get("cell_ids");
		JetRptObject table = (JetRptObject) view.nameToObject(comp_name);
		Vector cs = new Vector();
		// Each cell id is resolved through view in array order, and the cells are then merged as
		// one group.
		for(int i=0; i<cell_ids.length; i++){
			cs.addElement(view.nameToObject(cell_ids[i]));
		}
		return editService.mergeTableCells(am, report, table, cs, rptViewCenter);
	}

	private Vector currentColBlockIndex() {
		String comp_name = (String) props.get("comp_name");
		String cell_id = (String) props.get("cell_id");
		JetRptObject table = (JetRptObject) view.nameToObject(comp_name);
		JetRptTableCell cell = (JetRptTableCell) view.nameToObject(cell_id);
		return editService.unmergeTableCell(am, report, table, cell, rptViewCenter);
	}

	private Vector currentRowBlockIndex() throws ActionException, JRScheduleException {
		String[] comp_names = (String[]) props.get("comp_name");
		String to_container_name = (String) props.get("to_container_name");
		// An empty name array is rejected with 250004 before any lookup.
		if(comp_names.length == 0){
			throw new JRSInvalidParameterException(250004,
					new String[]{ " comp name:"+comp_names}, null);
		}
		JetRptObject tacmMoved = null;
		Vector components = new Vector();
		for(int i=0; i<comp_names.length; i++){
			JetRptObject comp  = (JetRptObject)view.nameToObject(comp_names[i]);
			// With no target container, the target is the parent of the first component only. A
			// JetRptParaReplaceElement parent is skipped in favour of its own parent.
			if(i==0 && to_container_name ==null){
			tacmMoved = (JetRptObject)comp.getParent();	
			if(tacmMoved instanceof JetRptParaReplaceElement){
				tacmMoved = (JetRptObject)((JetRptObject)comp.getParent()).getParent();
			}
			
			}	
			components.addElement(comp);
		}	
		if(to_container_name !=null){
		tacmMoved = (JetRptObject)view.nameToObject(to_container_name);
		}
		Vector result = null;
		InsertingInfo insertInfo = this.expressionType(tacmMoved);
		IncreasingContainerInfo fieldInfo = this.fieldType();
		if(!insertInfo.replace){
			String horizontal_size = (String) props.get("horizontal_size");
			String vertical_size = (String) props.get("vertical_size");
			String child_component = (String)props.get("child_component");
			
			int size = Integer.parseInt(horizontal_size);
			int vSize = Integer.parseInt(vertical_size);
			if(to_container_name ==null){
			result = editService.moveObjectsInSamePanel(am, report, components, 
					null, Unit.convertPixelToUnit(size), Unit.convertPixelToUnit(vSize), fieldInfo.increaseContainer, rptViewCenter);	
			}else{
				JetRptObject container = (JetRptObject)view.nameToObject(to_container_name);
				// beforeOrAfter stays -1 unless child_component is given, in which case it becomes
				// 0.
				int beforeOrAfter = -1;
				// The move to another panel happens only for a JetContainable target. Otherwise
				// result stays null.
				if( container instanceof JetContainable){
					JetRptObject	replace_view =null;
					if(child_component!=null){
						replace_view = (JetRptObject)view.nameToObject(child_component);
						beforeOrAfter = 0;
					}
				result =editService.moveObjectsToOtherPanel(am, report, components, null, tacmMoved, beforeOrAfter,
						Unit.convertPixelToUnit(size), Unit.convertPixelToUnit(vSize), fieldInfo.increaseContainer, rptViewCenter);	
				}
			}
			
		}else{
			// The flow move takes parallel lists that each hold one entry: one container, one
			// component list, one source index and one target index.
			Vector containers = new Vector();
			containers.add(tacmMoved);
			Vector components_list  = new Vector();
			components_list.add(components);
			Vector beforein = new Vector();
			Vector after_in =  new Vector();
			beforein.add( insertInfo.sourceIndex);
			after_in.add(insertInfo.targetIndex);
			result = editService.moveObjectsToFlowParent(am, report, containers, components_list, 
					beforein, after_in, true, fieldInfo.increaseContainer, rptViewCenter);
		}
		return result;
	}

	private Vector cvExpression() throws ActionException, JRScheduleException {
	String[] comp_names = (String[]) props.get("comp_name");
			String reference_point = (String) props.get("reference_point");
			String horizontal_size = (String) props.get("horizontal_size");
			String vertical_size = (String) props.get("vertical_size");
			String s_resize_tabular = (String) props.get("resize_tabular");
			JetRptObject component = (JetRptObject) view.nameToObject(comp_names[0]); // base component
			int referPoint = Integer.parseInt(reference_point);
			int size = Integer.parseInt(horizontal_size);
			int vertical = Integer.parseInt(vertical_size);
			Vector result = null;
			Vector components = new Vector();
			IncreasingContainerInfo fieldInfo = this.fieldType();
			// Most branches assign result directly, so the value returned is the one from the last
			// call that ran across all components.
			for (int i = 0; i < comp_names.length; i++) {
				JetRptObject comp = (JetRptObject) view.nameToObject(comp_names[i]);
				// For header DB fields, isXheader decides the edit: an x header gets a height
				// change, any other gets a row width change. The crosstab is looked up from the
				// first named component, not from comp.
				if (comp instanceof JetRptCTHdDBField) { 
					if (((JetRptCTHdDBField) comp).isXheader.get()) { //x
						result = editService.setCTClmHeaderDBFieldHeight(am, report,  this.getCrossTab(
										component), ((JetRptCTHdDBField) comp).depth.get(), Unit.convertPixelToUnit(vertical), fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					} else { 
						result = editService.setCTRowHeaderDBFieldWidth(am, report,  this.getCrossTab(
								component), ((JetRptCTHdDBField) comp).depth.get(), Unit.convertPixelToUnit(size),fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					}
				} else if (comp instanceof JetRptCTAggField) { // aggregation
					JetRptCTAggField aggField = (JetRptCTAggField) comp;
					JetRptCTCrossTab cl = this.getCrossTab(aggField);
					// Height and width are set only when the requested pixel value differs from
					// the field's current one. If both match, result keeps whatever an earlier
					// component produced, or null.
					if(vertical != aggField.height.get()){
						result = editService.setCTAggFieldHeight(am, report, cl, aggField.ydepth.get(),
							aggField.index.get(), Unit.convertPixelToUnit(vertical),fieldInfo.increaseContainer, fieldInfo.increaseColumns,
							rptViewCenter);
					}
					if(size != aggField.width.get() ){
					Vector v = editService.setCTAggFieldWidth(am, report, cl, aggField.xdepth.get(),
							aggField.index.get(), Unit.convertPixelToUnit(size),fieldInfo.increaseContainer, fieldInfo.increaseColumns,
							rptViewCenter);
					// The width result is handed to FLOW_POSITION together with any height result,
					// so the height result is not simply overwritten.
					result = this.FLOW_POSITION(result, v);
					}
				} else if (comp instanceof JetRptCTHdLabelField) { 
					JetRptCTHdLabelField aggField = (JetRptCTHdLabelField) comp;
					JetRptCTCrossTab cl = this.getCrossTab(aggField);
					if(vertical != aggField.height.get() ){
					result = editService.setCTAggTitleHeight(am, report, cl, aggField.index.get(),
									Unit.convertPixelToUnit(vertical),fieldInfo.increaseContainer, fieldInfo.increaseColumns,rptViewCenter);
					}
					if(size != aggField.width.get() ){
					Vector v = editService.setCTAggTitleWidth(am, report, cl, aggField.index.get(),
									Unit.convertPixelToUnit(size),fieldInfo.increaseContainer, fieldInfo.increaseColumns,rptViewCenter);
					result = this.FLOW_POSITION(result, v);
					}
					
				} else if (comp instanceof JRObjectTemplate) { 
					JRObjectTemplate target = (JRObjectTemplate) comp;
					String op_horizontal_size = (String) props.get("horizontal_old_size");
					String op_vertical_size = (String)props.get("vertical_old_size");
					
					// The old size comes from horizontal_old_size or vertical_old_size when given,
					// otherwise from the component's current width or height.
					int oldWidthVal =op_horizontal_size==null? target.width.get(): Integer.parseInt(op_horizontal_size);
					int oldHeightVal = op_vertical_size==null ? target.height.get(): Integer.parseInt(op_vertical_size);
					// Factors are new size over old size in double arithmetic, so an old width of
					// 200 and a new one of 300 give 1.5. An old size of zero yields Infinity or
					// NaN rather than an exception.
					double xFactor = size / (double) oldWidthVal;
					double yFactor = vertical / (double) oldHeightVal;
					// More specific template types are tested before the final JRObjectTemplate
					// branch, which takes every remaining template. A new subtype must be checked
					// above that branch.
					if (comp instanceof JetRptTabular) {
						JetRptTabular tab = ((JetRptTabular) comp);
						result = editService.resizeTabula(am, report,
								tab, referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					} else if (comp instanceof JetRptTabularCell) {
						JetRptTabularCell tabulaCell = (JetRptTabularCell) comp;
						JetRptTabular tabula = findTabularAncestor(tabulaCell); 
						if (vertical_size != null) {
							boolean resizeTabular = Tools.parseBoolean(s_resize_tabular, true);
							// The value passed is the requested size in units minus the cell's
							// current height. For example, 120 requested and 100 current gives 20.
							int newHeight = Unit.convertPixelToUnit(vertical) - tabulaCell.height.getUnit();
							if(newHeight != tabulaCell.height.getUnit()){
							result = editService.changeTabulaCellHeight(am,
									report, tabula, tabulaCell.cellId.get(),
									newHeight,
									resizeTabular, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
							}
						}
						if (horizontal_size != null) {
							boolean resizeTabular = Tools.parseBoolean(s_resize_tabular, false);
							// As for height, the requested width minus the current cell width is
							// passed. Here resize_tabular defaults to false, where height defaults
							// to true.
							int newWidth = Unit.convertPixelToUnit(size) - (tabulaCell.width.getUnit());
							Vector v = editService.changeTabulaCellWidth(am,
									report, tabula, tabulaCell.cellId.get(),
									newWidth,
									 resizeTabular, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
							result = FLOW_POSITION(result,v);
						}
					} else if (comp instanceof JetRptNewTable) {
						result = editService.resizeTable(am, report, target,
								referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
					
					} else if (comp instanceof JetRptCTCrossTab) {
						result = editService.resizeCrossTable(am, report, target,
								referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
					} else if(comp instanceof JetRptSectionObject){                      // section object
					result = editService.resizeSectionObject(am, report, target, referPoint, xFactor, yFactor, fieldInfo.increaseContainer, 
							fieldInfo.increaseColumns, rptViewCenter);
					}
					else if (comp instanceof JetRptChartPlatform )
					{
					result	=editService.resizeChart(am, report, comp, referPoint, xFactor, yFactor,fieldInfo.increaseContainer, fieldInfo.increaseColumns,
							rptViewCenter);
					} else if (comp instanceof JetRptNavigation )
					{
						result	=editService.resizeNavigation(am, report, comp, referPoint, xFactor, yFactor,fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					} else if (comp instanceof JRObjectTemplate) {

						// The components vector is reused as a one-element list and cleared
						// afterwards, so each later component starts from an empty list.
						components.addElement(comp);
						result = editService.resizeObjects(am, report, components, null, referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns,rptViewCenter);
						components.clear();
					}
				}
			}
			return result;
		
	}
	
	private Vector cvIExpresstion() throws JRScheduleException {
			String comp_name = (String) props.get("comp_name");
			String row_index = (String) props.get("row_index");
			String col_index = (String) props.get("column_index");
			String size = (String) props.get("size");
			Boolean bIncrease =(Boolean) props.get("is_increase_table");
			Boolean bAutoresize =  (Boolean) props.get("auto_resize_children");
			
			JetRptNewTable comp = (JetRptNewTable) view.nameToObject(comp_name);
			if(comp==null){
			throw new JRSInvalidParameterException(250004,
						new String[]{ " comp name:"+comp_name}, null);
			}
			
			int iSize = Integer.parseInt(size);
			
			
			// auto_resize_children defaults to true when absent. is_increase_table is passed
			// through even when null.
			boolean autoResizeChild = bAutoresize == null ? true:bAutoresize.booleanValue();
			IncreasingContainerInfo fieldInfo = this.fieldType();
			// A column index takes precedence over a row index. If neither is given, null is
			// returned without any edit.
			if(col_index!=null){
				Vector result = null;
				int columnIndex = Integer.parseInt(col_index);
				// The index must name an existing column, or the request is rejected with 250004
				// before resizing.
				if( comp.getTableColumn(columnIndex)==null){
					throw new JRSInvalidParameterException(250004,
							new String[]{ " column index:"+columnIndex}, null);	
				}
				result =  editService.resizeTableColumnWidth( am,  report, comp, columnIndex, Unit.convertPixelToUnit(iSize), bIncrease, fieldInfo.increaseContainer, fieldInfo.increaseColumns, autoResizeChild, rptViewCenter);
				return result; 
			}else if(row_index!=null){
				Vector result = null;
				int rowIndex = Integer.parseInt(row_index);
				if( comp.getTableRowObj(rowIndex)==null){
					throw new JRSInvalidParameterException(250004,
							new String[]{ " row index:"+rowIndex}, null);	
				}
				result =  editService.resizeTableRowHeight( am,  report, comp, rowIndex, Unit.convertPixelToUnit(iSize), bIncrease, fieldInfo.increaseContainer, autoResizeChild, rptViewCenter);
				return result; 
			}
			return null;
	}
	
	private Vector dataInherit() {
		String new_name = (String) props.get("new_name");
		Hashtable styles = new Hashtable();
		Hashtable enableStyles = new Hashtable();
		// The new name is written to the view's own display name property, with its enable flag
		// set to false.
		styles.put(view.displayName.getName(), new_name);
		enableStyles.put(view.displayName.getName(), Boolean.FALSE);
		return editPropService.editObjectProperties(am, view, view, styles, enableStyles, rptViewCenter);
	}
	

	private Vector dataSet() throws JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
		if (!(comp instanceof JetRptNewTable)) {
			throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
		}
		Vector result = null;

		 // The current horizontal flag is inverted, so each call toggles the table's orientation.
		 if (((JetRptNewTable) comp).horizontal.get()) { result
		 = editService.setTableHorizontal(am, report, comp, false,
		 rptViewCenter); } else { result =
		 editService.setTableHorizontal(am, report, comp, true,
		 rptViewCenter); }
		 
		return result;
	}
	private Vector dcNodeRoot() throws ActionException, JRScheduleException {
		String comp_name =(String) props.get("comp_name");
        ChartDefinition chartDef = (ChartDefinition) props.get("chart_infomation");
        GroupInfo categoryGroupInfo = (GroupInfo) props.get("chart_category_group_info");
        GroupInfo seriesGroupInfo = (GroupInfo) props.get("chart_series_group_info");
        String chartStyleName = (String) props.get("style_name");
        String isURL =(String) props.get("is_url");
        String changeComponentTitle = (String) props.get("modify_component_title");
        DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo) props.get("component_title_information"); 
        Hashtable props_table = (Hashtable) props.get("properties");
        JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
        // Only a crosstab can be converted to a chart. is_url defaults to false and
        // modify_component_title defaults to true.
        if (!(comp instanceof JetRptCTCrossTab)) {
			throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
		}
        
        boolean isurl = Tools.parseBoolean(isURL, false);
        Vector v = editService.convertToChart(am, report, comp, chartDef, categoryGroupInfo, seriesGroupInfo, chartStyleName, isurl, componentTitleInfo, Tools.parseBoolean(changeComponentTitle, true), rptViewCenter);
		// obj is reset to null for every non-matching entry, so it stays null after the loop
		// unless a chart platform with operation 1 was found.
		JetObject obj = null;
		// find the chart inserted by the conversion
		for (ActionResultInfo info : (Vector<ActionResultInfo>) v) {
			obj = info.getOperatingComponent();
			if (obj instanceof JetRptChartPlatform && info.getOperation() == 1)
				break;
			else
				obj = null;
		}
		if (obj != null) {
			// A missing properties table becomes an empty one, so the property edit always gets a
			// non-null table.
			if (props_table == null)
				props_table = new Hashtable();
			IncreasingContainerInfo fieldInfo = this.fieldType();
			Vector result = editPropService.editObjectProperties(am, report, obj, props_table, new Hashtable(), fieldInfo.increaseContainer, rptViewCenter);
			// The conversion result v is passed first, then the result of the property edit.
			return this.FLOW_POSITION(v, result);
		} else {
			return v;
		}
	}
	private Vector depth() throws ActionException, JRScheduleException {
		String comp_name =(String) props.get("comp_name");
		CrosstableInfo crosstableInfo = (CrosstableInfo) props.get("crosstab_infomation");
		DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo) props.get("component_title_information"); 
		String changeComponentTitle = (String) props.get("modify_component_title");
        JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
        if (!(comp instanceof JetRptChartPlatform)) {
			throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
		}
        // The caller's CrosstableInfo is changed in place to take the chart's data set and inherit
        // flag before conversion.
        crosstableInfo.setDataSet((JetRptDataSet) ReportTools.getDataSet(comp));
        crosstableInfo.setInheritDataSet(((JetRptChartPlatform) comp).dataInherit.get());
        return editService.convertToCorsstable(am, report, comp, crosstableInfo, componentTitleInfo, Tools.parseBoolean(changeComponentTitle, true), rptViewCenter);
	}
	/**
	 * Field infos for columns, rows and summaries get properties from createGroupPanel. Every
	 * property value is cast to String.
	 */
	private void displayName(DataSet dataSet, CrosstableInfo crosstableInfo) {
		crosstableInfo.setDataSet((JetRptDataSet) dataSet);
		Vector hFields = crosstableInfo.getColumnFldInfos();
		for (int i = 0; i < hFields.size(); i++) {
			CTHdFldInfo fInfo = (CTHdFldInfo) hFields.elementAt(i);
			String elementName = fInfo.get_fldname();
			String refBLColumn = fInfo.get_blColumnName();
			Hashtable props;
			// A non-blank business-logic column name takes precedence over the field name.
			// Whitespace-only names count as blank.
			if (refBLColumn != null && refBLColumn.trim().length() > 0) {
				props = this.createGroupPanel(dataSet, ((DataElementInfo) this
						.changeRptStyle(dataSet, refBLColumn))
						.getRefMappingName(), null);

			} else {
				props = this.createGroupPanel(dataSet, elementName, null);
			}
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = (String) props.get(key);
				fInfo.setProperty(key, value);
			}

		}
		Vector vFields = crosstableInfo.getRowFldInfos();
		for (int i = 0; i < vFields.size(); i++) {
			CTHdFldInfo fInfo = (CTHdFldInfo) vFields.elementAt(i);
			String elementName = fInfo.get_fldname();
			String refBLColumn = fInfo.get_blColumnName();
			Hashtable props;
			if (refBLColumn != null && refBLColumn.trim().length() > 0) {
				props = this.createGroupPanel(dataSet, ((DataElementInfo) this
						.changeRptStyle(dataSet, refBLColumn))
						.getRefMappingName(), null);

			} else {
				props = this.createGroupPanel(dataSet, elementName, null);
			}
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = (String) props.get(key);
				fInfo.setProperty(key, value);
			}

		}
		Vector sFields = crosstableInfo.getSummaryFldInfos();
		for (int i = 0; i < sFields.size(); i++) {
			CTSumFldInfo fInfo = (CTSumFldInfo) sFields.elementAt(i);
			String elementName = fInfo.get_relativeField();
			String refBLColumn = fInfo.get_blColumnName();
			Hashtable props = new Hashtable();
			// For summaries with a column name, properties are built only when the column is a
			// MeasureInfo, using its aggregate function. Otherwise the table stays empty and no
			// property is set.
			if (refBLColumn != null && refBLColumn.trim().length() > 0) {
				DataElementInfo colInfo = (DataElementInfo) this.changeRptStyle(dataSet,
						refBLColumn);
				if (colInfo != null && colInfo instanceof MeasureInfo) {
					String oldFunc = ((MeasureInfo) colInfo).getAggFunction();
					props = this.createGroupPanel(dataSet, colInfo.getRefMappingName(),
							oldFunc);
				}
			} else {
				props = this.createGroupPanel(dataSet, elementName, fInfo.get_aggFunc());
			}
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = (String) props.get(key);
				fInfo.setProperty(key, value);
			}
		}
	}

	private Vector doAction() throws ActionException, JRScheduleException{
		
		String comp_name = (String)props.get("comp_name");
		JetRptSortContainer sort = (JetRptSortContainer) props.get("sort_container");
		JetObject compObj = view.nameToObject(comp_name);
		// The component is resolved a second time by its instance name before the data container
		// lookup.
		JetRptObject comp = (JetRptObject) view.nameToObject(compObj.getInstName());
		ReportTools.getDataContainer(comp, true);
		// A component that does not support browse sort is rejected before the sort is applied.
		if (!ReportTools.supportBrowseSort(compObj)) {
			throw new JRSInvalidParameterException();
		}
		
		return editService.setBrowserSort(am, report, compObj, rptViewCenter, sort);
	}
	private Vector drillCTColumnToOther() throws ConditionException, ActionException, JRScheduleException{
		String name = (String) props.get("comp_name");
		IExpression expression = (IExpression) props.get("filter_expression");
		JetObject save = view.nameToObject(name);
		if (!ReportTools.supportBrowseAction(save)) {
			throw new JRSInvalidParameterException();
		}

		Vector v = editService.setBrowserFilter(am, report, save, rptViewCenter, expression);
		// The trace logs the view center's browse filters after this filter has been applied.
		JRLog.trace(6, "after browse filter, filter: " + rptViewCenter.getBrowseFilters());
		
		return v;
	}

	private class InsertingInfo {
		/**
		 * replace defaults to false, so a move takes the non-replace path unless it is set.
		 */
		boolean replace = false;
		int index;
		int sourceIndex;
		int targetIndex;
	}


	private class IncreasingContainerInfo {
		/**
		 * By default the containing object grows while columns do not.
		 */
		boolean increaseContainer = true;
		boolean increaseColumns = false;
	}

}
