/*
 * An element that stands in for another element of the same QName, resolving it lazily from the
 * nearest MetadataContainerImpl ancestor and caching the result. A value given to setReferdElement
 * skips the lookup, and isReference reports true for this type.
 */
package jet.universe.xml;

import javax.xml.namespace.QName;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.xml.MetadataContainerImpl;

public class XMLRefElement extends XMLLocalElement {

    private XMLElement referredElement;

    public XMLRefElement() {
        super();
    }

    public XMLRefElement(String name) {
        super(name);
    }

    public XMLRefElement(QName name) {
        super(name);
    }

    /**
     * Runs from the XMLElement constructor, so the base edit flags are set first and then flag 0
     * is applied to the type, list, delimiter, default and fixed properties.
     */
    void initialize() {
        super.initialize();

        this.type.setEditFlag(0);
        this.array.setEditFlag(0);
        this.arraydelimiter.setEditFlag(0);
        this.def.setEditFlag(0);
        this.fix.setEditFlag(0);
    }

    /**
     * Set the referred element.
     * @param element
     */
    public void setReferdElement(XMLElement element) {
        this.referredElement = element;
    }

    /**
     * Get the referred element.
     * @return the referred element
     */
    public XMLElement getReferdElement() throws DSException {
        if (referredElement == null) {
            JetContainable parent = this.getParent();
            // Climbs the parent chain to the first MetadataContainerImpl; the element must already
            // be attached under one.
            while (!(parent instanceof MetadataContainerImpl)) {
                parent = ( (JetObject) parent).getParent();
            }

            this.referredElement = ( (MetadataContainerImpl) parent).
                                   getEltNodeByName(this.getQName());
            // On a failed lookup the cache stays null, so a later call searches again.
            if (this.referredElement == null) {
                throw new DSException(4095,
                                      new Object[] {this.getQName()});
            }
        }
        return this.referredElement;
    }

    /**
     * whether is referenced
     * @return a boolean
     */
    public boolean isReference() {
        return true;
    }

    /**
     * Get the prefix for the instances names of this object.
     * @return "XMLRefElement" always.
     */
    public String getInstancePrefix() {
        return "XMLRefElement";
    }
}
