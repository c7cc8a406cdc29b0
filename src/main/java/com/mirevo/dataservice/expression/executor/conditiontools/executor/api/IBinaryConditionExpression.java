package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

/**
 * A comparison of two values.
 */
public interface IBinaryConditionExpression extends IBinaryExpression, IBooleanExpression {
}
