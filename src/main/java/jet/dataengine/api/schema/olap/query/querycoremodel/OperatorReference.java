package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

/**
 * A reference to the result of another operator.
 */
public interface OperatorReference extends OperatorInput
{
}
