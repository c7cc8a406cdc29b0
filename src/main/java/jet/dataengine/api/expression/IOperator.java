package jet.dataengine.api.expression;

/**
 * An operator of an expression; its type is one of OperatorTypes' codes.
 */
public interface IOperator
{
	/**
	 * Returns one of OperatorTypes' codes, which pack category bits with an index.
	 */
	int operatorType();
}
