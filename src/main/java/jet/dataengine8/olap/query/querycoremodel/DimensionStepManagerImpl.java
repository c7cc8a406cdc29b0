/*
 * Holds the dimension steps of one dimension view and creates them. A sort or a member-list filter
 * is built, linked back to this manager and appended to the step list in creation order. Two flags
 * record which kinds have been made, so each kind can be created once.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.DimensionStepType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.dimensionfilters.MemberListFilterImpl;
import jet.dataengine8.olap.query.dimensionsorts.DimensionSortImpl;

public class DimensionStepManagerImpl implements DimensionStepManager {
	private List steps = new ArrayList(1);
	private DimensionView dimensionView;

	public DimensionView getDimensionView() throws DSException {
		return dimensionView;
	}

	public void setDimensionView(DimensionView dimensionView) throws DSException {
		this.dimensionView = dimensionView;
	}

	public List getSegment() throws DSException {
		throw new UnsupportedOperationException();
	}

	public List getDimensionStep() throws DSException {
		return steps;
	}

	/**
	 * Set once and never cleared, so removing a step from the list returned by getDimensionStep
	 * does not allow creating another step of that kind.
	 */
	private boolean sortCreated = false;
	private boolean filterCreated = false;

	/**
	 * The checks run before the type is examined. Example: a sort first (one step), then a filter
	 * (two steps) succeeds; any further call, even with an unsupported type, then fails with
	 * DSException 3082 because the size is above one. A second sort straight after the first fails
	 * on the flag.
	 */
	public DimensionStep createDimensionStep(DimensionStepType type) throws DSException {
		if ((steps.size() > 1)
				|| ((type == DimensionStepType.DIMENSIONSORT) && sortCreated)
				|| ((type == DimensionStepType.MEMBERLISTFILTER) && filterCreated))
			throw new DSException(3082);
		if (type == DimensionStepType.DIMENSIONSORT) {
			DimensionSort sort = new DimensionSortImpl();
			sort.setDimensionStepManager(this);
			steps.add(sort);
			sortCreated = true;
			return sort;
		} else if (type == DimensionStepType.MEMBERLISTFILTER) {
			MemberListFilter filter = new MemberListFilterImpl();
			filter.setDimensionStepManager(this);
			steps.add(filter);
			filterCreated = true;
			return filter;
		} else {
			// Types other than sort and member-list filter fail, with the type's text as the
			// message.
			throw new UnsupportedOperationException(type.toString());
		}
	}

	public DimensionStep createDimensionStepBefore(DimensionStepType type, DimensionStep anchor)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public DimensionStep createDimensionStepAfter(DimensionStepType type, DimensionStep anchor)
			throws DSException {
		throw new UnsupportedOperationException();
	}
}
