/*
 * Base for components nested inside another one: it keeps only a parent link, which owning setters
 * fill and lookups such as extended-interface resolution read.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.NestedComponent;
import com.mirevo.dataservice.api.wsdl20.WSDLComponent;

public class NestedImpl implements NestedComponent {
    WSDLComponent parent;

    public NestedImpl() {
        super();
    }

    public void setParent(WSDLComponent parent) {
        this.parent = parent;
    }

    public WSDLComponent getParent() {
        return parent;
    }
}
