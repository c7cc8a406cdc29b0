package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;

/**
 * Provides the interface for the data field for all data source related types.
 */
public interface JDSDataField extends JDataField {

	/**
	 * This is the field's name as it appears in the data source, which may differ from getName().
	 */
	void setNameInDs(String nameInDataSource);

	public String getNameInDs();

	/**
	 * Returns the relation model that owns this field.
	 */
	public RelationModel getRelationModel();
}
