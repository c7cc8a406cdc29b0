package com.mirevo.dataservice.api.schema.relational;

/**
 * The model of the records of one relation of a data source schema: a table, a view or an XML
 * element with its fields.
 */
public interface JRelationModel {

	/**
	 * The name of the table, view or XML element the records come from.
	 */
	String getName();
}
