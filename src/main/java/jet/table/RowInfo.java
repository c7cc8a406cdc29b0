package jet.table;

import jet.report.table.JetRptTableRowObject;

/**
 * One row of a table run: its place in the run, the row template, the record it shows, its size
 * once laid out, the group it belongs to, and its repeat sign when it is repeated on new parts.
 */
class RowInfo {
	int rowIndex;
	JetRptTableRowObject rowObject;
	/** the index of the record the row shows, -1 for none */
	int recordIndex;
	/**
	 * These start at the template's size. buildRow replaces them with the laid-out size each time
	 * the row is built.
	 */
	int height;
	int width;
	TableGroupInfo groupInfo;
	RepeatSign repeatSign;

	RowInfo(int rowIndex, JetRptTableRowObject rowObject, int recordIndex, TableGroupInfo groupInfo) {
		this.rowIndex = rowIndex;
		this.rowObject = rowObject;
		this.recordIndex = recordIndex;
		this.groupInfo = groupInfo;
		this.height = rowObject.iNHeight;
		this.width = rowObject.iNWidth;
	}
}
