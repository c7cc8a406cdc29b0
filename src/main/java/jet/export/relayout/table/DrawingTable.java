package jet.export.relayout.table;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.ExpandTable;
import jet.export.util.Cache;
import jet.export.util.ExportCache;

/**
 * 
 * DrawingTable is a warp for processing DSTableObeject. DrawingTable can get
 * all the DSTableRows and DSTableCells from it's method.
 */
public abstract class DrawingTable {
	/**
	 * Indicates that will prepare for exportting to PDF;
	 */
	public static final byte PDF = 0;

	/**
	 * Indicates that will prepare for exportting to RTF;
	 */
	public static final byte RTF = 1;

	/**
	 * Indicates that will prepare for exportting to HTML;
	 */
	public static final byte HTML = 2;

	/**
	 * Indicates that will fit for viewer;
	 */
	public static final byte VIEWER = 3;

	/**
	 * Always returns an ExpandTable set up for the given target (PDF, RTF, HTML or VIEWER).
	 */
	public static DrawingTable getInstance(DSTableObject table, Cache cache,
			byte type) {
		ExpandTable rawTable = new ExpandTable();
		// A null cache is replaced by a fresh ExportCache for "viewer", so initial never receives
		// null.
		if (cache == null)
			cache = new ExportCache(null, "viewer");
		rawTable.initial(table, cache, type);
		return rawTable;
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
	public abstract Row nextChild();
}
