/*
 * Holds the two settings of a sort step: its direction and the step manager it belongs to. The
 * direction starts as ASCENDING and the manager as null, and each setter stores what it is given
 * without checks.
 */
package jet.dataengine8.olap.query.dimensionsorts;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * The sort step of a dimension view: its members are put in ascending order unless another
 * direction is set.
 */
public class DimensionSortImpl extends NamedObjectSupport implements DimensionSort
{
	private SortType direction = SortType.ASCENDING;

	private DimensionStepManager dimensionStepManager;

	public SortType getDirection() throws DSException
	{
		return direction;
	}

	/**
	 * A null direction is stored as given; the ASCENDING default is not restored.
	 */
	public void setDirection(SortType direction) throws DSException
	{
		this.direction = direction;
	}

	public DimensionStepManager getDimensionStepManager()
	{
		return dimensionStepManager;
	}

	public void setDimensionStepManager(DimensionStepManager manager) throws DSException
	{
		this.dimensionStepManager = manager;
	}
}
