package com.mirevo.dataservice.schema.relational.datasource.xml;

import com.mirevo.dataservice.schema.relational.TransformToRelation;

/**
 * How the records of a transform relation model are made from an XML document: its rules are
 * XmlTransformToRelationRules.
 */
public class XmlTransformToRelation extends TransformToRelation {

	public XmlTransformToRelationRule[] getXmlTransformRules() {
		// The cast holds only while every entry of rules is an XmlTransformToRelationRule. Any
		// other entry makes toArray throw ArrayStoreException.
		return (XmlTransformToRelationRule[]) rules.toArray(new XmlTransformToRelationRule[rules.size()]);
	}
}
