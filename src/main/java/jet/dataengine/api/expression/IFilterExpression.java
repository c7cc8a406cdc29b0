package jet.dataengine.api.expression;

/**
 * A node of a compiled filter that the tuple filter evaluates row by row.
 */
public interface IFilterExpression
{
	/**
	 * Gets the node type code of this filter node.
	 */
	int FilterType();

	/**
	 * Gives the text of this filter node; it may throw ConditionException.
	 */
	String toExpString() throws ConditionException;
}
