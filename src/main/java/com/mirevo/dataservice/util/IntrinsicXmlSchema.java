package com.mirevo.dataservice.util;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;

/**
 * The schema of the XML Schema namespace itself, with its built-in types, which the schemas of a
 * web service description are read against.
 */
public class IntrinsicXmlSchema {

	public static final String XML_SCHEMA_NAMESPACE = "http://www.w3.org/2001/XMLSchema";

	private static XmlSchema intrinsicSchema;

	/**
	 * The one intrinsic schema of the process, made by a schema collection the first time.
	 */
	public static synchronized XmlSchema getIntrinsicXmlSchema() {
		// Synchronized so that concurrent first calls build only one schema. Every caller then
		// shares the same object.
		if (intrinsicSchema == null) {
			intrinsicSchema = new XmlSchemaCollection().schemaForNamespace(XML_SCHEMA_NAMESPACE);
		}
		return intrinsicSchema;
	}
}
