package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;

import jet.dataengine.api.DSException;

/**
 * An edge of a cube view (rows, columns or pages): the dimension views laid along it.
 */
public interface EdgeView extends Ordinate
{
	/** the dimension views laid along it, in order */
	List getDimensionView() throws DSException;

	/** a new view of the named dimension of the cube, not yet laid along an edge */
	DimensionView createDimensionView(String dimensionName) throws DSException;

	/** lays the dimension view along this edge, after the ones it has */
	void addDimensionView(DimensionView dimensionView) throws DSException;
}
