package jet.export.relayout.table;

import jet.datastream.JRObjectResult;

/**
 * ContentCell, an object shown in a cell of a drawn table: the object, the box it takes in the
 * cell and the place of its content.
 */
public interface ContentCell {

	/** the cell the object is shown in */
	public RectCell getParent();

	/** the object of the result */
	public JRObjectResult getSimpleObject();

	/**
	 * The box is relative to the parent cell; an object that is not expanded is cut to the cell.
	 */
	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	/** the place of the content, which differs from the box when the object is expanded */
	public int getContentX();

	public int getContentY();

	/** whether the object is expanded beyond the cell */
	public boolean isExpand();
}
