/*
 * Holds sort columns read back by index, with size() giving their count; adding one may throw
 * ConditionException.
 */
package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.ConditionException;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The ordered sort columns of a sort.
 */
public interface ISortInformationCollector extends IOperatorInformation
{
	ISortInformation getSortInformation(int index);

	int size();

	void addSortInformation(ISortInformation information) throws ConditionException;
}
