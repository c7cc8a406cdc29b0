/*
 * Ordered list of sort columns used as the information of a sort operator; columns are appended
 * with addSortInformation and read back by index, so the first one added is the primary key.
 */
package com.mirevo.dataservice.expression.set;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/**
 * The sort columns of a sort, first key first.
 */
public final class SortInformationCollectorImpl implements ISortInformationCollector
{
	private final List infos = new ArrayList();

	public int informationType()
	{
		return OperatorInfoToolkit.SORT_INFORMATION_COLLECTOR;
	}

	public ISortInformation getSortInformation(int index)
	{
		// An index outside 0 to size() - 1 throws IndexOutOfBoundsException from the list.
		return (ISortInformation) infos.get(index);
	}

	public int size()
	{
		return infos.size();
	}

	/**
	 * Adds a sort column after the others; a null column fails with error code 8225.
	 */
	public void addSortInformation(ISortInformation information) throws ConditionException
	{
		if (information == null)
			throw new ConditionException(8225, new Object[] {"sort information is null"});
		infos.add(information);
	}

	public boolean equals(Object o)
	{
		// Order matters, so collectors holding the same columns in another order are not equal,
		// and only another collector of this class can match.
		return o instanceof SortInformationCollectorImpl && infos.equals(((SortInformationCollectorImpl) o).infos);
	}

	public int hashCode()
	{
		return infos.hashCode();
	}
}
