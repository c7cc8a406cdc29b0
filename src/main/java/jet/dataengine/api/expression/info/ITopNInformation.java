package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The count and type of a top N.
 */
public interface ITopNInformation extends IOperatorInformation
{
}
