/*
 * Builds one undoable action that inserts a column beside a reference column of a table. Every
 * constructor funnels into setInfo, which copies a TableColumnParamsInfo into fields. When the
 * table is not to grow, setInfo also halves the reference column's width for the new column.
 * build() takes one of two routes. The first splits the reference column in two. The second adds a
 * column of default or data-driven size, measures how far the enlarged table would overflow its
 * parent container or page, and then either grows the container or shrinks columns so the new one
 * fits. Every step is queued as an atomic TableAction on the parent builder's action.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.IntVector;

public class InsertTableClmBuilder extends EditingActionBuilder{

	private IReport report;
	private JetRptNewTable newTable;
	/**
	 * Index of the column the new one is placed next to; together with direction it is handed
	 * unchanged to each insert step.
	 */
	private int refColumnIndex;
	private int direction;
	private JetRptField field;
	private JetRptField label;
	/**
	 * False splits the reference column into two halves; true adds a new column and enlarges the
	 * table.
	 */
	private boolean increaseTable;
	/**
	 * When true and the table overflows, the parent container is resized instead of the columns
	 * being squeezed.
	 */
	private boolean increasePanel;
	private boolean autoResetPageType;
	private TableColumnParamsInfo columnParams;
	
	public InsertTableClmBuilder(Object report, Object table, int refColumnIndex,
						int direction){
		this(report, table, refColumnIndex, direction, false);
	}
	
	public InsertTableClmBuilder(Object report, Object table, int refColumnIndex,
									int direction, Object field, Object label){
		this(report, table, refColumnIndex, direction, field, label, false);
	}
	
	public InsertTableClmBuilder(Object report, Object table, int refColumnIndex,
						int direction, boolean increaseTable){
		this(report, table, refColumnIndex, direction, increaseTable, false);
	}
	
	public InsertTableClmBuilder(Object report, Object table, int refColumnIndex,
						int direction, boolean increaseTable, boolean autoResetPageType){
		this(report, table, refColumnIndex, direction, null, null, increaseTable, false, 
				autoResetPageType);
	}
	
	public InsertTableClmBuilder(Object report, Object table, int refColumnIndex,
			int direction, Object field, Object label, boolean increaseTable){
		this(report, table, refColumnIndex, direction, field, label, increaseTable, false, false);
	}
	
	public InsertTableClmBuilder(Object report, Object table, int refColumnIndex,
			int direction, Object field, Object label, boolean increaseTable,
			boolean increasePanel, boolean autoResetPageType){
		// All the positional constructors fix the column type at 3. The constructor that takes a
		// TableColumnParamsInfo keeps whatever type it holds.
		TableColumnParamsInfo cp = new TableColumnParamsInfo((IReport)report, (JetRptNewTable)table);
		cp.setRefColumnIndex(refColumnIndex);
		cp.setDirection(direction);
		cp.setColumnType(3);
		cp.setField(field);
		cp.setLabel(label);
		cp.setIncreasePanel(increasePanel);
		cp.setIncreaseTable(increaseTable);
		cp.setAuotResetPageType(autoResetPageType);
		setInfo(cp);
	}
	
	private void setInfo(TableColumnParamsInfo cp){
		this.columnParams = cp;
		this.report = (IReport)cp.getReport();
		this.newTable = cp.getTable();
		this.refColumnIndex = cp.getRefColumnIndex();
		this.direction = cp.getDirection();
		this.increaseTable = cp.isIncreaseTable();
		this.increasePanel = cp.isIncreasePanel();
		this.autoResetPageType = cp.isAuotResetPageType();
		this.field = (JetRptField)cp.getField();
		this.label = (JetRptField)cp.getLabel();
		// Runs at construction, so the field and label widths change even if build() is never
		// called.
		if(!increaseTable){
			// Integer halving: a 3001-wide reference column gives 1500 for both the new and the
			// reference column.
			int columnWidth = newTable.getColumWidth(refColumnIndex).getUnit()/2;
			cp.setColumnwidth(columnWidth);
			if(cp.getField() != null){
				((JetRptField)cp.getField()).width.setUnitValue(columnWidth);
			}
			if(cp.getLabel() != null){
				label.width.setUnitValue(columnWidth);
			}
		}
	}
	
	/**
	 * Uses the given parameters as they are, and also applies the same halving as the other
	 * constructors.
	 */
	public InsertTableClmBuilder(TableColumnParamsInfo cp){
		setInfo(cp);
	}
	
	@Override
	public Action build() {
		// The reference column is set to the halved width before the insert. The new column gets
		// that same width, so the table's total width stays about the same.
		if(!increaseTable){
			int columnWidth = columnParams.getColumnwidth();
			TableAction columnAction = new TableAction();
			columnAction.prepareToSetColumnWidth(newTable, refColumnIndex, columnWidth, true);
			super.getAction().addAtomicAction(columnAction);
			
			TableAction insertAction = new TableAction();
			if(field == null && label == null)
				insertAction.prepareToInsertClm(newTable, refColumnIndex, 
										direction, columnWidth, columnParams.getColumnType());
			else
				insertAction.prepareToInsertClmWithData(newTable, refColumnIndex, direction,
						field, label, columnWidth, columnParams.getColumnType());
			super.getAction().addAtomicAction(insertAction);
		}else{
			// Without data, the table grows by one default column: 1037 downward for horizontal
			// tables, or 6000 to the right otherwise.
			int addBottom = 0;
			int addRight = 0;
			if(newTable.horizontal.get()){
				addBottom = 1037;
			}else{
				addRight = 6000;
			}
			boolean autoSizeTable = true;
			TableAction insertAction = new TableAction();
			if(field != null || label != null){
				
				int actualIndex = (direction == 99 
						|| direction == 97) ? refColumnIndex 
								: refColumnIndex+1;
				autoSizeTable = false;
				int numRows = newTable.getRowNum();
				int thIndex = 0;
				int thRowIndex = -1;
				int tdRowIndex = -1;
				JetRptTableRowObject thRowObj = null;
				JetRptTableRowObject tdRowObj = null;
				JetRptTableRowObject tdRow = newTable.getTableRowObj(thIndex);
				// Walks the rows from the top and remembers the last header row before the first
				// detail row, stopping at that detail row. Both indexes stay -1 if no such row
				// exists.
				while(thIndex < numRows){
					if(tdRow instanceof JetRptTableHeader){
						thRowIndex = thIndex;
						thRowObj = tdRow;
					}else if(tdRow instanceof JetRptTableDetail){
						tdRowIndex = thIndex;
						tdRowObj = tdRow;
						break;
					}
					thIndex++;
					tdRow = newTable.getTableRowObj(thIndex);
				}
				
				// The label's far edges, less the header row's height along the axis the rows run,
				// give the growth. For example, in a vertical table a label with y 0 and height
				// 400 and a header row of height 300 gives addBottom 100.
				if(label != null && thRowIndex != -1){
					if(newTable.horizontal.get()){
						addBottom = label.y.getUnit() + label.height.getUnit();
						addRight = label.x.getUnit() + label.width.getUnit() - thRowObj.height.getUnit();
					}else{
						addBottom = label.y.getUnit() + label.height.getUnit() - thRowObj.height.getUnit();
						addRight = label.x.getUnit() + label.width.getUnit();
					}
				}
				
				// Field extents are measured against the detail row. They only replace the label's
				// values when they are larger, so the larger of the two wins on each axis.
				if(field != null && thRowIndex != -1){
					if(newTable.horizontal.get()){
						int bottom = field.y.getUnit() + field.height.getUnit();
						if(bottom > addBottom)
							addBottom = bottom;
						int right = field.x.getUnit() + field.width.getUnit() - tdRowObj.height.getUnit();
						if(right > addRight)
							addRight = right;
					}else{
						int bottom = field.y.getUnit() + field.height.getUnit() - tdRowObj.height.getUnit();
						if(bottom > addBottom)
							addBottom = bottom;
						int right = field.x.getUnit() + field.width.getUnit();
						if(right > addRight)
							addRight = right;
					}
				}
			}
			
			// Current table size as {width, height}; the target size adds the planned growth on
			// each axis.
			int[] tableWidthHeight = ObjectLogicFactory.getTableLogic().getTableWidthHeight(newTable, false);
			
			int targetWidth = tableWidthHeight[0] + addRight;
			int targetHeight = tableWidthHeight[1] + addBottom;
			boolean overflows = false;
			int addRightOrBottom = 0;
			int addHeight = 0;
			JetContainable container = newTable.getParent();
			if(container instanceof JRObjectTemplate){
				if(container instanceof JetRptReportBody){
					// In the report body only the page width is compared, so addHeight stays 0 on
					// this path.
					int width = getPageWidth(newTable);
					if(width > 0){
						addRightOrBottom = newTable.x.getUnit() + targetWidth - width;
						if(addRightOrBottom > 0 || addHeight > 0)
							overflows = true;
					}
				}else{
					// For a horizontal container, the x extent is checked against the container's
					// height and the y extent against its width. For example, with a vertical
					// container, x 200, target width 9000 and container width 8000, the x overflow
					// is 1200.
					boolean isHorizontal = checkHorizontal((JetRptObject)container);
					if(isHorizontal){
						addRightOrBottom = newTable.x.getUnit() + targetWidth - ((JRObjectTemplate)container).height.getUnit();
						addHeight = newTable.y.getUnit() + targetHeight - ((JRObjectTemplate)container).width.getUnit();
					}else{
						addRightOrBottom = newTable.x.getUnit() + targetWidth - ((JRObjectTemplate)container).width.getUnit();
						addHeight = newTable.y.getUnit() + targetHeight - ((JRObjectTemplate)container).height.getUnit();
					}
					if(addRightOrBottom > 0 || addHeight > 0)
						overflows = true;
				}
				if(overflows && (increasePanel || autoResetPageType)){
					if(increasePanel){
						// The container is enlarged by exactly the overflow amounts computed
						// above.
						resetContainerSize(report, newTable.getParent(), 
								addRightOrBottom, addHeight, autoResetPageType);
					}
				}
				// If the panel grows or nothing overflows, a default-size column is inserted.
				// Otherwise fitColumnInContainer squeezes the existing columns to make room.
				if(increasePanel || !overflows){
					addAtomicAction();
				}else{
					if(newTable.horizontal.get() && addHeight > 0)
						fitColumnInContainer(newTable, addBottom, autoSizeTable, tableWidthHeight[1]);
					if(!newTable.horizontal.get() && addRightOrBottom > 0)
						fitColumnInContainer(newTable, addRight, autoSizeTable, tableWidthHeight[0]);
				}
			}else{
				// A parent that is not a JRObjectTemplate has no size to check, so the column is
				// inserted at default size.
				addAtomicAction();
			}
		}
		return super.getAction();
	}

	/**
	 * Inserts a column at its default size. When data is given, the width of field, or of label
	 * when field is null, is used (its height for horizontal tables).
	 */
	private void addAtomicAction(){
		TableAction insertAction = new TableAction();
		int columnWidth = defaultColumnWidth();
		if(field == null && label == null)
			insertAction.prepareToInsertClm(newTable, refColumnIndex, 
									direction, columnWidth, columnParams.getColumnType());
		else{
			JetRptField data = field != null ? field : label;
			int width = data.width.getUnit();
			if(newTable.horizontal.get()){
				width = data.height.getUnit();
			}
			insertAction.prepareToInsertClmWithData(newTable, refColumnIndex, direction,
					field, label, width, columnParams.getColumnType());
		}
		super.getAction().addAtomicAction(insertAction);
	}
	
	/**
	 * The default column size: 1037 for horizontal tables, 6000 otherwise.
	 */
	private int defaultColumnWidth(){
		return newTable.horizontal.get() ? 1037 : 6000;
	}
	
	/**
	 * height is the table's current extent along the column axis: its height for horizontal tables
	 * and its width otherwise. addRightOrBottom is the planned growth along that same axis.
	 */
	private void fitColumnInContainer(JetRptNewTable table, int addRightOrBottom, boolean autoSizeTable, int height){
		JetContainable container = newTable.getParent();
		IntVector emptyClmIndexes = ObjectLogicFactory.getTableLogic().getBlankClmIndex(newTable);
		IntVector emptyClmWidths = new IntVector(emptyClmIndexes.size());
		int totalEmptyClmWidth = 0;
		// The width of every blank column is recorded for rescaling, but invisible ones do not
		// count toward the total blank width.
		for(int i=0; i<emptyClmIndexes.size(); i++){
			JetRptTableColumn clm = table.getTableColumn(emptyClmIndexes.elementAt(i));
			int clmWidth = clm.getWidth().getUnit();
			if(!clm.isInvisible())
				totalEmptyClmWidth += clmWidth;
			emptyClmWidths.addElement(clmWidth);
		}
		// border sides: 0 and 1 for horizontal tables, 2 and 3 otherwise
		int containerHeight = 0;
		if(table.horizontal.get())
			containerHeight = height - totalEmptyClmWidth
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 0)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 1);
		else
			containerHeight = height - totalEmptyClmWidth
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 2)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 3);
		
		int targetHeight = 0;
		int pageHeight = 0;
		// pageHeight is the room available along the column axis, taken from the page in the
		// report body or from the parent container otherwise.
		if(container instanceof JetRptReportBody){
			if(table.horizontal.get()){
				pageHeight = getPageHeight(table);
			}else{
				pageHeight = getPageWidth(table);
			}
		}else{
			if(table.horizontal.get()){
				pageHeight = ((JRObjectTemplate)container).height.getUnit();
			}else{
				pageHeight = ((JRObjectTemplate)container).width.getUnit();
			}
		}
		if(autoSizeTable){
			// The blank columns and the new default column share the space left after the
			// non-blank part. For example, with page 10000, x 500, height 8000, blank total 2000
			// and growth 6000, containerBottom is 3500 and the scale is 3500/8000. That makes the
			// blank columns 875 and the new column 2625, which adds up to 3500.
			int totalwidth = totalEmptyClmWidth + addRightOrBottom;
			int containerBottom = 0;
			if(table.horizontal.get()){
				containerBottom = pageHeight - (newTable.y.getUnit() + height) + totalEmptyClmWidth;
			}else{
				containerBottom = pageHeight - (newTable.x.getUnit() + height) + totalEmptyClmWidth;
			}
			
			float scale = (float)(containerBottom)/(float)(totalwidth);
			for(int i=0; i<emptyClmIndexes.size(); i++){
				TableAction columnAction = new TableAction();
				columnAction.prepareToSetColumnWidth(table, emptyClmIndexes.elementAt(i), 
						(int)(emptyClmWidths.elementAt(i)*scale), true);
				super.getAction().addAtomicAction(columnAction);
			}
			
			TableAction insertAction = new TableAction();
			insertAction.prepareToInsertClm(newTable, refColumnIndex, direction,
								(int)(defaultColumnWidth()*scale), columnParams.getColumnType());
			super.getAction().addAtomicAction(insertAction);
			
		}else{
			JetRptField data = field != null ? field : label;
			if(table.horizontal.get()){
				targetHeight = table.y.getUnit() + containerHeight + addRightOrBottom;
			}else{
				targetHeight = table.x.getUnit() + containerHeight + addRightOrBottom;
			}
			// This branch reads field, or label when field is null. On overflow, the non-blank
			// columns and the new column are scaled to fit the remaining space.
			if(targetHeight > pageHeight){
				// Blank columns collapse to 0. The other columns and the data width are scaled by
				// (pageHeight − position) / (non-blank size + growth). For example, page 10000, x
				// 1000, non-blank 7000 and growth 3000 give a scale of 0.9.
				for(int i=0; i<emptyClmIndexes.size(); i++){
					TableAction columnAction = new TableAction();
					columnAction.prepareToSetColumnWidth(table, emptyClmIndexes.elementAt(i), 
							0, true);
					super.getAction().addAtomicAction(columnAction);
				}
				containerHeight = containerHeight + addRightOrBottom;
				float scale = 0;
				if(table.horizontal.get()){
					scale = (float)(pageHeight-table.y.getUnit())/(float)(containerHeight);
				}else{
					scale = (float)(pageHeight-table.x.getUnit())/(float)(containerHeight);
				}
				
				for(int i=0; i<table.getColumNum(); i++){
					if(!emptyClmIndexes.contains(i)){
						TableAction columnAction = new TableAction();
						columnAction.prepareToSetColumnWidth(table, i,
								(int)(newTable.getColumWidth(i).getUnit()*scale), true);
						super.getAction().addAtomicAction(columnAction);
					}
				}
				
				// The scaled width is written back to the field or label itself, and to the label
				// as well, so both match the new column.
				int width = (int)(data.width.getUnit()*scale);
				data.width.setUnitValue(width);
				if(label != null)
					label.width.setUnitValue(width);
				
				TableAction insertAction = new TableAction();
				insertAction.prepareToInsertClmWithData(newTable, refColumnIndex, direction,
						field, label, width, columnParams.getColumnType());
				super.getAction().addAtomicAction(insertAction);
			}else if(targetHeight <= pageHeight){
				// The data fits, so only the blank columns shrink into what is left. For example,
				// page 10000, x 1000, non-blank 5000, growth 2000 and blank total 4000 give a
				// scale of 2000/4000, which halves each blank column.
				int totalEmptyClmWidth2 = totalEmptyClmWidth;
				float scale = 0;
				if(table.horizontal.get()){
					scale = (float)(pageHeight-table.y.getUnit()-containerHeight-addRightOrBottom)
						/(float)(totalEmptyClmWidth2);
				}else{
					scale = (float)(pageHeight-table.x.getUnit()-containerHeight-addRightOrBottom)
						/(float)(totalEmptyClmWidth2);
				}
				
				for(int i=0; i<emptyClmIndexes.size(); i++){
					TableAction columnAction = new TableAction();
					columnAction.prepareToSetColumnWidth(table, emptyClmIndexes.elementAt(i), 
							(int)(emptyClmWidths.elementAt(i)*scale), true);
					super.getAction().addAtomicAction(columnAction);
				}
				
				TableAction insertAction = new TableAction();
				if(label != null)
					label.width.setUnitValue(data.width.getUnit());
				insertAction.prepareToInsertClmWithData(newTable, refColumnIndex, direction, 
						field, label, data.width.getUnit(), columnParams.getColumnType());
				super.getAction().addAtomicAction(insertAction);
				
			}
			
		}
		
	}

}
