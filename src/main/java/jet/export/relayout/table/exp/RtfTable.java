package jet.export.relayout.table.exp;

import jet.datastream.DSTableObject;
import jet.export.rtf.reLayout.TableInfo;

/**
 * RTF table layout: the rows and cells of a table as RTF writes them.
 */
public interface RtfTable {

	/** lays the table out */
	public TableInfo getTableInfo(DSTableObject table);

	/** frees what the layout holds */
	public void clear();
}
