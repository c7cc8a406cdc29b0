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
}
