/*
 * Models a WSDL port type as a QName plus one JetUOperation child for each operation. populate
 * sets the QName first because each operation takes its namespace from getQName. getOperation then
 * matches on those derived operation QNames, so an operation is found by the port type's namespace
 * together with the operation's local name.
 */
package jet.universe.webservice.wsdl_1;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * Object of portType definition in wsdl.
 * The universe of portType, children might include portTypeOperations.
 */
public class JetUPortType extends JetUResourceContainer {
    public JetUQName qName = new JetUQName(this, "QName");

     private static JRLogger logger = JRLogger.getLogger(JetUPortType.class.getName());

    public JetUPortType() {
    }

    public JetUPortType(PortType portType) {
        populate(portType);
    }

    /**
     * A null port type leaves the object empty. Operations are added in list order.
     */
    private void populate(PortType portType) {
        if (portType == null) {
            return;
        }
        this.setQName(portType.getQName());
        List operations = portType.getOperations();
        for (Iterator iter = operations.iterator(); iter.hasNext();) {
            // getQName must already hold the port type's QName at this point, which the setQName
            // call above ensures.
            this.add(new JetUOperation((Operation) iter.next(), this.getQName()));
        }
    }

    /**
     * Returns all operation children in insertion order, or an empty Vector when there are none.
     */
    public Vector getRelatedOperations() {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUOperation) {
                rtn.addElement(chd);
            }

        }
        return rtn;
    }

    // null when no operation of this port type has the name
    public JetUOperation getOperation(QName qName) {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        JetUOperation operation = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            // Null children are skipped, so the comparison below is never made on one.
            if (chd == null) {
                continue;
            }
            if (chd instanceof JetUOperation) {
                operation = (JetUOperation) chd;
                // Example: for port type {urn:calc}Calc, the argument {urn:calc}add matches an
                // operation named add, while {urn:other}add does not.
                if (operation.getQName().equals(qName)) {
                    return operation;
                }
            }
        }

        return null;
    }

    public javax.xml.namespace.QName getQName() {
        return this.qName.get();
    }

    public void setQName(javax.xml.namespace.QName qName) {
        this.qName.set(qName);
    }

    public String getInstancePrefix() {
        return "WSDL1PortType";
    }

    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }
}
