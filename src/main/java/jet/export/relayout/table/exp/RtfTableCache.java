package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;
import jet.export.relayout.table.imp.RtfLayout;
import jet.export.rtf.RtfCache;
import jet.export.rtf.reLayout.TableInfo;

/**
 * Lays tables out for RTF through one RtfLayout over the export's cache.
 */
class RtfTableCache implements RtfTable {

	private RtfLayout layout;

	/**
	 * One RtfLayout serves every table; clear passes on to it and keeps it for later tables.
	 */
	RtfTableCache(RtfCache cache) {
		layout = new RtfLayout(cache);
	}

	public TableInfo getTableInfo(DSTableObject table) {
		return layout.getTableInfo(table);
	}

	public void clear() {
		layout.clear();
	}
}
