package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;

/**
 * A dimension step that keeps the members of a list.
 */
public interface MemberListFilter extends DimensionStep
{
	/** the members kept, null before it is set */
	JMemberList getMemberList() throws DSException;

	/**
	 * Sets the members kept; until it is called, getMemberList returns null.
	 */
	void setMemberList(JMemberList memberList) throws DSException;

	/** ties the step to the manager of the steps of its dimension view */
	void setDimensionStepManager(DimensionStepManager manager) throws DSException;
}
