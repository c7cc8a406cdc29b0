package jet.export.relayout.table.exp;

import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSTableObject;
import jet.export.excel.reLayout.ExcelInfo;

/**
 * Excel table layout: position data arrives through setCurrentInfo, and the cell grid of a table
 * comes back from getTableObject.
 */
public interface ExcelTable {
	/**
	 * register current position
	 * 
	 * @param row
	 * @param col
	 * @param relPosRow
	 * @param relPosCol
	 * @param dsArray
	 */
	public void setCurrentInfo(int row, int col, Hashtable relPosRow,
			Hashtable relPosCol, Hashtable dsArray);

	/**
	 * register a table
	 * 
	 * @param table
	 */
	public void register(DSTableObject table);

	/**
	 * get the cell objects of a table
	 * 
	 * @param table
	 * @param information
	 * @return Object[][]
	 * @throws JRStopEngineException
	 */
	public Object[][] getTableObject(DSTableObject table, ExcelInfo information)
			throws JRStopEngineException;

	/**
	 * After free, ExcelTableCache has nulled its delegates and must not be used again.
	 */
	public void free();
}
