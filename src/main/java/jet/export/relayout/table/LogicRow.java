package jet.export.relayout.table;

import jet.datastream.DSTableRow;

/**
 * LogicRow, a row of a laid out table, which hands out its cells one after another.
 */
public interface LogicRow extends LogicObj {

	/** whether the row continues a row of the page before */
	public boolean isContinue();

	/**
	 * Each nextChild call moves on one cell; call it only while this returns true.
	 */
	public boolean hasMoreChild();

	/** the next cell of the row */
	public TableCellWrap nextChild();

	/** the row of the result */
	public DSTableRow getRow();
}
