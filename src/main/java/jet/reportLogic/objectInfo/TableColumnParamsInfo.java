/*
 * Carries the settings for adding one column to a table: the report and table it belongs to, a
 * reference column index and a direction relative to it, field and label objects, width, column
 * type and several flags. The report and table are fixed at construction, and every other value
 * has a setter. The width starts from the table's default.
 */
package jet.reportLogic.objectInfo;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;

public class TableColumnParamsInfo {
	public static final int DIRECTION_FORESIDE = 99;
	public static final int DIRECTION_BACKSIDE = 98;
	
    public static final int COLUMN_TYPE_GROUP = 0;
    public static final int COLUMN_TYPE_DETAIL = 1;
    public static final int COLUMN_TYPE_SUMMARY = 2;
    public static final int COLUMN_TYPE_COMMON = 3;
    
    private IReport report;
	private JetRptNewTable table;
	private int refColumnIndex;
	/**
	 * Meant to hold DIRECTION_FORESIDE or DIRECTION_BACKSIDE and defaults to the former; the
	 * setter accepts any int.
	 */
	private int direction = DIRECTION_FORESIDE;

	private Object field;
	private Object label;		
	private int columnwidth;
	
	private boolean increaseTable;
	private boolean increasePanel;
	
	private boolean autoResetPageType;
	
	/**
	 * Defaults to COLUMN_TYPE_COMMON; setColumnType does not check the value against the four
	 * constants.
	 */
	private int columnType = COLUMN_TYPE_COMMON;
	
	private JetRptTableGroup gcGroup = null;
	
	/**
	 * table must be non-null because its default column width is read here; setColumnwidth can
	 * change the width afterwards.
	 */
	public TableColumnParamsInfo(IReport report, JetRptNewTable table) {
		this.report = report;
		this.table = table;
		
		this.columnwidth = table.getDefaultColumnWidth();
	}
	
	/**
	 * The accessors are spelled isAuotResetPageType and setAuotResetPageType, but both read and
	 * write autoResetPageType.
	 */
	public boolean isAuotResetPageType() {
		return autoResetPageType;
	}

	public void setAuotResetPageType(boolean autoResetPageType) {
		this.autoResetPageType = autoResetPageType;
	}

	public JetRptTableGroup getGcGroup() {
		return gcGroup;
	}

	public void setGcGroup(JetRptTableGroup gcGroup) {
		this.gcGroup = gcGroup;
	}

	public int getColumnType() {
		return columnType;
	}

	public void setColumnType(int columnType) {
		this.columnType = columnType;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public Object getField() {
		return field;
	}

	public void setField(Object field) {
		this.field = field;
	}

	public boolean isIncreasePanel() {
		return increasePanel;
	}

	public void setIncreasePanel(boolean increasePanel) {
		this.increasePanel = increasePanel;
	}

	public boolean isIncreaseTable() {
		return increaseTable;
	}

	public void setIncreaseTable(boolean increaseTable) {
		this.increaseTable = increaseTable;
	}

	public Object getLabel() {
		return label;
	}

	public void setLabel(Object label) {
		this.label = label;
	}

	public int getRefColumnIndex() {
		return refColumnIndex;
	}

	public void setRefColumnIndex(int refColumnIndex) {
		this.refColumnIndex = refColumnIndex;
	}

	public IReport getReport() {
		return report;
	}

	public JetRptNewTable getTable() {
		return table;
	}

	public int getColumnwidth() {
		return columnwidth;
	}

	public void setColumnwidth(int columnwidth) {
		this.columnwidth = columnwidth;
	}
	
}
