package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.ISingle;

/**
 * A relation operator (select, sort, extend, project) applied to one relation.
 */
public interface ISingleRelationExpression extends IRelationExpression, ISingle
{
}
