package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;

/**
 * CSV table layout: a table is registered, then its cell grid comes back from getTableObject.
 */
public interface CsvTable {

	/** registers a table */
	public void register(DSTableObject table);

	/** the cell objects of a table, or null when the export is stopped */
	public Object[][] getTableObject(DSTableObject table);

	/** frees the layout, which must not be used again */
	public void free();
}
