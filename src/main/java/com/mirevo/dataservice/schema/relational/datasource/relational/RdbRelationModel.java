package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.api.DSException;

/**
 * A table or view of a relational database, by name with its schema (owner) and catalog; a
 * query may use it under an alias.
 */
public class RdbRelationModel extends RelationModel {
	/**
	 * False until set; the alias name itself is kept by the base class, which starts it as the
	 * table name.
	 */
	private boolean alias = false;
	private String schemaName;
	private String catalogName;

	public RdbRelationModel(String tableName) throws DSException {
		super(tableName);
	}

	/**
	 * The table name is the model's name, so it never differs from getName.
	 */
	public String getTableName() {
		return getName();
	}

	/**
	 * Whether the query names the table by an alias of its own.
	 */
	public boolean isAlias() {
		return alias;
	}

	public void setAlias(boolean alias) {
		this.alias = alias;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
