package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * A rule that fills a field with the value of an XML node.
 */
public class XmlMappingRule implements IXmlMappingRule {
	/**
	 * Type 4: the value comes from the node of the source, not from a key.
	 */
	public static final int TYPE = 4;

	private XmlMappingSource source;
	private XmlMappingTarget target;

	public XmlMappingRule(XmlMappingSource source, XmlMappingTarget target) {
		this.source = source;
		this.target = target;
	}

	public int getType() {
		return TYPE;
	}

	/**
	 * The relative XPath of this source is filled in only when the rule goes through
	 * addXmlMappingRule.
	 */
	public XmlMappingSource getXmlTransformSource() {
		return source;
	}

	public XmlMappingTarget getXmlTransformTarget() {
		return target;
	}
}
