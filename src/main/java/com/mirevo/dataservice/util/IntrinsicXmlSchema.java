package com.mirevo.dataservice.util;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.constants.Constants;

/**
 * The schema of the XML Schema namespace itself, holding the built-in types (xs:string,
 * xs:int, ...) that the schemas of a web service refer to. It is built once.
 */
public class IntrinsicXmlSchema {
	private static XmlSchema intrinsic;

	public static synchronized XmlSchema getIntrinsicXmlSchema() {
		if (intrinsic == null) {
			intrinsic = new XmlSchemaCollection().schemaForNamespace(Constants.URI_2001_SCHEMA_XSD);
		}
		return intrinsic;
	}
}
