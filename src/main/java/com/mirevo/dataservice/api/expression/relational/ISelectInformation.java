package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * What a select keeps: the tuples for which the condition holds.
 */
public interface ISelectInformation extends IOperatorInformation
{
}
