package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationSort;

import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;

/**
 * Sorts a relation by one sort column, or by the columns of a collector in their order.
 */
public final class RelationSortImpl extends ARelationOperator implements IRelationSort
{
	/**
	 * Both constructors give the same operator type, so a collector and a single sort column are
	 * equal only if their information objects say so.
	 */
	public RelationSortImpl(ISortInformationCollector information)
	{
		super(information);
	}

	public RelationSortImpl(ISortInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.SORT;
	}
}
