package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * The field of a transform relation model that a mapping rule fills, by name.
 */
public class XmlMappingTarget {
	private String transformDataFieldName;

	/**
	 * A target made this way has no name until it is set, so no field name matches it.
	 */
	public XmlMappingTarget() {
	}

	public XmlMappingTarget(String transformDataFieldName) {
		this.transformDataFieldName = transformDataFieldName;
	}

	public String getTransformDataFieldName() {
		return transformDataFieldName;
	}

	public void setTransformDataFieldName(String transformDataFieldName) {
		this.transformDataFieldName = transformDataFieldName;
	}
}
