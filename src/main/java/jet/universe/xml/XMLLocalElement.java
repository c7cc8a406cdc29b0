package jet.universe.xml;

import javax.xml.namespace.QName;

public class XMLLocalElement extends XMLElement {

    /**
     * constructor without any params
     */
    public XMLLocalElement() {
    }

    /**
     * constructor with a name param
     */
    public XMLLocalElement(String inName) {
        this();
        this.setName(inName);
    }

    /**
     * constructor with a qname param
     */
    public XMLLocalElement(QName inName) {
        this();
        // The local part becomes the name and the full QName is stored as well, so the namespace
        // is not lost.
        this.setName(inName.getLocalPart());
        this.setQName(inName);
    }

    /**
     * Get the prefix for the instances names of this object.
     * @return "XMLLocalElement" always.
     */
    public String getInstancePrefix() {
        return "XMLLocalElement";
    }
}
