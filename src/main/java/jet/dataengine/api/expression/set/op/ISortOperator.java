package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The operator of a sort expression; its information holds the sort columns.
 */
public interface ISortOperator extends IOperator
{
	/**
	 * Gets the information of the sort, which holds its sort columns.
	 */
	IOperatorInformation getOperatorInformation();
}
