package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * The XML nodes a transform rule makes records from: each node the XPath selects gives one
 * record.
 */
public class XmlTransformSource {
	/**
	 * The XPath that mapping sources and ancestor key rules are related to.
	 */
	private String xpath;

	public XmlTransformSource(String xpath) {
		this.xpath = xpath;
	}

	public String getXpath() {
		return xpath;
	}
}
