package com.mirevo.dataservice.api.expression.relational.op;

import jet.dataengine.api.expression.IOperator;

/**
 * An operator whose operands and result are relations.
 */
public interface IRelationOperator extends IOperator
{
}
