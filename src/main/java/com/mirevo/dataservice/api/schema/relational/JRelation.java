package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/**
 * A named relation with its columns.
 */
public interface JRelation {

	String getName();

	/**
	 * Column indexes of the returned metadata start at 1.
	 */
	JRelationMetaData getMetaData() throws DSException;
}
