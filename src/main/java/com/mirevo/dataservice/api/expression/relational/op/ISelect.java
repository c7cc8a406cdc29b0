package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The select operator: keeps the tuples on which a condition holds.
 */
public interface ISelect extends ISingleRelationOperator
{
}
