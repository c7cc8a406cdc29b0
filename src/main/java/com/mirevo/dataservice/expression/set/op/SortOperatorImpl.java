/*
 * Sort operator built from either one sort column or a collector of several; the set operator base
 * rejects null information with error 8226 and compares operators by type and information.
 */
package com.mirevo.dataservice.expression.set.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.op.ISortOperator;

/**
 * Sorts by one sort column, or by the columns of a collector in their order.
 */
public final class SortOperatorImpl extends ASetOperator implements ISortOperator
{
	public SortOperatorImpl(ISortInformation information) throws ConditionException
	{
		super(information);
	}

	public SortOperatorImpl(ISortInformationCollector collector) throws ConditionException
	{
		super(collector);
	}

	public int operatorType()
	{
		return OperatorTypes.SORT_OPERATOR;
	}

	public IOperatorInformation getOperatorInformation()
	{
		// Holds an ISortInformation or an ISortInformationCollector depending on the constructor
		// used; callers can tell them apart by informationType().
		return information;
	}
}
