package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * A condition on three values, as BETWEEN.
 */
public interface ITernaryConditionExpression extends ITernaryExpression, IBooleanExpression {
}
