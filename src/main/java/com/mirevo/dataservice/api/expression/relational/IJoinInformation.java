package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * The condition on which two relations are joined, and how the join is carried out.
 */
public interface IJoinInformation extends IOperatorInformation
{
}
