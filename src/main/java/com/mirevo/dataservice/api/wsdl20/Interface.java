package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * This is an Interface component of Web Services Description Language: the abstract operations
 * and faults of a service, with those of the interfaces it extends.
 * Further information about WSDL can be found, for example, at
 * http://www.w3.org/2002/ws/desc/
 */
public interface Interface extends NestedComponent {

    /**
     * A qualified name, i.e. a namespace URI plus a local part.
     */
    QName getName();

    /**
     * The interfaces this one extends, directly.
     */
    Interface[] getExtendedInterfaces();

    Interface getExtendedInterface(QName name);

    /**
     * The faults declared by this interface itself.
     */
    InterfaceFault[] getInterfaceFaults();

    /**
     * Looks up by name among the faults declared here; getFromAllInterfaceFaults also searches the
     * extended interfaces.
     */
    InterfaceFault getInterfaceFault(QName name);

    /**
     * The operations declared by this interface itself.
     */
    InterfaceOperation[] getInterfaceOperations();

    /**
     * Looks up by name among the operations declared here; getFromAllInterfaceOperations also
     * searches the extended interfaces.
     */
    InterfaceOperation getInterfaceOperation(QName name);

    /**
     * The faults of this interface and of the interfaces it extends.
     */
    InterfaceFault[] getAllInterfaceFaults();

    InterfaceFault getFromAllInterfaceFaults(QName name);

    /**
     * The operations of this interface and of the interfaces it extends.
     */
    InterfaceOperation[] getAllInterfaceOperations();

    InterfaceOperation getFromAllInterfaceOperations(QName name);
}
