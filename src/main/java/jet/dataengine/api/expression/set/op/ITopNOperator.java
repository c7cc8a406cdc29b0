package jet.dataengine.api.expression.set.op;

import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.info.ITopNInformation;

/**
 * The operator of a top N expression.
 */
public interface ITopNOperator extends IOperator
{
	/**
	 * Gets the count or percentage of tuples the top N keeps.
	 */
	ITopNInformation getOperatorInformation();
}
