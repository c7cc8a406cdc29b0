package jet.universe.xml;

import javax.xml.namespace.QName;

/**
 * Overrides only the instance name prefix; all other behavior comes from XMLAttribute.
 */
public class XMLLocalAttribute extends XMLAttribute {

    public XMLLocalAttribute() {
        super();
    }

    public XMLLocalAttribute(String name) {
        super(name);
    }

    public XMLLocalAttribute(QName name) {
        super(name);
    }

    /**
     * Get the prefix for the instances names of this object.
     * @return "XMLLocalAttribute" always.
     */
    public String getInstancePrefix() {
        return "XMLLocalAttribute";
    }
}
