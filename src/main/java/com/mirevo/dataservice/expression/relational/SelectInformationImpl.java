/*
 * Wraps a selection condition so it can be compared and hashed as information of a relation
 * operator.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;

import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The condition of a select.
 */
public final class SelectInformationImpl implements ISelectInformation
{
	private final ITupleExpression condition;

	public SelectInformationImpl(ITupleExpression condition)
	{
		this.condition = condition;
	}

	public int informationType()
	{
		return OperatorInfoToolkit.SELECT_INFORMATION;
	}

	public boolean equals(Object o)
	{
		// Equal when both conditions are null, or when this condition equals the other's.
		return o instanceof SelectInformationImpl && (condition == null ? ((SelectInformationImpl) o).condition == null
				: condition.equals(((SelectInformationImpl) o).condition));
	}

	public int hashCode()
	{
		// A null condition hashes to 0, matching the null case of equals.
		return condition == null ? 0 : condition.hashCode();
	}
}
