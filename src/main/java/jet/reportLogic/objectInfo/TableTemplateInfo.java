package jet.reportLogic.objectInfo;

import java.util.Vector;

import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableRowObject;

/**
 * The rows and columns of a table as they stood when it was taken: row and column indexes read
 * from it stay those of the template while the table itself is being changed.
 */
public class TableTemplateInfo {
	private final Vector rows = new Vector();
	private final Vector columns = new Vector();

	public TableTemplateInfo(JetRptNewTable table) {
		// The rows are taken once. Rows added to the table later are not in the template, so
		// getRowIndex returns -1 for them.
		for (int i = 0; i < table.getRowNum(); i++)
			rows.add(table.getTableRowObj(i));
		// The columns are copied into a Vector of its own, so later inserts or removals do not
		// shift the template indexes.
		columns.addAll(table.getTableColumns());
	}

	/**
	 * @return the template row index of the row, -1 when it was no row of the table
	 */
	public int getRowIndex(JetRptTableRowObject row) {
		return rows.indexOf(row);
	}

	/**
	 * @return the template column at index x, or null when there is none
	 */
	public JetRptTableColumn getColumn(int x) {
		return x < 0 || x >= columns.size() ? null : (JetRptTableColumn) columns.elementAt(x);
	}
}
