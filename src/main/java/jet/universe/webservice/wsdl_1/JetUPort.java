/*
 * Models one port of a WSDL service: its name, a QName in the service's namespace, the endpoint
 * address, the binding it refers to, and whether it is a SOAP port. setPort takes the address, the
 * binding QName and the SOAP flag from DefinitionComponentParser. getUri turns the stored address
 * string back into a URI on each call.
 */
package jet.universe.webservice.wsdl_1;

import java.net.URI;
import java.net.URISyntaxException;

import javax.wsdl.Port;
import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUPort extends JetObject {
     public JetString name = new JetString(this, "Name");
     public JetUQName refBinding = new JetUQName(this, "RefBinding");
     public JetString uri = new JetString(this, "URI");
     public JetUQName qName = new JetUQName(this, "QName");
     /**
      * Defaults to true, so a port built with the no-argument constructor reports SOAP until
      * setIsSoap changes it.
      */
     public JetBoolean isSoap = new JetBoolean(this, "IsSoap", true);

    private static JRLogger logger = JRLogger.getLogger(JetUPort.class.getName());

    public JetUPort() {
    }

    public JetUPort(Port port, QName serviceQName){
        setPort(port, serviceQName);
    }

    /**
     * A null port does nothing. serviceQName must be non-null because its namespace is read
     * unconditionally.
     */
    public void setPort(Port port, QName serviceQName) {
        if (port == null) {
            return;
        }
        this.setName(port.getName());
        // Service {urn:shop}ShopService and port ShopPort give {urn:shop}ShopPort; the service's
        // local name is dropped.
        this.setQName(new QName(serviceQName.getNamespaceURI(),port.getName()));
        this.setUri(DefinitionComponentParser.getPortURIStr(port));
        this.setRefBinding(DefinitionComponentParser.getPortQName(port));
        this.setIsSoap(DefinitionComponentParser.isSoapPort(port));
    }

    /**
     *  attribute Name
     */
    public String getName() {
        return name.get();
    }

    /**
     *  attribute Name
     */
    public void setName(String newName) {
        this.name.set(newName);
    }

    /**
     *  attribute IsSoap
     */
    public boolean getIsSoap() {
        return this.isSoap.get();
    }

     /**
     *  attribute IsSoap
     */
    public void setIsSoap(boolean newIsSoap) {
        this.isSoap.set(newIsSoap);
    }

    /**
     * @return  refBinding
     */
    public javax.xml.namespace.QName getRefBinding() {
        return refBinding.get();
    }

    /**
     * @param   newRefBinding
     */
    public void setRefBinding(javax.xml.namespace.QName newRefBinding) {
        this.refBinding.set(newRefBinding);
    }

    /**
     * @return  uri
     */
    public URI getUri() {
        // An address that is not valid URI syntax is logged at debug level and yields null.
        URI uri = null;
        try {
            uri = new URI(this.uri.get());
        } catch (URISyntaxException ex) {
            logger.debug("Create URI error."+ex);
        }
        return uri;
    }

    /**
     * @param   newUri
     */
    public void setUri(String newUri) {
        this.uri.set(newUri);
    }

    /**
     * @return  Universe prefix
     */
    public String getInstancePrefix() {
        return "Port";
    }

    public javax.xml.namespace.QName getQName() {
        return this.qName.get();
    }

    public void setQName(javax.xml.namespace.QName qName) {
        this.qName.set(qName);
    }

    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }

}
