package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The count and type of a top N.
 */
public interface ITopNInformation extends IOperatorInformation
{
	/**
	 * Gets the count of tuples kept (the end index).
	 */
	int getEndIndex();

	/**
	 * Gets the share of the tuples kept, as a percentage.
	 */
	double getEndPercentIndex();
}
