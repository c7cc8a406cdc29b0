package jet.universe.xml;

import com.mirevo.util.JRLog;

import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.naming.EnumerationConstant;
import jet.universe.JetUResourceContainer;
import jet.universe.webservice.JetUQName;
import jet.util.HashVector;

/**
 * This is schema element constraint
 */
public class XMLElement extends JetUResourceContainer
    implements ElementNode {

    /**
     * The datatype of element constraint
     */
    public JetEnumeration type = new JetEnumeration(this, "DataType", 31);

    /**
     * The pattern type of element constraint
     */
    public JetEnumeration patterntype = new JetEnumeration(this,
            "FormatPatternType",
            75);

    /**
     * The pattern of element constraint
     */
    public JetString pattern = new JetString(this, "FormatPattern");

    /**
     * The multiplicity of element constraint
     */
    public JetBoolean multiplicity = new JetBoolean(this, "IsMultiple", false);

    /**
     * The is array of element constraint
     */
    public JetBoolean array = new JetBoolean(this, "List", false);

    /**
     * The array delimiter of element constraint
     */
    public JetEnumeration arraydelimiter = new JetEnumeration(this,
            "ListDelimiter",
            66);

    /**
     * The default value of element constraint
     */
    public JetString def = new JetString(this, "DefaultValue");

    /**
     * The fixed value of element constraint
     */
    public JetString fix = new JetString(this, "FixedValue");

    /**
     * The conflict status of element constraint
     */
    public JetBoolean conflict = new JetBoolean(this, "Conflict", false);

    /**
     * The simpleContent has Default value flag
     */
    public JetBoolean hasSimContDef = new JetBoolean(this, "HasText", true);

    /**
     * The qname of element constraint
     */
    public JetUQName qName = new JetUQName(this, "QName");

    /**
     * The sub element list
     */
    private ArrayList subElements = new ArrayList();

    /**
     * The attribute list
     */
    private ArrayList attributes = new ArrayList();

    /**
     * The npk node wrapper
     */
    private NPKNode npkNode = new NPKNode();

    /**
     * A children vector
     */
    private Vector children;

    /**
     * A property change listener
     */
    private PropertyChangeListener listener = null;

    /**
     * the xpath of this node
     */
    private String xPath = null;

    /**
     * initialize() runs before children is created and, when overridden, before the subclass's own
     * field initializers, so initialize() must not use children or subclass fields.
     */
    public XMLElement() {
        initialize();
        children = new Vector();
    }

    /**
     *
     * @param inName : String
     * @param inDataType : String
     * @param inPattern : String
     * @param inPatternType : String
     * @param inMultiplicity : boolean
     * @param inArray : boolean
     * @param inArrayDelimiter : String
     * @param inConflict : boolean
     */
    public XMLElement(String inName, String inDataType, String inPattern,
                      String inPatternType,
                      boolean inMultiplicity, boolean inArray,
                      String inArrayDelimiter,
                      boolean inConflict) {

        // this() applies the defaults from initialize() first; the setters below then replace
        // them, and a blank type, pattern type or delimiter falls back to those same defaults.
        this();

        this.setName(inName);
        this.setType(inDataType);
        this.setPattern(inPattern);
        this.setPatternType(inPatternType);
        this.setMulti(inMultiplicity);
        this.setArray(inArray);
        this.setArrDelim(inArrayDelimiter);
        this.setConflict(inConflict);
    }

    /**
     *
     * @param inName : QName
     * @param inDataType : String
     * @param inPattern : String
     * @param inPatternType : String
     * @param inMultiplicity : boolean
     * @param inArray : boolean
     * @param inArrayDelimiter : String
     * @param inConflict : boolean
     */
    public XMLElement(QName inName, String inDataType, String inPattern,
                      String inPatternType,
                      boolean inMultiplicity, boolean inArray,
                      String inArrayDelimiter,
                      boolean inConflict) {
        // The name comes from the local part and the full QName is then stored explicitly, so
        // getQName() keeps the namespace instead of building one from the name.
        this();
        this.setName(inName.getLocalPart());
        this.setQName(inName);
        this.setType(inDataType);
        this.setPattern(inPattern);
        this.setPatternType(inPatternType);
        this.setMulti(inMultiplicity);
        this.setArray(inArray);
        this.setArrDelim(inArrayDelimiter);
        this.setConflict(inConflict);
    }

    /**
     * Set the property edit flag. If the property is not found,
     * will throw exception.
     * @param key
     * @param flag
     * @throws DSException
     */
    public void setPropEditFlag(String key, int flag) throws DSException {
        // An unknown property name raises DSException 4118 carrying the key, and no flag is
        // changed.
        JetProperty property = this.nameToProperty(key);
        if (property == null) {
            throw new DSException(4118,
                                  new Object[] {key});
        }
        property.setEditFlag(flag);
    }

    /**
     * Called from the constructor. Edit flag 0 goes on name, qName and pattern, and 3 on conflict
     * and hasSimContDef; the other properties keep their own flags.
     */
    void initialize() {

        name.setEditFlag(0);
        this.qName.setEditFlag(0);
        this.pattern.setEditFlag(0);
        this.conflict.setEditFlag(3);
        this.hasSimContDef.setEditFlag(3);

        this.patterntype.set("Default");
        // Same data type default that setType() uses for blank input.
        this.type.set(EnumerationConstant.DATATYPE_STR_NAMES[17]);

        // The inherited Description property is dropped, so it is not one of this element's
        // properties.
        this.remove("Description");

        for (int i = 0; i < delims.length; i++) {
            ;
        }
        // Same first delimiter that setArrDelim() uses for blank input.
        this.arraydelimiter.set(delims[0]);
    }

    /**
     * Add a PropertyChangeListener to the listener list.
     * The listener is registered for all properties.
     *
     * @param listener The PropertyChangeListener to be added
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Only these eight properties get the listener; name, qName, conflict and hasSimContDef do
        // not. The listener is kept so that children added later also receive it, but children
        // added before this call do not.
        type.addPropertyChangeListener(listener);
        pattern.addPropertyChangeListener(listener);
        patterntype.addPropertyChangeListener(listener);
        multiplicity.addPropertyChangeListener(listener);
        array.addPropertyChangeListener(listener);
        arraydelimiter.addPropertyChangeListener(listener);
        def.addPropertyChangeListener(listener);
        fix.addPropertyChangeListener(listener);
        this.listener = listener;
    }

    /**
     * Is the node a simple element
     * @return a boolean
     */
    public boolean isSimple() {
        // An element with no child elements and no attributes counts as simple.
        return this.getSubElements().length == 0 &&
                this.getAttributes().length == 0;
    }

    /**
     * Insert a JetObject into the target location
     * @param object The JetObject to be added, if null, then
     *               do not add itself.
     * @param location The location to be added.
     * @return Object return the added object
     */
    public synchronized JetObject add(JetObject object, int location) {
        // These edit flags are reset on every call, even when object is null or is already a
        // child.
        array.setEditFlag(0);
        arraydelimiter.setEditFlag(0);
        def.setEditFlag(0);
        fix.setEditFlag(0);
        if (object != null) {
            JetContainable container = object.getParent();
            boolean isSubElement = object instanceof XMLElement;
            if (container != null) {
                // An object already owned by this element is returned as is, without moving it to
                // location.
                if (container == this) {
                    return object;
                } else {
                    // Detaching from the old container first keeps each object under only one
                    // parent.
                    container.remove(object);
                }
            }

            // Insert the new child object into the vector, either
            // at the end or into the specified location.
            if (location == -1) {
                children.addElement((JetObject) object);
                if (isSubElement) {
                    this.subElements.add(object);
                }
                else {
                    // Any child that is not an XMLElement is filed as an attribute.
                    this.attributes.add(object);
                }
            } else {
                // The same index is used for children and for the sub-element or attribute list,
                // so it must be valid in both, or Vector or ArrayList throws before the parent is
                // set.
                children.insertElementAt((JetObject) object, location);
                if (isSubElement) {
                    this.subElements.add(location, object);
                }
                else {
                    this.attributes.add(location, object);
                }
            }
            // With a listener registered, every child must be an InterNode, or this cast throws
            // after the object is already inserted.
            if (listener != null)
                ( (InterNode) object).addPropertyChangeListener(listener);

            // Notify the object that it has a parent, and
            // notify the parent (this) of another child.
            object.setParent(this);
            objectModified();
        }
        return (object);
    }

    /**
     * Get all children of the container
     * @return a Vector
     */
    public Vector getChildren() {
        // This is the live vector, not a copy; changes made through it do not update the
        // sub-element or attribute lists.
        return this.children;
    }

    /**
     * Get the parent as an ElementNode object
     * @return a ElementNode
     */
    public ElementNode getParentElement() {
        return (ElementNode) getParent();
    }

    /**
     * Get the Sub elements, which are the children that are elements
     * @return a ElementNode's array
     */
    public ElementNode[] getSubElements() {
        // A new array on each call; changing it does not affect this element.
        return (ElementNode[]) this.subElements.toArray(new ElementNode[0]);
    }

    /**
     * Get the Element according to name
     * @param name a String
     * @return a XMLElement,null if not found
     */
    public XMLElement getSubEltByName(String name) {
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            Object obj = this.children.elementAt(i);
            if (obj instanceof XMLElement) {
                XMLElement subElt = (XMLElement) obj;
                // The first matching child in children order wins; a sub-element whose name is
                // null raises NullPointerException here.
                if (subElt.getName().equals(name)) {
                    return subElt;
                }
            }
        }
        return null;
    }

    /**
     * Get the Element according to qname
     * @param qname a QName
     * @return a XMLElement,null if not found
     */
    public XMLElement getSubEltByName(QName qname) {
        int count = this.children.size();
        for (int i = 0; i < count; i++) {
            Object obj = this.children.elementAt(i);
            if (obj instanceof XMLElement) {
                XMLElement subElt = (XMLElement) obj;
                // The first match in children order wins; a null qname matches nothing and yields
                // null.
                if (subElt.getQName().equals(qname)) {
                    return subElt;
                }
            }
        }
        return null;
    }

    /**
     * Get the attributes
     * @return a AttributeNode's array
     */
    public AttributeNode[] getAttributes() {
        return (AttributeNode[]) this.attributes.toArray(new AttributeNode[0]);
    }

    /**
     * Get the associated NPK node for this node.
     * @return a NPKNode
     */
    public NPKNode getNPKNode() {
        return this.npkNode;
    }

    /**
     * Set if hava a conflict
     * @param b a boolean
     */
    public void setConflict(boolean b) {
        this.conflict.set(b);
    }

    /**
     * whether is had a conflict
     * @return a boolean
     */
    public boolean isConflict() {
        return this.conflict.get();
    }

    /**
     * Set if hava a DEFAULT value of simpleContent
     * @param b a boolean
     */
    public void setSimContDef(boolean b) {
        this.hasSimContDef.set(b);
    }

    /**
     * whether is had a DEFAULT value of simpleContent
     * @return a boolean
     */
    public boolean hasSimContDef() {
        return this.hasSimContDef.get();
    }

    /**
     * whether is referenced
     * @return a boolean
     */
    public boolean isReference() {
        return false;
    }

    /**
     * get the name
     * @return a String
     */
    public String getName() {
        return (String) this.name.get();
    }

    /**
     * get the QName
     * @return a QName
     */
    public QName getQName() {
        // A missing QName is built once and stored: from the name without a namespace, e.g. name
        // "order" gives QName "order", or from the class name when the name is blank. Later name
        // changes do not update it.
        if (this.qName.isNull()) {
            QName qname;
            if (getName() != null && getName().trim().length() > 0) {
                qname = new QName(this.getName());
            }
            else {
                qname = new QName( this.getClass().getName());
            }
            this.setQName(qname);
        }
        return (QName) this.qName.get();
    }

    /**
     * get the type
     * @return a String
     */
    public String getType() {
        return (String)this.type.getCurKey();
    }

    /**
     * get the pattern
     * @return a String
     */
    public String getPattern() {
        return (String) this.pattern.get();
    }

    /**
     * get the patterntype
     * @return a String
     */
    public String getPatternType() {
        return (String)this.patterntype.getCurKey();
    }

    /**
     * get the patterntype
     * @return a int
     */
    public int getPatternIntType() {
        // -1 stands for an unset pattern type; otherwise the enumeration's stored integer is
        // returned.
        return this.patterntype.isNull() == true ? -1 : ((Integer)this.patterntype.get()).intValue();
    }

    /**
     * get the multiplicity
     * @return a boolean
     */
    public boolean isMulti() {
        return this.multiplicity.get();
    }

    /**
     * get the array
     * @return a boolean
     */
    public boolean isArray() {
        return this.array.get();
    }

    /**
     * get the arraydelimiter
     * @return a String
     */
    public String getArrDelim() {
        return (String)this.arraydelimiter.getCurKey();
    }

    /**
     * SET the name
     * @param sName a String
     */
    public void setName(String sName) {
        this.name.set(sName);
    }

    /**
     * SET the qName
     * @param qName a QName
     */
    public void setQName(QName qName) {
        this.qName.set(qName);
    }

    /**
     * SET the type
     * @param sName a String
     */
    public void setType(String sName) {
        // Only blank or whitespace strings are replaced by the default; null is passed through
        // unchanged.
        if (sName != null && sName.trim().length() == 0) {
            sName = EnumerationConstant.DATATYPE_STR_NAMES[17];
        }
        this.type.set(sName);
    }

    /**
     * SET the pattern
     * @param sName a String
     */
    public void setPattern(String sName) {
        this.pattern.set(sName);
    }

    /**
     * SET the patterntype
     * @param sName a String
     */
    public void setPatternType(String sName) {
        // Same rule as setType(): blank becomes "Default", null is kept.
        if (sName != null && sName.trim().length() == 0) {
            sName = "Default";
        }
        this.patterntype.set(sName);
    }

    /**
     * SET the multiplicity
     * @param sName a boolean
     */
    public void setMulti(boolean sName) {
        this.multiplicity.set(sName);
    }

    /**
     * SET the array
     * @param sName a boolean
     */
    public void setArray(boolean sName) {
        this.array.set(sName);
    }

    /**
     * SET the arraydelimiter
     * @param sName a String
     */
    public void setArrDelim(String sName) {
        // Same rule: blank becomes the first delimiter, null is kept.
        if (sName != null && sName.trim().length() == 0) {
            sName = InterNode.delims[0];
        }
        this.arraydelimiter.set(sName);
    }

    /**
     * SET the defaule value
     * @param sName a String
     */
    public void setDefault(String sName) {
        this.def.set(sName);
    }

    /**
     * GET the defaule value
     * @return a String
     */
    public String getDefault() {
        // Null and whitespace-only values both read as null; other values are returned untrimmed.
        return (this.def.isNull() == true || this.def.get().trim().length() == 0) ?
                null : (String) this.def.get();
    }

    /**
     * SET the fixed value
     * @param sName a String
     */
    public void setFixed(String sName) {
        this.fix.set(sName);
    }

    /**
     * GET the fixed value
     * @return a String
     */
    public String getFixed() {
        // Same rule as getDefault().
        return (this.fix.isNull() == true || this.fix.get().trim().length() == 0) ?
                null : (String) this.fix.get();
    }

    /**
     * toString
     * @return String
     */
    public String toString() {
        // Calling getQName() here can store a synthesized QName as a side effect.
        return this.getQName().toString() + " ; " +
                this.getClass().getName();
    }

    /**
     * get the xpath of this node
     * @return a string
     */
    public String getQNameXPath() {
        QName qname = this.getQName();
        String namespace = qname.getNamespaceURI();
        String localPart = qname.getLocalPart();
        if (namespace != null && namespace.trim().length() > 0) {
            String tmp = null;
            try {
                // The namespace is URL-encoded so characters such as ':' and '/' cannot be
                // mistaken for path separators, e.g. namespace "urn:x" with local part "a" gives
                // "urn%3Ax:a".
                tmp = URLEncoder.encode(namespace, "UTF-8");
            }
            catch (Exception ex) {
                // On an encoding failure the error is logged and the bare local part is used.
                if (JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
            return tmp != null ? tmp + ":" + localPart : localPart;
        }
        else {
            return localPart;
        }
    }

    /**
     * Get the xpath string.
     * @return the xpath string.
     */
    public String getXPathExpression() {
        // The path is computed once and cached; later changes to names or parents do not refresh
        // it.
        if (xPath == null) {
            String xpath = this.getQNameXPath();
            ElementNode parent = this.getParentElement();
            XMLElement child = this;
            if (child instanceof MetadataContainerImpl) {
                 xpath = "/";
            } else {
               // Walks up to the nearest MetadataContainerImpl, prefixing each ancestor, e.g.
               // container > a > b gives "a/b" for b.
               while (parent != null && !(parent instanceof MetadataContainerImpl)) {
                  child = (XMLElement) parent;
                  String tmpPath = child.getQNameXPath();
                  xpath = tmpPath + "/" + xpath;
                  parent = child.getParentElement();
               }
               // The element must sit under a MetadataContainerImpl; without one, parent is null
               // here and the call fails. child is now the topmost element below the container,
               // and it decides between "/a/b" and "//a/b".
               if (((MetadataContainerImpl) parent).isAbsolutePath(child.
                    getQName())) {
                  xpath = "/" + xpath;
               } else {
                  xpath = "//" + xpath;
               }
            }
            xPath = xpath;
        }
        return xPath;
    }

    /**
     * Get the prefix for the instances names of this object.
     * @return "XMLElement" always.
     */
    public String getInstancePrefix() {
        return "XMLElement";
    }

    /**
     * Maps property names to fixed indexes; HasText and QName have no entry. The map is shared by
     * all instances.
     */
    private static final HashMap indexKeys = new HashMap(10);

    private static final HashVector
        propGroups;

    static {
        indexKeys.put("ListDelimiter", new Integer(0));
        indexKeys.put("DataType", new Integer(1));
        indexKeys.put("Name", new Integer(2));
        indexKeys.put("IsMultiple", new Integer(3));
        indexKeys.put("FixedValue", new Integer(4));
        indexKeys.put("Conflict", new Integer(5));
        indexKeys.put("FormatPattern", new Integer(6));
        indexKeys.put("DefaultValue", new Integer(7));
        indexKeys.put("List", new Integer(8));
        indexKeys.put("FormatPatternType", new Integer(9));

        // A single "General" group; Conflict is indexed but not listed here, and list order is the
        // order within the group.
        propGroups = new HashVector(1);
        String groupIndexName = null;
        Vector groupIndexDesc = null;
        groupIndexName = "General";
        groupIndexDesc = new Vector(9);
        groupIndexDesc.add("Name");
        groupIndexDesc.add("DataType");
        groupIndexDesc.add("FormatPatternType");
        groupIndexDesc.add("FormatPattern");
        groupIndexDesc.add("IsMultiple");
        groupIndexDesc.add("List");
        groupIndexDesc.add("ListDelimiter");
        groupIndexDesc.add("DefaultValue");
        groupIndexDesc.add("FixedValue");
        propGroups.put(groupIndexName, groupIndexDesc);
    }

    /**
     * Returns the shared static map, so changes made through it affect every instance.
     */
    public HashMap getIndecialMap() {
        return indexKeys;
    }

    public HashVector getPropGrpsDesc() {
        return propGroups;
    }
}
