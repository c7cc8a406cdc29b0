/*
 * Represents one part of a WSDL message by its name and the type or element QName it refers to.
 * JetUMessage creates one for each part and returns them from getParts.
 */
package jet.universe.webservice.wsdl_1;

import javax.wsdl.Part;
import javax.xml.namespace.QName;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

public class JetUPart extends JetObject {
    public JetString name = new JetString(this, "Name");
    public JetUQName refTypeName = new JetUQName(this, "RefTypeName");
    public JetUQName   refElementName = new JetUQName(this, "RefElementName");

    private static JRLogger logger = JRLogger.getLogger(JetUPart.class.getName());

    public JetUPart() {
    }

    /**
     * There is no null check here, so part must be non-null. Both QNames are copied even when they
     * are null.
     */
    public JetUPart(Part part) {
        name.set(part.getName());
        refTypeName.set(part.getTypeName());
        refElementName.set(part.getElementName());

    }

    public String getName() {
        return name.get();
    }

    public QName getRefTypeName() {
        return refTypeName.get();
    }

    public QName getRefElementName() {
        return refElementName.get();
    }

    public String getInstancePrefix() {
        return "Part";
    }

    /**
     * Prefers the type name and falls back to the element name. A part typed xsd:string yields
     * xsd:string, an element-only part yields its element, and a part with neither yields null.
     */
    public QName getRefQName() {
        return this.getRefTypeName() == null?this.getRefElementName():this.getRefTypeName();
    }
    public HashVector getPropertyGroups() {
        return new HashVector(0);
    }

}
