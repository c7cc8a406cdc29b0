package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;

/**
 * Keeps the steps of a dimension view in the order they are applied.
 */
public interface DimensionStepManager
{
	/**
	 * The steps in the order they are applied; a new step goes last.
	 */
	List getDimensionStep() throws DSException;

	/** a new step of the type, applied after the steps there are */
	DimensionStep createDimensionStep(DimensionStepType type) throws DSException;
}
