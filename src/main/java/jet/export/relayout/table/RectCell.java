package jet.export.relayout.table;

import jet.datastream.DSTableCell;

/**
 * RectCell, a cell of a drawn table, which hands out the objects it shows one after another.
 */
public interface RectCell extends ContainerInfo {

	/** the cell of the result */
	public DSTableCell getDSTableCell();

	/** the row the cell belongs to */
	public Row getParent();

	/** whether the cell is merged into another */
	public boolean isMerged();

	/**
	 * Each nextChild call moves on one object; in RectCellImp a call after this turns false
	 * throws.
	 */
	public boolean hasMoreChild();

	/** the next object of the cell */
	public ContentCell nextChild();
}
