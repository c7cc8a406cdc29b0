package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;

import jet.dataengine.api.DSException;

/**
 * Provides the interface for the relational model relative to a certain data
 * source type.
 */
public interface JDSRelationModel extends JRelationModel {

	void setNameInDs(String nameInDs);

	public String getNameInDs() throws DSException;

	/**
	 * The qualified form of getNameInDs, which may throw while the data source name is resolved.
	 */
	public String getQualifyNameInDs() throws DSException;

	/**
	 * Return the data source connection information
	 */
	JDSConnection getDSConnection() throws DSException;
}
