package com.mirevo.dataservice.api.schema.relational;

/**
 * The schema of a relational data source: the relation models it holds.
 */
public interface JRelationalSchema {

	/**
	 * Every relation model of the schema.
	 */
	JRelationModel[] getRelationModels();
}
