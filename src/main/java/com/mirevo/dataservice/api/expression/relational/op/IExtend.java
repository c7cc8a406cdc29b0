package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The extend operator: adds computed columns to a relation.
 */
public interface IExtend extends ISingleRelationOperator
{
}
