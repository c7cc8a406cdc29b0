/*
 * Holds the two settings of a member list filter step: the member list it keeps and the step
 * manager it belongs to. Both start null, and each setter stores what it is given without checks,
 * so a read before the matching set returns null.
 */
package jet.dataengine8.olap.query.dimensionfilters;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMemberList;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * The filter step of a dimension view: only the members of its member list are kept.
 */
public class MemberListFilterImpl extends NamedObjectSupport implements MemberListFilter
{
	private JMemberList memberList;

	private DimensionStepManager dimensionStepManager;

	public JMemberList getMemberList() throws DSException
	{
		return memberList;
	}

	public void setMemberList(JMemberList memberList) throws DSException
	{
		this.memberList = memberList;
	}

	public DimensionStepManager getDimensionStepManager()
	{
		return dimensionStepManager;
	}

	/**
	 * Unlike the setter, the getter above declares no DSException.
	 */
	public void setDimensionStepManager(DimensionStepManager manager) throws DSException
	{
		this.dimensionStepManager = manager;
	}
}
