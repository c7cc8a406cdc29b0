/*
 * Turns XML Schema declarations into a tree of JetUWSElement nodes for a WSDL 1 message or a
 * single named element, one node per element with attribute nodes and nested child nodes. The
 * public entry points take the first schema in an array that resolves a name and hand one element
 * to a recursive builder. The builder walks complex types and records each namespace URI it meets,
 * with its prefix, in a shared Hashtable. After the walk, every recorded namespace except the
 * empty one is added to the root node as an xmlns declaration node.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import jet.controls.JetObject;
import jet.dataengine.api.datasource.xml.XSDTypes;
import jet.universe.webservice.JetUWSElement;
import jet.universe.webservice.wsdl_1.JetUMessage;
import jet.universe.webservice.wsdl_1.JetUPart;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaGroupBase;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaParticle;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaType;

public class SimpleXMLCreator {

    /**
     * Produces one node per message part, in part order. A part that names an element is looked up
     * as a global element. A part that names only a type gets an element built on the fly, named
     * with the message's namespace and prefix plus the part's own name; e.g. part "symbol" of
     * message {urn:q}GetQuote becomes {urn:q}symbol. A part with neither reference, or one that no
     * schema resolves, leaves null in its slot.
     */
    public static JetUWSElement[] deriveXMLFromXSD(XmlSchema[] schemas,
                                                   JetUMessage message) {
        QName messageName = message.getQName();
        JetUPart[] parts = message.getParts();
        JetUWSElement[] uews = new JetUWSElement[parts.length];
        for (int i = 0; i < parts.length; i++) {
            String name = parts[i].getName();
            QName refElement = parts[i].getRefElementName();
            QName refType = parts[i].getRefTypeName();
            if (refElement != null)
                uews[i] = deriveXMLFromXSD(schemas, refElement);
            else if (refType != null) {
                QName refTypeQName = new QName(messageName.getNamespaceURI(),
                                               name, messageName.getPrefix());
                uews[i] = deriveTypeFromXSDs(schemas, refTypeQName, refType);
            }
        }
        return uews;
    }

    /**
     * Returns the result from the first schema that defines the type, so earlier schemas win when
     * several define the same name.
     */
    private static JetUWSElement deriveTypeFromXSDs(XmlSchema[] schemas,
                                                    QName name, QName refTypeQName) {
        for (int i = 0; i < schemas.length; i++) {
            JetUWSElement uwse = deriveTypeFromXSD(schemas[i], name,
                                                   refTypeQName);
            if (uwse != null)
                return uwse;
        }
        return null;
    }

    private static JetUWSElement deriveTypeFromXSD(XmlSchema schema,
                                                   QName name, QName refTypeQName) {
        XmlSchemaType type = schema.getTypeByName(refTypeQName);
        if (null == type)
            return null;
        // Wraps the named type in an element made here so the shared recursive builder can treat a
        // typed part like a declared element; minOccurs is fixed at 1.
        XmlSchemaElement element = new XmlSchemaElement();
        element.setType(type);
        element.setMinOccurs(1);
        element.setQName(name);
        Hashtable hsh = new Hashtable();
        JetUWSElement uewe = deriveXMLFromXSD(schema, hsh, element);

        // Each distinct namespace seen during the walk becomes one xmlns node on the root. If a
        // namespace was seen with two prefixes, the prefix put last is the one kept.
        Enumeration hshEnum = hsh.keys();
        while (hshEnum.hasMoreElements()) {
            String ns = (String) hshEnum.nextElement();

            // An empty namespace URI means no namespace, so it gets no declaration.
            if (ns.equals(""))
                continue;

            String prefix = (String) hsh.get(ns);
            JetUWSElement nsElement = new JetUWSElement();
            nsElement.setElementType(11);
            nsElement.setPrefix("xmlns");
            nsElement.setLocalPart(prefix);
            nsElement.setValue(ns, 0);
            uewe.add(nsElement);
        }

        return uewe;
    }

    /**
     * The first schema whose global elements contain qname wins; returns null when none does.
     */
    public static JetUWSElement deriveXMLFromXSD(XmlSchema[] schemas,
                                                 QName qname) {
        for (int i = 0; i < schemas.length; i++) {
            JetUWSElement uwse = deriveXMLFromXSD(schemas[i], qname);
            if (uwse != null)
                return uwse;
        }
        return null;
    }

    public static JetUWSElement deriveXMLFromXSD(XmlSchema schema, QName qname) {
        XmlSchemaElement element = schema.getElementByName(qname);
        if (null == element)
            return null;

        Hashtable hsh = new Hashtable();
        JetUWSElement uewe = deriveXMLFromXSD(schema, hsh, element);

        Enumeration hshEnum = hsh.keys();
        while (hshEnum.hasMoreElements()) {
            String ns = (String) hshEnum.nextElement();

            if (ns.equals(""))
                continue;

            String prefix = (String) hsh.get(ns);
            JetUWSElement nsElement = new JetUWSElement();
            nsElement.setElementType(11);
            nsElement.setPrefix("xmlns");
            nsElement.setLocalPart(prefix);
            nsElement.setValue(ns, 0);
            uewe.add(nsElement);
        }

        return uewe;

    }

    /**
     * Builds one node and recurses into its children; hsh is shared by the whole walk and filled
     * as a side effect.
     */
    private static JetUWSElement deriveXMLFromXSD(XmlSchema schema, Hashtable hsh,
                                                  XmlSchemaElement element) {

        JetUWSElement uewe = new JetUWSElement();
        uewe.setElementType(10);

        QName refElemQName;
        XmlSchemaElement refElem;
        XmlSchemaType refElemType;
        // A ref element takes its name, type and minOccurs from the referenced global declaration
        // in the same schema; the referring element's own minOccurs is not read.
        refElemQName = element.getRefName();
	if (refElemQName == null)
	    refElem = element;
	else
	    refElem = (XmlSchemaElement)schema.getElementByName(refElemQName);

        refElemType = refElem.getSchemaType();

        QName elemQName = refElem.getQName();
        String prefix = elemQName.getPrefix();
        String ns = elemQName.getNamespaceURI();
        String localPart = elemQName.getLocalPart();
        uewe.setPrefix(prefix);
        uewe.setLocalPart(localPart);
        // Records this element's namespace with its prefix; the public caller later turns the
        // table into xmlns nodes.
        hsh.put(ns, prefix);

        // minOccurs is a long in the schema model and is narrowed to int here.
        uewe.setMiniOccurs((int) refElem.getMinOccurs());
        // Only simple types get an XSD type code, looked up by the type's name; complex types
        // carry their structure as child nodes instead.
        if (refElemType instanceof XmlSchemaSimpleType)
            uewe.setXsdType(XSDTypes.getXSDIntTypeByStr(refElemType.getName()));

        if (refElemType instanceof XmlSchemaComplexType) {

            XmlSchemaComplexType comType = (XmlSchemaComplexType) refElemType;

            // Deriving Attributes
            XmlSchemaAttribute[] attributes = getAttributes(comType);
            // Attributes are added before child elements, so within each node all attribute nodes
            // come first.
            for (int i = 0; i < attributes.length; i++) {
                JetObject attributeElement = createAttributeElement(hsh,
                                                                    attributes[i]);
                uewe.add(attributeElement);
            }

            // Deriving Child Elements
            XmlSchemaElement[] childEelements = getParticleElements(comType);
            // Recurses depth-first, so the output keeps the order in which the particle lists the
            // elements.
            for (int i = 0; i < childEelements.length; i++)
                uewe.add(deriveXMLFromXSD(schema, hsh, childEelements[i]));
        }

        return uewe;
    }

    /**
     * Attribute nodes carry only a prefix and local name; no type or value is set. Their
     * namespaces go into the same table as element namespaces.
     */
    private static JetObject createAttributeElement(Hashtable hsh,
                                                    XmlSchemaAttribute attribute) {
        JetUWSElement attributeElement = new JetUWSElement();
        attributeElement.setElementType(11);

        QName qname = attribute.getQName();
        String prefix = qname.getPrefix();
        String ns = qname.getNamespaceURI();
        String localPart = qname.getLocalPart();
        attributeElement.setPrefix(prefix);
        attributeElement.setLocalPart(localPart);
        hsh.put(ns, prefix);
        return attributeElement;
    }

    /**
     * Copies the attribute collection into an array of the same size; every item must be an
     * XmlSchemaAttribute, or the cast throws ClassCastException.
     */
    private static XmlSchemaAttribute[] getAttributes(XmlSchemaComplexType comType) {
        XmlSchemaAttribute[] attributes;

        XmlSchemaObjectCollection soc = comType.getAttributes();
        int num = soc.getCount();
        attributes = new XmlSchemaAttribute[num];
        XmlSchemaObject tempObject;
        for (int i = 0; i < num; i++) {
            tempObject = soc.getItem(i);
            attributes[i] = (XmlSchemaAttribute) tempObject;
        }

        return attributes;
    }

    /**
     * A single element particle gives one child, and a group such as sequence, choice or all is
     * flattened. No particle, or a particle of any other kind, gives an empty array.
     */
    private static XmlSchemaElement[] getParticleElements(XmlSchemaComplexType comType) {
        XmlSchemaElement[] childEelements = new XmlSchemaElement[0];
        XmlSchemaParticle xsp = comType.getParticle();
        if (xsp instanceof XmlSchemaElement) {
            childEelements = new XmlSchemaElement[1];
            childEelements[0] = (XmlSchemaElement) xsp;
        } else if (xsp instanceof XmlSchemaGroupBase) {
            List list = new ArrayList();
            addGroupElements((XmlSchemaGroupBase) xsp, list);
            childEelements = (XmlSchemaElement[]) list.toArray(new XmlSchemaElement[list.size()]);
        }
        return childEelements;
    }

    /**
     * Flattens nested groups depth-first; e.g. a sequence of a, then a choice of b and c, then d
     * gives a, b, c, d. Items that are neither elements nor groups are skipped.
     */
    private static void addGroupElements(XmlSchemaGroupBase xsgb, List list) {
        XmlSchemaObjectCollection soc = xsgb.getItems();
        for (int i = 0; i < soc.getCount(); i++) {
            XmlSchemaObject item = soc.getItem(i);
            if (item instanceof XmlSchemaElement)
                list.add(item);
            else if (item instanceof XmlSchemaGroupBase)
                addGroupElements((XmlSchemaGroupBase) item, list);
        }
    }

    /**
     * Reads one schema file and derives the element named Mirevo with no namespace; the result is
     * discarded.
     */
    public static void main(String args[]) throws FileNotFoundException {
        String fileName = "c://temp/MirevoXML.xsd";
        XmlSchemaCollection collection = new XmlSchemaCollection();
        FileInputStream inStream = new FileInputStream(new File(fileName));
        XmlSchema schema = collection.read(new StreamSource(inStream), null);
        deriveXMLFromXSD(schema, new QName("Mirevo"));
    }
}
