package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * Executes the relation expressions of one kind: puts the relation an expression gives into the
 * context and returns it.
 */
public interface IRelationExpressionExecutor {
	/**
	 * @return the relation of the expression, or null when this executor does not take its kind
	 */
	VRelation execute(IContextable context, IExpression expression) throws DSException;

	/**
	 * @return the instructions the executor carries out, or null when it runs none
	 */
	InstructionSet getInstructionSet();

	/**
	 * Lets a caller pick an executor for an expression without running it; execute returns null
	 * for kinds this executor does not take.
	 */
	boolean canResolveExpression(IContextable context, IExpression expression);
}
