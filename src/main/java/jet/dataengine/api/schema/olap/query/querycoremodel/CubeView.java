package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;

/**
 * A query on a cube: its edges, its measures and the cursor over its cells.
 */
public interface CubeView extends QueryObject
{
	/** a new ordinate edge, added after the edges the view has */
	EdgeView createOrdinateEdge() throws DSException;

	/** a cursor over the cells of the view as its edges lay them out */
	CubeCursor createCursor() throws DSException;
}
