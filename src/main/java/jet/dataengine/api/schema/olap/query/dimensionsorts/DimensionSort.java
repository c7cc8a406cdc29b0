package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;

/**
 * A dimension step that sorts the members.
 */
public interface DimensionSort extends DimensionStep
{
	/** the order the members are put in */
	SortType getDirection() throws DSException;

	/**
	 * NORMAL keeps the members in their stored order; ASCENDING and DESCENDING sort them.
	 */
	void setDirection(SortType direction) throws DSException;

	/** ties the step to the manager of the steps of its dimension view */
	void setDimensionStepManager(DimensionStepManager manager) throws DSException;
}
