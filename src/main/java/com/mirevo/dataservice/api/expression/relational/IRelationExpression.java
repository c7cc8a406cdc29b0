package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IExpression;

/**
 * An expression whose value is a relation (a table of tuples) rather than a value.
 */
public interface IRelationExpression extends IExpression
{
}
