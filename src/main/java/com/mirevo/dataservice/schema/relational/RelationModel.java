package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.ADataServiceObjectContainer;
import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

import jet.dataengine.api.DSException;

/**
 * The model of the records of a relation of a data source: a table, a view or an XML element,
 * with an alias name under which a query uses it.
 */
public class RelationModel extends ADataServiceObjectContainer implements JRelationModel, JSchemaObject {

	public RelationModel(String name) throws DSException {
		super(name);
		// The alias starts as the name itself, so a query can use the model before any other alias
		// is set.
		setAliasName(name);
	}
}
