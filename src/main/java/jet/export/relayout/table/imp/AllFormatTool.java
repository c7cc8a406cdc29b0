package jet.export.relayout.table.imp;

import jet.datastream.DSTableRow;
import jet.export.util.Cache;

/**
 * Used for ALL, HTML and unrecognized VisibleRowTable types, so every row is kept.
 */
public class AllFormatTool extends BaseTool {

	public AllFormatTool(Cache exportCache) {
		super(exportCache);
	}

	/**
	 * all format tool never compresses a row
	 * 
	 * @param row
	 *            DSTableRow
	 * @return boolean
	 */
	public boolean isCompressRow(DSTableRow row) {
		return false;
	}
}
