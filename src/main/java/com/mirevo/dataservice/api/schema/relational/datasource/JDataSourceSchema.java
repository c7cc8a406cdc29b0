package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.DSException;

/**
 * Provides the interface for the schema info relative to a certain data source
 * type.
 */
public interface JDataSourceSchema extends JRelationalSchema {

	/**
	 * Return the data source connection information
	 */
	JDSConnection getDSConnection() throws DSException;

	/**
	 * Set the data source connection information
	 */
	void setDSConnection(JDSConnection connection) throws DSException;

}
