package com.mirevo.webservice.policy;

import javax.xml.namespace.QName;

import org.apache.woden.wsdl20.extensions.ExtensionElement;

/**
 * Holds a policy or policy reference read from a WSDL 2.0 document as a Woden extension element.
 */
public class WSDL20PolicyExtensionWrapper implements ExtensionElement {

    /**
     * Not checked here to be a Policy or PolicyReference.
     */
    private final PolicyComponent component;
    private QName extensionType;
    /**
     * A Boolean, so an unset flag stays null, distinct from false.
     */
    private Boolean required;

    public WSDL20PolicyExtensionWrapper(PolicyComponent component) {
        this.component = component;
    }

    /**
     * Returns the wrapped Policy or PolicyReference.
     */
    public PolicyComponent getWrappedPolicyCompnent() {
        return component;
    }

    public void setExtensionType(QName type) {
        this.extensionType = type;
    }

    public QName getExtensionType() {
        return extensionType;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public Boolean isRequired() {
        return required;
    }
}
