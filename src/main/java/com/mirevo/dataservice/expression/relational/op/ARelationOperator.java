package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * Base of the relation operators: an operator made from its information (a condition, sort
 * columns, extended or projected columns), or from none for the cartesian product. Two relation
 * operators are equal when their types and information are.
 */
public abstract class ARelationOperator extends AOperator implements IRelationOperator
{
	/**
	 * Null for the cartesian product; equals and hashCode treat null as a value, so two null ones
	 * match.
	 */
	protected final IOperatorInformation information;

	public ARelationOperator(IOperatorInformation information)
	{
		this.information = information;
	}

	/**
	 * Gets the information this operator was made from; null for the cartesian product.
	 */
	public IOperatorInformation getOperatorInformation()
	{
		return information;
	}

	public boolean equals(Object o)
	{
		// Type is compared first, so a select and a project built from the same information stay
		// unequal.
		if (!(o instanceof ARelationOperator) || operatorType() != ((ARelationOperator) o).operatorType())
			return false;
		IOperatorInformation other = ((ARelationOperator) o).information;
		return information == null ? other == null : information.equals(other);
	}

	public int hashCode()
	{
		// For example, operator type 5 with null information hashes to 5 * 37 = 185.
		return operatorType() * 37 + (information == null ? 0 : information.hashCode());
	}
}
