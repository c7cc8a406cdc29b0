package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.IOperatorInformation;

/**
 * What an extend adds: the names and the metadata of the computed columns.
 */
public interface IExtendInformation extends IOperatorInformation
{
	/**
	 * Read together with getExtendMetas; both describe the computed columns.
	 */
	String[] getExtendNames();

	JAttribute[] getExtendMetas();
}
