package com.mirevo.dataservice.api.wsdl20;

import javax.xml.namespace.QName;

/**
 * This is a Element Declaration interface of Web Services Description Language.
 * Further information about WSDL can be found, for example, at 
 * http://www.w3.org/2002/ws/desc/
 */
public interface ElementDeclaration {
    /**
     * Qualified name of the declared element.
     */
    public QName getName();    
}
