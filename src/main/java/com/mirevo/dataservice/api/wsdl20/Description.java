package com.mirevo.dataservice.api.wsdl20;

import java.net.URI;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;

/**
 * This is a WSDL (Desicription) interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface Description extends WSDLComponent {
    /**
     * This returns the bindings.
     * @return an array containing Binding objects
     * @see Binding
     */
    Binding[] getBindings();

    /**
     * This returns the binding with given qualified name.
     * @param name the qualified name of a binding
     * @return the binding with given qualified name
     */
    Binding getBinding(QName name);    
    /**
     * This returns the Services.
     * @return an array containing Service objects.
     * @see Service
     */
    Service[] getServices();

    /**
     * This returns the service with given qualified name.
     * @param name the qualified name of a Service.
     * @return the service with the given qualified name.
     */
    Service getService(QName name);
    /**
     * This returns the Interfaces.
     * @return an array containing Interface objects.
     * @see Interface
     */
    Interface[] getInterfaces();
    /**
     * This returns the interface with given qualified name.
     * @param name the qualified name of an interface.
     * @return the interface with given qualified name.
     */
    Interface getInterface(QName name);
    /**
     * This function returns the xml schemas for an wsdl as xmlschema objects.
     * @return an array containing XmlSchema objects. 
     * @see XmlSchema
     */
    XmlSchema[] getXmlSchemas();
    
    /**
     * This function returns the xml schemas for an wsdl as strings.
     * @return an array containing string that hold the XMLSchem objects.
     */
    public String[] getStrXmlSchemas();
    
    /**
     * Use this to set a target namespace that will be inserted into all Elements.
     * This will change the given targetNamespace when serializing.
     * @param uri the target namespace to be inserted.
     */
    void setTargetNamespace(URI uri);

    /**
     * Use this to get the target namespace of the model.
     * @return the target namespace of the model as URI.
     */
    URI getTargetNamespace();
}
