package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The project operator: keeps some columns of a relation.
 */
public interface IProject extends ISingleRelationOperator
{
}
