package jet.dataengine.api.schema.olap.query.calculatedmembers;

/**
 * An input of a calculated member's operator: a reference to an attribute, a member, a literal or another operator.
 */
public interface OperatorInput
{
}
