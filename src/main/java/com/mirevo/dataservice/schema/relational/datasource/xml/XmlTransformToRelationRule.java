package com.mirevo.dataservice.schema.relational.datasource.xml;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.datasource.xml.TreeNode;

/**
 * The rule that makes a record of each XML node its XPath selects, with the mapping rules that
 * fill the record's fields.
 */
public class XmlTransformToRelationRule {
	private XmlTransformSource source;
	private List mappingRules = new ArrayList();

	public XmlTransformToRelationRule(TreeNode node) {
		this(node.getXPathExpression());
	}

	public XmlTransformToRelationRule(String xpath) {
		source = new XmlTransformSource(xpath);
	}

	public XmlTransformSource getXmlTransformSource() {
		return source;
	}

	/**
	 * Adds a mapping rule, relating its source to the XPath of this rule's nodes.
	 */
	public void addXmlMappingRule(IXmlMappingRule rule) {
		// Relating happens once, when the rule is added. An own-node key rule needs no XPath and
		// is added as it is.
		if (rule instanceof XmlMappingRule)
			((XmlMappingRule) rule).getXmlTransformSource().relateTo(source.getXpath());
		else if (rule instanceof XmlNFKMappingRule)
			((XmlNFKMappingRule) rule).relateTo(source.getXpath());
		mappingRules.add(rule);
	}

	/**
	 * Adds a mapping rule read back from the catalog, as it was stored.
	 */
	public void addXmlMappingRuleFromPersistent(IXmlMappingRule rule) {
		// Skips relateTo, so stored relative XPaths and depths are kept unchanged.
		mappingRules.add(rule);
	}

	public IXmlMappingRule[] getXmlMappingRules() {
		return (IXmlMappingRule[]) mappingRules.toArray(new IXmlMappingRule[mappingRules.size()]);
	}

	/**
	 * Whether a mapping rule fills a field with the key of the record's node.
	 */
	public boolean isHaveNPK() {
		for (int i = 0; i < mappingRules.size(); i++) {
			if (mappingRules.get(i) instanceof XmlNPKMappingRule)
				return true;
		}
		return false;
	}

	/**
	 * The mapping rule that fills the field of the name, or null when none does.
	 */
	public IXmlMappingRule getXmlMappingRule(String fieldName) {
		for (int i = 0; i < mappingRules.size(); i++) {
			IXmlMappingRule rule = (IXmlMappingRule) mappingRules.get(i);
			// The first matching rule in add order is returned. A null fieldName throws
			// NullPointerException once any rule is present.
			if (fieldName.equals(rule.getXmlTransformTarget().getTransformDataFieldName()))
				return rule;
		}
		return null;
	}

	/**
	 * Drops the mapping rules that fill the field of the name.
	 */
	public void removeXmlMappingRule(String fieldName) {
		// Walks backwards so that a removal does not shift entries still to be checked. Every rule
		// for the field is dropped, not just the first.
		for (int i = mappingRules.size() - 1; i >= 0; i--) {
			IXmlMappingRule rule = (IXmlMappingRule) mappingRules.get(i);
			if (fieldName.equals(rule.getXmlTransformTarget().getTransformDataFieldName()))
				mappingRules.remove(i);
		}
	}
}
