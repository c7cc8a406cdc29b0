package com.mirevo.dataservice.schema.relational.datasource.xml;

/**
 * A rule that fills one field of a transform relation model from an XML document. Its type:
 * 1 the node's primary key (XmlNPKMappingRule), 2 the key of an ancestor node
 * (XmlNFKMappingRule), 4 a value read from a node (XmlMappingRule).
 */
public interface IXmlMappingRule {

	/**
	 * The kind of the rule: 1, 2 or 4, the TYPE constant of the implementing class.
	 */
	int getType();

	XmlMappingTarget getXmlTransformTarget();
}
