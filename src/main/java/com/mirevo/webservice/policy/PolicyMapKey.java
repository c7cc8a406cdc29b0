package com.mirevo.webservice.policy;

import javax.xml.namespace.QName;

/**
 * Names a place in a WSDL that policies attach to: a service, an endpoint of it, an operation of
 * that, or a fault of that operation. The levels below the scope of the key are empty names
 * (a QName with no namespace and an empty local part).
 */
public final class PolicyMapKey {

    /**
     * Stands for an absent level, so all fields are non-null and equals needs no null checks.
     */
    static final QName EMPTY = new QName("");

    private final QName service;
    private final QName endpoint;
    private final QName operation;
    private final QName faultMessage;

    PolicyMapKey(QName service, QName endpoint, QName operation, QName faultMessage) {
        // Null and EMPTY give equal keys, so a key built with a null level matches one built with
        // EMPTY.
        this.service = service == null ? EMPTY : service;
        this.endpoint = endpoint == null ? EMPTY : endpoint;
        this.operation = operation == null ? EMPTY : operation;
        this.faultMessage = faultMessage == null ? EMPTY : faultMessage;
    }

    public QName getService() {
        return service;
    }

    public QName getEndpoint() {
        return endpoint;
    }

    public QName getOperation() {
        return operation;
    }

    public QName getFaultMessage() {
        return faultMessage;
    }

    /**
     * QName equality ignores the prefix, so keys differing only in prefixes are equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof PolicyMapKey)) {
            return false;
        }
        PolicyMapKey k = (PolicyMapKey) o;
        return service.equals(k.service) && endpoint.equals(k.endpoint)
                && operation.equals(k.operation) && faultMessage.equals(k.faultMessage);
    }

    /**
     * Uses the same four fields as equals, keeping hashCode consistent with it.
     */
    public int hashCode() {
        return ((service.hashCode() * 31 + endpoint.hashCode()) * 31 + operation.hashCode()) * 31
                + faultMessage.hashCode();
    }

    public String toString() {
        return "PolicyMapKey(" + service + ", " + endpoint + ", " + operation + ", "
                + faultMessage + ")";
    }
}
