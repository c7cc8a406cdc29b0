package jet.dataengine.api.expression;

/**
 * The information an operator carries, such as the sort columns or the top N count.
 */
public interface IOperatorInformation
{
	/**
	 * Returns one of OperatorInfoToolkit's codes, such as SORT_INFORMATION.
	 */
	int informationType();
}
