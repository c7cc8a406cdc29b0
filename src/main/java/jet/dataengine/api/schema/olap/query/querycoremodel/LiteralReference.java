package jet.dataengine.api.schema.olap.query.querycoremodel;

import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;

/**
 * A reference to a literal value.
 */
public interface LiteralReference extends SelectedObject, OperatorInput
{
}
