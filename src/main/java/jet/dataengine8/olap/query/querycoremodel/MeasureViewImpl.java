/*
 * A dimension view for the pseudo-dimension named "Measure". It is built over a new DimensionImpl
 * of that name and carries the measure members handed over by the cube view.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.metadata.DimensionImpl;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;

public class MeasureViewImpl extends DimensionViewImpl implements MeasureView {
	private static final String SUFFIX = "_MeasureView";
	private MeasureMember[] measureMembers;

	public MeasureViewImpl(MeasureMember[] measureMembers) throws DSException {
		super(new DimensionImpl("Measure"));
		this.measureMembers = measureMembers;
	}

	/**
	 * Returns the array given to the constructor, not a copy.
	 */
	public MeasureMember[] getMeasureMembers() {
		return measureMembers;
	}
}
