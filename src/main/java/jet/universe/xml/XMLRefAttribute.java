package jet.universe.xml;

import javax.xml.namespace.QName;

/**
 * An attribute that refers to a global attribute by its QName, as XMLRefElement does for elements;
 * its paths are collected through the attribute it refers to.
 */
public class XMLRefAttribute extends XMLLocalAttribute {

    public XMLRefAttribute() {
        super();
    }

    public XMLRefAttribute(QName name) {
        super(name);
    }

    /**
     * Get the prefix for the instances names of this object.
     * @return "XMLRefAttribute" always.
     */
    public String getInstancePrefix() {
        // This is the same text as the class's simple name; instance names of such attributes
        // start with it.
        return "XMLRefAttribute";
    }
}
