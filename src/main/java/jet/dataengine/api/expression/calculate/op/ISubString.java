package jet.dataengine.api.expression.calculate.op;

/**
 * The substring of a string.
 */
public interface ISubString extends ITripleCalculateOperator
{
}
