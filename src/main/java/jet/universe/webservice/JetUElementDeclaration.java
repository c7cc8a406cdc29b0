/*
 * Keeps only the QName of a WSDL 2.0 element declaration and converts it both ways.
 * setElementDeclaration copies the name in, and getElementDeclaration returns a new
 * ElementDeclarationImpl that carries it. No constructor accepts an ElementDeclaration, so the
 * setter must be called after the no-argument constructor.
 */
package jet.universe.webservice;

import com.mirevo.dataservice.api.wsdl20.ElementDeclaration;
import com.mirevo.dataservice.schema.relational.datasource.webservice.ElementDeclarationImpl;

import javax.xml.namespace.QName;

import jet.controls.JetObject;

/**
 * The universal data model for ElementDeclaration
 * 
 */
public class JetUElementDeclaration extends JetObject {
    public JetUQName qName = new JetUQName(this, "QName");

    public JetUElementDeclaration() {
    }

    public QName getQName() {
        return qName.get();
    }

    public void setQName(QName query) {
        qName.set(query);
    }

    public String getInstancePrefix() {
        return "ElementDeclaration";
    }

    public ElementDeclaration getElementDeclaration() {
        ElementDeclarationImpl ele = new ElementDeclarationImpl();
        ele.setName(getQName());
        return ele;
    }

    public void setElementDeclaration(ElementDeclaration ed) {
        setQName(ed.getName());
    }
}
