package jet.export.relayout.table;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.AllFormatTool;
import jet.export.relayout.table.imp.CsvTool;
import jet.export.relayout.table.imp.ExcelTool;
import jet.export.relayout.table.imp.PdfTool;
import jet.export.relayout.table.imp.RemoveRow;
import jet.export.relayout.table.imp.TextTool;
import jet.export.relayout.table.imp.XmlTool;
import jet.export.util.Cache;

/**
 * VisibleTable get all the Visible rows from a DSTableObject.
 * 
 */
public abstract class VisibleRowTable {

	/**
	 * This table will remove the rows can be exported for all format.
	 */
	public static final byte ALL = 0;

	/**
	 * This table will remove the rows can be exported for Excel format.
	 */
	public static final byte EXCEL = 1;

	/**
	 * This table will remove the rows can be exported for Text format.
	 */
	public static final byte TEXT = 2;

	/**
	 * This table will remove the rows can be exported for CSV format.
	 */
	public static final byte CSV = 3;

	/**
	 * This table will remove the rows can be exported for XML format.
	 */
	public static final byte XML = 4;

	/**
	 * This table will remove the rows can be exported for HTML format.
	 */
	public static final byte HTML = 5;

	/**
	 * This table will remove the rows can be exported for PDF format.
	 */
	public static final byte PDF = 6;

	/**
	 * Get the VisibleTable instance.
	 * 
	 * @param tableObj
	 *            DSTableObject getted visible DSTableRow.
	 * @param cache
	 *            Cache used by compress.
	 * @param type
	 *            which type file need to export.
	 * @return VisibleRowTable instance.
	 * @see VisibleRowTable#ALL
	 * @see VisibleRowTable#EXCEL
	 * @see VisibleRowTable#TEXT
	 * @see VisibleRowTable#CSV
	 * @see VisibleRowTable#XML
	 * @see VisibleRowTable#HTML
	 * @see VisibleRowTable#PDF
	 */
	public static VisibleRowTable getInstance(DSTableObject tableObj,
			Cache cache, byte type) {
		// Returns a RemoveRow driven by a per-format Tool, which decides which rows are compressed
		// and which objects are exported.
		RemoveRow raw = new RemoveRow();
		Tool tool;
		switch (type) {
		case EXCEL:
			tool = new ExcelTool(cache);
			break;
		case PDF:
			tool = new PdfTool(cache);
			break;
		case TEXT:
			tool = new TextTool(cache);
			break;
		case CSV:
			tool = new CsvTool(cache);
			break;
		case XML:
			tool = new XmlTool(cache);
			break;
		// ALL, HTML and any unrecognized type fall back to AllFormatTool, which never compresses a
		// row. The cache may be null, because BaseTool then substitutes a NullCache.
		default:
			tool = new AllFormatTool(cache);
		}
		raw.initial(tableObj, tool);
		return raw;
	}

	/**
	 * Have any row is not been dealed.
	 * 
	 * @return if have any not been dealed return true. if all row have been
	 *         dealed return false.
	 */
	public abstract boolean hasMoreChild();

	/**
	 * Get next row, if did not have any row have not been dealed,an exception
	 * will be expired.
	 * 
	 * @return Next TableRow.
	 */
	public abstract LogicObj nextChild();

	/**
	 * whether the table is a horizontal table
	 * 
	 * @return boolean
	 */
	public abstract boolean isHorTable();
}
