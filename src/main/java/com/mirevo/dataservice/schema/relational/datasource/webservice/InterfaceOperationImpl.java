/*
 * Represents one interface operation with a name, style URIs, a message exchange pattern URI, and
 * arrays of message and fault references. The two reference setters store the array and make this
 * operation the parent of each element. A reference can then reach its operation, and through the
 * operation's own parent the enclosing interface. The getters return the stored arrays themselves,
 * so a caller's changes to an element show here.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.InterfaceFaultReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceMessageReference;
import com.mirevo.dataservice.api.wsdl20.InterfaceOperation;

import java.net.URI;

import javax.xml.namespace.QName;

public class InterfaceOperationImpl extends NestedImpl implements InterfaceOperation {
    private QName name;
    /**
     * Several style URIs may apply at once; the array is kept exactly as given.
     */
    private URI[] style;
    private URI messageExchangePattern;
    private InterfaceMessageReferenceImpl[] interfaceMessageReferences;
    private InterfaceFaultReferenceImpl[] interfaceFaultReferences;

    public InterfaceOperationImpl() {
        super();
    }

    public InterfaceFaultReference[] getInterfaceFaultReferences() {
        return interfaceFaultReferences;
    }

    public InterfaceMessageReference[] getInterfaceMessageReferences() {
        return interfaceMessageReferences;
    }

    public URI getMessageExchangePattern() {
        return messageExchangePattern;
    }

    public QName getName() {
        return name;
    }

    public URI[] getStyle() {
        return style;
    }

    public void setName(QName qname) {
        name = qname;
    }

    public void setStyle(URI[] u) {
        style = u;
    }

    public void setMessageExchangePattern(URI messageExchangePattern) {
        this.messageExchangePattern = messageExchangePattern;
    }

    public void setInterfaceMessageReferences(InterfaceMessageReferenceImpl[] interfaceMessageReferences) {
        this.interfaceMessageReferences = interfaceMessageReferences;

        // A null array throws NullPointerException, after the field has already been assigned.
        for (int i = 0; i < interfaceMessageReferences.length; ++i)
            interfaceMessageReferences[i].setParent(this);
    }

    public void setInterfaceFaultReferences(InterfaceFaultReferenceImpl[] interfaceFaultReferences) {
        this.interfaceFaultReferences = interfaceFaultReferences;

        // Same parent linking as for message references, with the same null behaviour.
        for (int i = 0; i < interfaceFaultReferences.length; ++i)
            interfaceFaultReferences[i].setParent(this);
    }
}
