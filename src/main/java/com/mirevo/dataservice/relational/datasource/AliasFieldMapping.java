package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.AAttribute;
import com.mirevo.dataservice.schema.relational.RelationModel;

import jet.dataengine.util.DSLog;

/**
 * The column of relation data that a field of a relation model gives when a query names the
 * relation model under an alias (a table joined to itself): the field, and the alias relation
 * model it is read through. Its column description is the field's.
 */
public class AliasFieldMapping extends AAttribute {
	private static String TAG = "AliasFieldMapping";
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	private final JDSDataField field;
	private final RelationModel relationModel;

	/**
	 * Read-only, case sensitivity and encoding are copied once here, so later changes to the field
	 * are not seen. The type and size getters read the field on every call.
	 */
	public AliasFieldMapping(String aliasName, JDSDataField field, RelationModel relationModel) {
		this.field = field;
		this.relationModel = relationModel;
		this.aliasName = aliasName;
		this.readOnlyFlag = field.isReadOnly();
		this.caseSensitive = field.isCaseSensitive();
		this.fromEncoding = field.getFromEncoding();
	}

	/**
	 * @return the alias relation model the field is read through
	 */
	public RelationModel getRelationModel() {
		return relationModel;
	}

	public String getAttributeName() {
		return field.getAttributeName();
	}

	public int getDataType() {
		return field.getDataType();
	}

	public int getBaseType() {
		return field.getBaseType();
	}

	public int getPrecision() {
		return field.getPrecision();
	}

	public int getScale() {
		return field.getScale();
	}

	public int getLength() {
		return field.getLength();
	}

	public int isNullable() {
		return field.isNullable();
	}

	public boolean isCurrency() {
		return field.isCurrency();
	}

	public boolean isConstant() {
		return field.isConstant();
	}

	public Object getConstant() {
		return field.getConstant();
	}

	/**
	 * The value is stored on the field, not on this mapping, so anything else holding the same
	 * field sees it.
	 */
	public void setConstant(Object value) {
		field.setConstant(value);
	}

	public void dump() {
		log.debug("Begin AliasFieldMapping");
		log.indent(TAG);
		log.debug("Attribute Name: " + getAttributeName());
		log.debug("Alias Name: " + aliasName);
		// The relation model may be null, and dump logs "null" for it rather than failing.
		log.debug("Relation model: " + (relationModel == null ? null : relationModel.getName()));
		log.deIndent(TAG);
		log.debug("End AliasFieldMapping");
	}
}
