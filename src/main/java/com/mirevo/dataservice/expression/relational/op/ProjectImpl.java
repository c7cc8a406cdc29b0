/*
 * Projection operator: reports the PROJECT type and keeps its project information in the relation
 * operator base, so two projections are equal exactly when their information is equal.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.op.IProject;

import jet.dataengine.api.expression.OperatorTypes;

/**
 * Keeps the columns of a relation that its information names.
 */
public final class ProjectImpl extends ARelationOperator implements IProject
{
	public ProjectImpl(IProjectInformation information)
	{
		super(information);
	}

	public int operatorType()
	{
		return OperatorTypes.PROJECT;
	}
}
