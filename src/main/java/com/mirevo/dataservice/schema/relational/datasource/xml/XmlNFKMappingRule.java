package com.mirevo.dataservice.schema.relational.datasource.xml;

import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * A rule that fills a field with the key of an ancestor of the record's node (the node of the
 * XPath, so many steps up), joining the record to the record of that ancestor.
 */
public class XmlNFKMappingRule implements IXmlMappingRule {
	public static final int TYPE = 2;

	private String source_xpath;
	private XmlMappingTarget target;
	private int ancestorDeep;

	/**
	 * The key of the node; its depth is set when the rule is added to a transform rule.
	 */
	public XmlNFKMappingRule(TreeNode node, XmlMappingTarget target) {
		// -1 marks the depth as unset so that relateTo computes it.
		this(node.getXPathExpression(), target, -1);
	}

	public XmlNFKMappingRule(String source_xpath, XmlMappingTarget target, int ancestorDeep) {
		this.source_xpath = source_xpath;
		this.target = target;
		this.ancestorDeep = ancestorDeep;
	}

	/**
	 * Sets the depth from the XPath of the record's node, when it is not set yet.
	 */
	void relateTo(String recordXpath) {
		// A depth of 0 or more, whether set already or stored, is kept.
		if (ancestorDeep >= 0 || recordXpath == null || source_xpath == null)
			return;
		String path = recordXpath;
		int deep = 0;
		// Each step drops the last step of the path. Example: source "/a/b" and record "/a/b/c/d"
		// give depth 2. A record outside the source keeps depth 0.
		while (path.length() > source_xpath.length() && path.startsWith(source_xpath)) {
			path = path.substring(0, path.lastIndexOf('/'));
			deep++;
		}
		ancestorDeep = deep;
	}

	public int getType() {
		return TYPE;
	}

	public String getSource_xpath() {
		return source_xpath;
	}

	public int getAncestorDeep() {
		return ancestorDeep;
	}

	public XmlMappingTarget getXmlTransformTarget() {
		return target;
	}
}
