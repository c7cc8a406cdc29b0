package jet.export.relayout.table;

import jet.datastream.DSTableRow;

/**
 * Row, a row of a drawn table (DrawingTable), which hands out its cells one after another.
 */
public interface Row extends ContainerInfo {

	/** the row of the result */
	public DSTableRow getDSRow();

	/**
	 * Only while this is true may nextChild be called; the index is never reset.
	 */
	public boolean hasMoreChild();

	/** the next cell of the row */
	public RectCell nextChild();
}
