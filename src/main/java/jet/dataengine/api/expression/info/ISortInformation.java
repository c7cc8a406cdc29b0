package jet.dataengine.api.expression.info;

import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.variable.IReference;

/**
 * One sort column: the reference, the sort type (0 none, 1 ascending, 2 descending) and the case rule.
 */
public interface ISortInformation extends IOperatorInformation
{
	IReference getReference();

	int getSortType();

	/**
	 * Gets whether string values of the column compare without regard to case.
	 */
	boolean isIgnoreCase();
}
