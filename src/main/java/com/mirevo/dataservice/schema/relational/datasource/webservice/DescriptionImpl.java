/*
 * Serves as the root of the WSDL component tree, holding bindings, services, interfaces and XML
 * schemas. Each child array wires its members back to this object when set. getBinding, getService
 * and getInterface scan their arrays linearly and return the first match or null. Schemas can also
 * travel as strings, and the intrinsic XML Schema schema is stripped on the way out and re-added
 * on the way in. getNamespaceParts climbs from any nested component to this root to read the
 * target namespace.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Binding;
import com.mirevo.dataservice.api.wsdl20.Description;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.Service;
import com.mirevo.dataservice.api.wsdl20.WSDLComponent;
import com.mirevo.dataservice.util.IntrinsicXmlSchema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;

public class DescriptionImpl implements Description {
	private BindingImpl[] bindings;
	private ServiceImpl[] services;
	private InterfaceImpl[] interfaces;
	private XmlSchema[] xmlSchemas;
	private URI targetNamespace=null;

	/**
	 * A null name returns null without reading the array. Otherwise setBindings must have run
	 * first, or the loop throws NullPointerException. With duplicate names, the first binding in
	 * array order wins.
	 */
	public Binding getBinding(QName name) {
		Binding binding = null;
		if (name!=null) {
			Binding[] bindings = getBindings();
			for (int i = 0; i < bindings.length; i++) {
				QName bindingName = bindings[i].getName();
				if (name.equals(bindingName)) {
					binding = bindings[i];
					break;
				}
			}
		}
		return binding;
	}

	public Binding[] getBindings() {
		return this.bindings;
	}

	/**
	 * Uses the same rules as getBinding: null for a null name or no match, the first duplicate
	 * wins, and services must be set before a non-null lookup.
	 */
	public Service getService(QName name) {
		Service service = null;
		if (name!=null) {
			Service[] services = getServices();
			for (int i = 0; i < services.length; i++) {
				QName serviceName = services[i].getName();
				if (name.equals(serviceName)) {
					service = services[i];
					break;
				}
			}
		}
		return service;
	}

	public Service[] getServices() {
		return this.services;
	}

	/**
	 * Each binding gets this object both as parent and as description. The description link is
	 * what BindingImpl.getInterface uses, so bindings set any other way cannot resolve their
	 * interface.
	 */
	public void setBindings(BindingImpl[] impls) {
			this.bindings = impls;
			for (int i = 0; i < impls.length; i++) {
				impls[i].setParent(this);
				impls[i].setDescription(this);
			}
	}

	/**
	 * Services likewise get this object as parent and, through setDesc, as their description.
	 */
	public void setServices(ServiceImpl[] services) {
		this.services = services;
		for (int i = 0; i < services.length; i++) {
			services[i].setParent(this);
			services[i].setDesc(this);
		}
	}

	// Looks up an interface by its qualified name
	public Interface getInterface(QName qname) {
		// Returns null for a null name or when no interface matches. Interfaces must be set before
		// any non-null lookup.
		Interface iface = null;
		if (qname!=null) {
			Interface[] interfaces = getInterfaces();
			for (int i = 0; i < interfaces.length; i++) {
				QName ifaceName = interfaces[i].getName();
				if (qname.equals(ifaceName)) {
					iface = interfaces[i];
					break;
				}
			}
		}
		return iface;
	}

	public Interface[] getInterfaces() {
		return this.interfaces;
	}

	/**
	 * Unlike bindings and services, interfaces receive only a parent link here.
	 */
	public void setInterfaces(InterfaceImpl[] interfaces) {
		this.interfaces = interfaces;
		for (int i = 0; i < interfaces.length; i++) {
			interfaces[i].setParent(this);
		}
	}

	/*XmlSchema property accessor methods * * */
	
	public void setXmlSchemas(XmlSchema[] schemas) {
		this.xmlSchemas = schemas;
	}
	public XmlSchema[] getXmlSchemas() {
		return this.xmlSchemas;
	}
	/**
	 * Skips schemas whose target namespace is the XML Schema namespace, the counterpart of the
	 * intrinsic schema that setStrXmlSchemas inserts at index 0. Every remaining schema is written
	 * into one shared buffer and converted with the platform default charset. setXmlSchemas or
	 * setStrXmlSchemas must run first.
	 */
	public String[] getStrXmlSchemas() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XmlSchema[] schemas = getXmlSchemas();
		ArrayList originalSchemaArray = new ArrayList();
		//Excluding intrinsic schema 
		for (int i = 0; i < schemas.length; i++) {
			if(!("http://www.w3.org/2001/XMLSchema".equals(schemas[i].getTargetNamespace())))
					originalSchemaArray.add(schemas[i]);
		}	
		XmlSchema[] originalSchemas = new XmlSchema[originalSchemaArray.size()];
		originalSchemaArray.toArray(originalSchemas);
		String[] originalSchemasStr = new String[originalSchemas.length];
		for (int i = 0; i < originalSchemasStr.length; i++) {
			originalSchemas[i].write(baos);
			originalSchemasStr[i] = baos.toString();
			// Without this reset, each string would also contain every schema written before it.
			baos.reset();
		}
		return originalSchemasStr;
	}	
	/**
	 * The result is one longer than the input: index 0 holds the intrinsic schema and index i+1
	 * holds the parse of schemaStr[i]. For example, two strings give an array of three. All
	 * strings are read into a single XmlSchemaCollection. Any previous schema array is replaced.
	 */
	public void setStrXmlSchemas(String[] schemaStr) {
		XmlSchema[] xmlSchemas = new XmlSchema[schemaStr.length + 1];
		XmlSchemaCollection sCol = new XmlSchemaCollection();
		xmlSchemas[0] = IntrinsicXmlSchema.getIntrinsicXmlSchema();
		for (int i = 0; i < schemaStr.length; i++) {
			// getBytes uses the platform default charset, which matches the encoding
			// getStrXmlSchemas uses for baos.toString.
			InputStream is = new ByteArrayInputStream(schemaStr[i].getBytes());
			xmlSchemas[i+1] = sCol.read(new StreamSource(is),null);
		}
		setXmlSchemas(xmlSchemas);
	}

	private static final String emptyString = "".intern();
	/**
	 * Recurses through NestedImpl parent links until it reaches a component that is not nested,
	 * which must be a DescriptionImpl or the cast throws. It returns a pair of namespace text and
	 * prefix. When the target namespace is null, both parts keep emptyString.
	 */
	static String[] getNamespaceParts(WSDLComponent component) {
		if (component instanceof NestedImpl)
			return getNamespaceParts(((NestedImpl) component).getParent());
		DescriptionImpl currentDescription = (DescriptionImpl) component;
		String[] parts = {emptyString,emptyString};
		java.net.URI namespace = currentDescription.getTargetNamespace();
		if (namespace!=null) {
			parts[0] = namespace.toString();
			String prefix = "";
			if (prefix!=null) {
				parts[1] = prefix;
			}
		}
		return parts;
	}

	public URI getTargetNamespace() {
		return targetNamespace;
	}
	public void setTargetNamespace(URI namespace) {
		this.targetNamespace = namespace;
	}
}
