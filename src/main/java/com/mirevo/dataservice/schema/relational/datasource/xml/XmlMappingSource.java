package com.mirevo.dataservice.schema.relational.datasource.xml;

import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.TreeNode;
import jet.dataengine.api.datasource.xml.XSDTypes;

/**
 * The XML node a mapping rule reads a field's value from: its absolute XPath, its XPath relative
 * to the node of the record (with how many steps up that needs), its XSD type and pattern, and
 * the fixed and default values of the schema.
 */
public class XmlMappingSource {
	/** node types */
	public static final int ELEMENT = 1;
	public static final int ATTRIBUTE = 2;

	private TreeNode node;
	private String absoluteXpath;
	private String relativeXpath;
	private int nodeType;
	private int xsdDataType;
	private String xsdPattern;
	private int xsdPatternType;
	private int ancestorDeep;
	private int multiOccurType;
	private int multiOccurPosition;
	private String arrayDelim;
	private boolean list;
	private String fixValue;
	private String defaultValue;

	/**
	 * The source of the node of a schema tree; its relative XPath is set when the rule is added
	 * to a transform rule.
	 */
	public XmlMappingSource(TreeNode node) {
		// The relative XPath starts null so relateTo can fill it. The depth and multi-occurrence
		// values start at 0, and the array delimiter is one space.
		this(node, node.getXPathExpression(), null,
				node instanceof AttributeTreeNode ? ATTRIBUTE : ELEMENT,
				XSDTypes.getXSDIntTypeByStr(node.getType()), node.getPattern(),
				node.getPatternIntType(), 0, 0, 0, " ", node.isArray(), node.getFixed(),
				node.getDefault());
	}

	public XmlMappingSource(TreeNode node, String absoluteXpath, String relativeXpath, int nodeType,
			int xsdDataType, String xsdPattern, int xsdPatternType, int ancestorDeep,
			int multiOccurType, int multiOccurPosition, String arrayDelim, boolean list,
			String fixValue, String defaultValue) {
		this.node = node;
		this.absoluteXpath = absoluteXpath;
		this.relativeXpath = relativeXpath;
		this.nodeType = nodeType;
		this.xsdDataType = xsdDataType;
		this.xsdPattern = xsdPattern;
		this.xsdPatternType = xsdPatternType;
		this.ancestorDeep = ancestorDeep;
		this.multiOccurType = multiOccurType;
		this.multiOccurPosition = multiOccurPosition;
		this.arrayDelim = arrayDelim;
		this.list = list;
		this.fixValue = fixValue;
		this.defaultValue = defaultValue;
	}

	/**
	 * Sets the relative XPath and the steps up from the XPath of the record's node: a node
	 * below it is reached by its own steps, an attribute of an ancestor by "../" steps.
	 */
	void relateTo(String recordXpath) {
		// A relative XPath that is already set, as the full constructor can give, is kept. Without
		// an absolute XPath there is nothing to relate.
		if (relativeXpath != null || absoluteXpath == null)
			return;
		if (absoluteXpath.equals(recordXpath)) {
			relativeXpath = ".";
			ancestorDeep = 0;
		} else if (absoluteXpath.startsWith(recordXpath + "/")) {
			// The check is against recordXpath plus "/", so "/a/bc" is not taken as under "/a/b".
			// Example: record "/a/b" and source "/a/b/c/@d" give "c/@d".
			relativeXpath = absoluteXpath.substring(recordXpath.length() + 1);
			ancestorDeep = 0;
		} else {
			String path = recordXpath;
			StringBuffer up = new StringBuffer();
			int deep = 0;
			// Walks up until path is a prefix of the absolute XPath. Example: record "/a/b/c" and
			// source "/a/d/@x" give "../../d/@x" with depth 2.
			while (path.length() > 0 && !absoluteXpath.startsWith(path + "/")) {
				// Math.max guards a path without '/'. A one-step path like "/a" becomes empty,
				// which ends the loop.
				path = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
				up.append("../");
				deep++;
			}
			// When path ended up empty, the +1 drops the leading '/' of the absolute XPath.
			relativeXpath = up.append(absoluteXpath.substring(path.length() + 1)).toString();
			ancestorDeep = deep;
		}
	}

	public TreeNode getNode() {
		return node;
	}

	public String getAbsoluteXpath() {
		return absoluteXpath;
	}

	public String getRelativeXpath() {
		return relativeXpath;
	}

	public int getNodeType() {
		return nodeType;
	}

	public int getXsdDataType() {
		return xsdDataType;
	}

	public String getXsdPattern() {
		return xsdPattern;
	}

	public int getXsdPatternType() {
		return xsdPatternType;
	}

	public int getAncestorDeep() {
		return ancestorDeep;
	}

	public int getMultiOccurType() {
		return multiOccurType;
	}

	public int getMultiOccurPosition() {
		return multiOccurPosition;
	}

	public String getArrayDelim() {
		return arrayDelim;
	}

	public boolean isList() {
		return list;
	}

	public String getFixValue() {
		return fixValue;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
