package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * A rule that fills a field with the key of the record's own node, so the records of models
 * below it can refer to it.
 */
public class XmlNPKMappingRule implements IXmlMappingRule {
	/**
	 * Type 1. isHaveNPK looks for this class to tell whether records carry their own key.
	 */
	public static final int TYPE = 1;

	private XmlMappingTarget target;

	public XmlNPKMappingRule(XmlMappingTarget target) {
		this.target = target;
	}

	public int getType() {
		return TYPE;
	}

	public XmlMappingTarget getXmlTransformTarget() {
		return target;
	}
}
