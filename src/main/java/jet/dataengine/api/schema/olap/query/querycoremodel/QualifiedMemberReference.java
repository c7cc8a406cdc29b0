package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

/**
 * A reference to a member of a dimension given by its full path.
 */
public interface QualifiedMemberReference extends OperatorInput
{
}
