package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The order in which the calculated members of a cube view are computed.
 */
public interface CalculationRelationship extends NamedObject
{
}
