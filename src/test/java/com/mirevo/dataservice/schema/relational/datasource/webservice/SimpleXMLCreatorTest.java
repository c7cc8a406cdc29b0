/*
 * Parses a small schema with the Apache XmlSchema library and checks the element tree that
 * SimpleXMLCreator derives for its order element. The tree holds the attribute first, then the
 * sequence's elements with their types and minimum occurrences, then a namespace declaration
 * entry.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirevo.dataservice.util.IntrinsicXmlSchema;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.universe.webservice.JetUWSElement;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.junit.Test;

public class SimpleXMLCreatorTest {

	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:t'"
			+ " xmlns:t='urn:t' elementFormDefault='qualified'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='id' type='xs:int'/>"
			+ "<xs:element name='note' type='xs:string' minOccurs='0'/>"
			+ "</xs:sequence><xs:attribute name='code' type='xs:string'/></xs:complexType></xs:element>"
			+ "</xs:schema>";

	/** The sample request of a web service operation is derived from the element its message names. */
	@Test
	public void sampleElementTreeFollowsTheSchema() {
		XmlSchema schema = new XmlSchemaCollection().read(new StringReader(XSD), null);
		// The intrinsic schema goes first in the array searched for the element; the second test
		// calls the single-schema form without it.
		XmlSchema[] schemas = { IntrinsicXmlSchema.getIntrinsicXmlSchema(), schema };

		JetUWSElement order = SimpleXMLCreator.deriveXMLFromXSD(schemas, new QName("urn:t", "order"));
		assertEquals("order", order.getLocalpart());
		assertEquals(JetUWSElement.elementType_element, order.getElementType());
		Vector children = order.getChildren();
		JetUWSElement code = (JetUWSElement) children.get(0);
		assertEquals("code", code.getLocalpart());
		assertEquals(JetUWSElement.elementType_Attribute, code.getElementType());
		JetUWSElement id = (JetUWSElement) children.get(1);
		assertEquals("id", id.getLocalpart());
		assertEquals(XSDTypes.INT, id.getXsdType());
		// id has no minOccurs, so it gets the schema default of 1, while note's explicit 0 is
		// kept.
		assertEquals(1, id.getMiniOccurs());
		JetUWSElement note = (JetUWSElement) children.get(2);
		assertEquals(0, note.getMiniOccurs());
		JetUWSElement xmlns = (JetUWSElement) children.get(3);
		// The last child declares the target namespace, with xmlns as prefix and the namespace as
		// value.
		assertEquals("xmlns", xmlns.getPrefix());
		assertEquals("urn:t", xmlns.getValue());

		// An element the schemas do not declare yields null, not an exception.
		assertNull(SimpleXMLCreator.deriveXMLFromXSD(schemas, new QName("urn:t", "missing")));
	}

	/** Elements of a choice nested in the sequence are children too. */
	@Test
	public void nestedChoiceElementsAreChildren() {
		// The choice goes in just before the sequence closes, so a and b follow id and note at
		// indexes 3 and 4, after the code attribute at 0.
		XmlSchema schema = new XmlSchemaCollection().read(new StringReader(XSD.replace("</xs:sequence>",
				"<xs:choice><xs:element name='a' type='xs:int'/><xs:element name='b' type='xs:int'/></xs:choice></xs:sequence>")), null);

		Vector children = SimpleXMLCreator.deriveXMLFromXSD(schema, new QName("urn:t", "order")).getChildren();
		assertEquals("a", ((JetUWSElement) children.get(3)).getLocalpart());
		assertEquals("b", ((JetUWSElement) children.get(4)).getLocalpart());
	}
}
