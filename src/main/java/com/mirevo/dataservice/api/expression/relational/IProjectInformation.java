package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * What a project keeps: one entry for each column of the result.
 */
public interface IProjectInformation extends IOperatorInformation
{
}
