package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The sort operator of a relation.
 */
public interface IRelationSort extends ISingleRelationOperator
{
}
