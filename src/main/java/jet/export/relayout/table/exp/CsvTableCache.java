package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;
import jet.export.excel.reLayout.CSVTableLayout;
import jet.export.relayout.table.imp.CsvLayout;
import jet.export.util.Cache;

/**
 * Dispatches to the inline panel layout or the plain table layout, as ExcelTableCache does for
 * Excel.
 */
class CsvTableCache implements CsvTable {

	private CsvTable tableLayout;
	private CsvTable layout;

	CsvTableCache(Cache cache) {
		tableLayout = new CSVTableLayout();
		layout = new CsvLayout(cache);
	}

	public void register(DSTableObject table) {
		// register and getTableObject must route a table the same way.
		if (table.hasInlinePanel()) {
			tableLayout.register(table);
		} else {
			layout.register(table);
		}
	}

	public Object[][] getTableObject(DSTableObject table) {
		// The same test as in register, so a table is read from the layout it was registered with.
		if (table.hasInlinePanel()) {
			return tableLayout.getTableObject(table);
		}
		return layout.getTableObject(table);
	}

	/**
	 * After free both layouts are null, so any later call throws NullPointerException.
	 */
	public void free() {
		tableLayout.free();
		layout.free();
		tableLayout = null;
		layout = null;
	}
}
