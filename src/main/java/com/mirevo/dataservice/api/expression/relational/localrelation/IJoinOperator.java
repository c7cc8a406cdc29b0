package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * A join of two relations on a condition (theta, left, right or full outer join).
 */
public interface IJoinOperator extends IBinaryRelationOperator
{
}
