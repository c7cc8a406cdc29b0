package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * A member computed from other members by an operator.
 */
public interface CalculatedMember extends NamedObject
{
}
