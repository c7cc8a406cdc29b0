/*
 * Represents a service with endpoints, an interface name and a link to the enclosing description.
 * Endpoints get the description from two places: setEndpoints passes whatever description is
 * current, and setDesc passes the new one to every stored endpoint. Because setDesc loops over the
 * endpoints, setEndpoints must come first. getInterface resolves the name through the description
 * on each call, so setDesc must have run before it.
 */
package com.mirevo.dataservice.schema.relational.datasource.webservice;

import com.mirevo.dataservice.api.wsdl20.Endpoint;
import com.mirevo.dataservice.api.wsdl20.Interface;
import com.mirevo.dataservice.api.wsdl20.Service;

import javax.xml.namespace.QName;

public class ServiceImpl extends NestedImpl implements Service {
    private EndpointImpl[] endpoints;
    private QName interfaceName;
    private QName name;
    private DescriptionImpl description;

    public void setDesc(DescriptionImpl descriptionImpl) {
        description = descriptionImpl;
        for (int i = 0; i < endpoints.length; i++)
            endpoints[i].setDescription(description);
    }

    /**
     * Matches endpoints by their plain string name; a null name or no match returns null.
     */
    public Endpoint getEndpoint(String name) {
        if (name != null) {
            Endpoint[] ep = getEndpoints();
            for (int i = 0; i < ep.length; i++) {
                if (name.equals(ep[i].getName()))
                    return ep[i];
            }
        }
        return null;
    }

    public Endpoint[] getEndpoints() {
        return endpoints;
    }

    public Interface getInterface() {
        return description.getInterface(interfaceName);
    }

    public QName getName() {
        return name;
    }

    public void setEndpoints(EndpointImpl[] endpoints) {
        this.endpoints = endpoints;
        for (int i = 0; i < endpoints.length; i++) {
            endpoints[i].setParent(this);
            // Passes null if setDesc has not run yet; setDesc later supplies the real description.
            endpoints[i].setDescription(description);
        }
    }

    public void setInterfaceName(QName name) {
        interfaceName = name;
    }

    public void setName(QName name) {
        this.name = name;
    }

}
