package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.Collection;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;

/**
 * The view of one dimension of a cube: its selected members, steps and attributes.
 */
public interface DimensionView extends Ordinate
{
	/** the edge the view is laid along */
	EdgeView getEdgeView() throws DSException;

	/** the dimension of the cube it views */
	JDimension getDimension() throws DSException;

	/** its steps, in order */
	Collection getDimensionStepManager() throws DSException;

	/** the manager of its steps; a view has one */
	DimensionStepManager createDimensionStepManager() throws DSException;
}
