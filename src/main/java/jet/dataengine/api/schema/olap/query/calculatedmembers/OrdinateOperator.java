package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The operator of a calculated member: its type and its inputs.
 */
public interface OrdinateOperator extends NamedObject
{
}
