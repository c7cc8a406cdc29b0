/*
 * Holds one WSDL fault as a name plus the QName of the message it refers to, copied from a
 * javax.wsdl Fault by the constructor. JetUOperation builds one for the first fault of an
 * operation and reads getRefMessage to create the matching fault reference.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.Fault;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUFault extends JetObject {
     public JetString name = new JetString(this, "Name");
     public JetUQName refMessage = new JetUQName(this, "RefMessage");

    private static JRLogger logger = JRLogger.getLogger(JetUFault.class.getName());

    public JetUFault() {
    }

    public JetUFault(Fault fault) {
        populate(fault);
    }

    /**
     * A null fault leaves both properties unset. A fault without a message keeps its name, but
     * refMessage is left unset.
     */
    private void populate(Fault fault) {
        if (fault == null) {
            return;
        }
        this.setName(fault.getName());

        if(fault.getMessage()!=null){
            this.setRefMessage(fault.getMessage().getQName());
        }
    }

    /**
     * @return name
     */
    public String getName() {
        return name.get();
    }

    /**
     * @param newName
     */
    public void setName(String newName) {
        this.name.set(newName);
    }

    /**
     * @return  refMessage
     */
    public javax.xml.namespace.QName getRefMessage() {
        return refMessage.get();
    }

    /**
     * @param   newRefMessage
     */
    public void setRefMessage(javax.xml.namespace.QName newRefMessage) {
        this.refMessage.set(newRefMessage);
    }

    /**
     * @return  Universe prefix
     */
    public String getInstancePrefix() {
        return "Fault";
    }

    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }
}
