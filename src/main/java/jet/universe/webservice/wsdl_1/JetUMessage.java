/*
 * Models a WSDL message as a QName plus one JetUPart child for each part, kept in the order the
 * ordered part list gives them. JetUDefinitions creates these and finds them again by QName.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.wsdl.Message;
import javax.wsdl.Part;
import javax.xml.namespace.QName;

import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUMessage extends JetUResourceContainer {
    public JetUQName qName = new JetUQName(this, "QName");
    private static JRLogger logger = JRLogger.getLogger(JetUMessage.class.getName());

    public JetUMessage() {
    }

    public JetUMessage(Message message) {
        if (message == null) {
            return;
        }
        this.qName.set(message.getQName());
        // A null list of ordered parts is skipped, leaving a message with a QName and no parts.
        List orderedParts = message.getOrderedParts(null);
        if (orderedParts != null) {
            for (Iterator iter = orderedParts.iterator(); iter.hasNext();) {
                this.add(new JetUPart((Part) iter.next()));
            }
        }
    }

    public QName getQName() {
        return this.qName.get();
    }

    /**
     * Relies on every child being a JetUPart, since the constructor adds nothing else. A child of
     * any other type would make toArray throw ArrayStoreException.
     */
    public JetUPart[] getParts() {
        Vector chds = this.getChildren();
        JetUPart[] rtns = new JetUPart[chds.size()];
        chds.toArray(rtns);
        return rtns;
    }

    public String getInstancePrefix() {
        return "Message";
    }

    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }

}
