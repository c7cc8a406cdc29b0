package jet.dataengine.api.schema.olap.cursor;

import java.util.List;

import jet.dataengine.api.DSException;

/**
 * A cursor over the cells of a cube view: the edges that order it and the measure value of the current cell.
 */
public interface CubeCursor
{
	List getOrdinateEdge() throws DSException;

	Object getObject(int index) throws DSException;

	/**
	 * Tells whether the value getObject last read was null.
	 */
	boolean wasNull() throws DSException;

	/** whether the view has no cell */
	boolean isNoRecord() throws DSException;
}
