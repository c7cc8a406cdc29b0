/*
 * Holds the input of a WSDL operation as its name and the QName of the message it carries, copied
 * from a javax.wsdl Input. JetUOperation reads getRefMessage to build the matching in message
 * reference, so the populate step must run before that reference is made.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.Input;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUInput extends JetObject {
     public JetString name = new JetString(this, "Name");
     public JetUQName refMessage = new JetUQName(this, "RefMessage");

     private static JRLogger logger = JRLogger.getLogger(JetUInput.class.getName());

    public JetUInput() {
    }

    public JetUInput(Input input) {
        populate(input);
    }

    /**
     * A null input leaves the object empty. When the input names no message, only the name is
     * copied and refMessage stays unset.
     */
    private void populate(Input input) {
        if (input == null) {
            return;
        }
        this.setName(input.getName());
        if(input.getMessage()!=null){
            this.setRefMessage(input.getMessage().getQName());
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
        return "Input";
    }

    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }

}
