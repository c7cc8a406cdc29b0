package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IBinary;

/**
 * A relation operator (a join or the cartesian product) applied to two relations.
 */
public interface IBinaryRelationExpression extends IRelationExpression, IBinary
{
}
