/*
 * Holds the output of a WSDL operation as its name and the QName of the message it returns, copied
 * from a javax.wsdl Output. JetUOperation reads getRefMessage to build the out message reference
 * before adding this node as a child.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.Output;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUOutput extends JetObject {
     public JetString name = new JetString(this, "Name");
     public JetUQName refMessage = new JetUQName(this, "RefMessage");

     private static JRLogger logger = JRLogger.getLogger(JetUOutput.class.getName());

    public JetUOutput() {
    }

    public JetUOutput(Output output) {
        populate(output);
    }

    /**
     * A null output leaves the object empty. An output with no message keeps only its name, and
     * refMessage stays unset.
     */
    private void populate(Output output) {
        if (output == null) {
            return;
        }
        this.setName(output.getName());
        if(output.getMessage()!=null){
            this.setRefMessage(output.getMessage().getQName());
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
        return "Output";
    }

    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }
}
