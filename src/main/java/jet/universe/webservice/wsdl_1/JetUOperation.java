/*
 * Models one operation of a WSDL port type. setOperation copies the name and builds a QName in the
 * parent's namespace. For the input, the output and the first fault, it adds two children each:
 * first a message reference carrying the referenced message and element QNames, then the input,
 * output or fault node itself. The getters rebuild lists by scanning the children and filtering on
 * runtime class, so the order of results follows that insertion order. getPortType expects this
 * operation to sit under a JetUPortType.
 */
package jet.universe.webservice.wsdl_1;

import com.ibm.wsdl.FaultImpl;
import com.ibm.wsdl.InputImpl;
import com.ibm.wsdl.OutputImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.wsdl.Operation;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUOperation extends JetUResourceContainer {
    public JetString name = new JetString(this, "Name");
    public JetUQName qName = new JetUQName(this, "QName");
    public JetString displayName = new JetString(this, "DisplayName");

    private static JRLogger logger = JRLogger.getLogger(JetUOperation.class.getName());

    public JetUOperation() {
    }

    public JetUOperation(Operation operation, QName parentQName) {
        setOperation(operation, parentQName);
    }

    /**
     * A null operation does nothing. parentQName must be non-null because its namespace is read
     * unconditionally.
     */
    public void setOperation(Operation operation, QName parentQName) {
        if (operation == null) {
            return;
        }
        this.setName(operation.getName());
        // Only the parent's namespace is kept: parent {urn:calc}CalcPortType and operation add
        // give {urn:calc}add.
        this.setQName(new QName(parentQName.getNamespaceURI(), operation.getName()));
        // set input
        com.ibm.wsdl.InputImpl inputImpl = (InputImpl) operation.getInput();

        if (inputImpl != null) {

            // The input is built before its reference because addInputReference reads the input's
            // refMessage. The reference child therefore lands ahead of the input child.
            JetUInput input = new JetUInput(inputImpl);
            this.addInputReference(input, DefinitionComponentParser.getElementDecQName(inputImpl));
            this.add(input);
        }
        //set output
        com.ibm.wsdl.OutputImpl outputImpl = (OutputImpl) operation.getOutput();
        if (outputImpl != null) {
            JetUOutput output = new JetUOutput(outputImpl);
            // The element QName is taken from outputImpl, so the output reference
            // carries the output's element.
            this.addOutputReference(output, DefinitionComponentParser.getElementDecQName(outputImpl));
            this.add(output);
        }
        //set fault, only the first one is taken
        Map faults = operation.getFaults();
        // Faults come from a Map, so the first fault is whichever value its iterator yields first.
        if (faults != null) {
            Iterator it = faults.values().iterator();
            if (it.hasNext()) {
                com.ibm.wsdl.FaultImpl faultImpl = (FaultImpl) it.next();
                JetUFault fault = new JetUFault(faultImpl);
                this.addFaultReference(fault, DefinitionComponentParser.getElementDecQName(faultImpl));
                this.add(fault);
            }

        }

    }

    /**
     * Returns the in and out reference children in insertion order, or an empty Vector when there
     * are none.
     */
    public Vector getRelatedMessageRefs() {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUPortTypeMessageReference) {
                rtn.addElement(chd);
            }
        }
        return rtn;
    }


    public Vector getFaults(){
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUFault) {
                rtn.addElement(chd);
            }
        }
        return rtn;
    }

    /**
     * Returns the fault reference children; after setOperation there is at most one.
     */
    public Vector getFaultRefs() {
        Vector rtn = new Vector();
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUPortTypeFaultMessageReference) {
                rtn.addElement(chd);
            }
        }
        return rtn;
    }

    /**
     * The direction strings in, out and fault tag each reference. The message QName comes from the
     * node, and the element QName comes from the caller.
     */
    private void addInputReference(JetUInput inRef, QName refElement) {
        JetUPortTypeMessageReference pt = new JetUPortTypeMessageReference("in",
                inRef.getRefMessage(),
                refElement);
        this.add(pt);
    }

    private void addOutputReference(JetUOutput outRef, QName refElement) {
        JetUPortTypeMessageReference pt = new JetUPortTypeMessageReference("out",
                outRef.getRefMessage(),
                refElement);
        this.add(pt);
    }

    private void addFaultReference(JetUFault faultRef, QName refElement) {
        JetUPortTypeFaultMessageReference pt = new JetUPortTypeFaultMessageReference("fault",
                faultRef.getRefMessage(),
                refElement);
        this.add(pt);
    }

    public JetUMessage getInputMessage() {
        JetUMessage message = null;
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUInput) {
                QName qName = ((JetUInput) chd).getRefMessage();
            }
        }
        return message;
    }

    public JetUMessage getOutputMessage() {
        JetUMessage message = null;
        Vector chds = this.getChildren();
        JetObject chd = null;
        for (int j = 0, sz = chds.size(); j < sz; j++) {
            chd = (JetObject) chds.elementAt(j);
            if (chd instanceof JetUOutput) {
                QName qName = ((JetUOutput) chd).getRefMessage();
            }
        }
        return message;
    }

    /**
     * Returns the parent port type. When the parent is anything else, including no parent, it logs
     * an error with a fresh Exception so the stack trace is recorded, and returns null.
     */
    public JetUPortType getPortType() {
        JetUPortType rtn = null;
        if (this.getParent() instanceof JetUPortType) {
            rtn = (JetUPortType) this.getParent();
        } else {
            if(logger.isErrorEnabled()) {
             logger.error("", new Exception("JetUoperation parent is not JetUPortType"));
         }
        }
        return rtn;
    }

    public String getName() {
        return name.get();
    }

    public void setName(String newName) {
        this.name.set(newName);
    }

    /**
     * setOperation never sets displayName, so it holds only what setDisplayName stored.
     */
    public String getDisplayName() {
        return this.displayName.get();
    }

    public void setDisplayName(String newDisplayName) {
        this.displayName.set(newDisplayName);
    }

    public QName getQName() {
        return this.qName.get();
    }

    public void setQName(QName QName) {
        this.qName.set(QName);
    }


    public String getInstancePrefix() {
        return "PortTypeOperation";
    }

    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }
}
