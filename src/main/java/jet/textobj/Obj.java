package jet.textobj;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.DSTextObj;
import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.CharBuf;
import jet.util.HashVector;

/**
 * A node of an RTF text object tree. It has a name (its template), an owner, named props and the
 * links that hold it in the buffer of its owner. Props are Integers, CharBufs or other Objs.
 */
public class Obj {

    String name;
    Obj owner;
    Obj prev;
    Obj next;
    Hashtable props = new Hashtable();
    /**
     * Set on the copy of a field's result put into a paragraph; null for plain text.
     */
    FieldDest fldOwner;

    public Obj(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isObj(String nm) {
        return name.equals(nm);
    }

    public Obj getOwner() {
        return owner;
    }

    public void setOwner(Obj owner) {
        this.owner = owner;
    }

    public Obj getNext() {
        return next;
    }

    public Obj getPrev() {
        return prev;
    }

    /**
     * @return the name under which the prop is set, to be read with getObjValue or getPropValue;
     *         null when it is not set
     */
    public String getProp(String nm) {
        // Gives the name itself, not the value.
        return props.containsKey(nm) ? nm : null;
    }

    public boolean hasProp(String nm) {
        return props.containsKey(nm);
    }

    /**
     * @return the prop that is an object, such as a format
     */
    public Obj getObjValue(String nm) {
        return (Obj) props.get(nm);
    }

    /**
     * The value of a prop; a dotted path such as "chrfmt.caps" reads a prop of an object prop.
     *
     * @return the value, or null when the prop (or an object on the path) is not set
     */
    public Object getPropValue(String path) {
        Obj o = this;
        int dot;
        // Only a dot after the first character splits the path, so a path starting with a dot is
        // read as one plain name. Example: "chrfmt.caps" reads caps of the chrfmt prop.
        while ((dot = path.indexOf('.')) > 0) {
            Object v = o.props.get(path.substring(0, dot));
            // A path step that is unset or not an Obj ends the read with null.
            if (!(v instanceof Obj))
                return null;
            o = (Obj) v;
            path = path.substring(dot + 1);
        }
        return o.props.get(path);
    }

    public boolean hasValue(String path) {
        return getPropValue(path) != null;
    }

    /**
     * A flag is on when it is TRUE or a nonzero number; an unset flag is off.
     */
    public boolean getBooleanValue(String path) {
        Object v = getPropValue(path);
        if (v instanceof Boolean)
            return ((Boolean) v).booleanValue();
        // Integer 0 and values of any other type, such as a CharBuf, count as off.
        return v instanceof Number && ((Number) v).intValue() != 0;
    }

    public void setObjValue(String nm, Obj value) {
        props.put(nm, value);
    }

    public void setCharsValue(String nm, CharBuf value) {
        props.put(nm, value);
    }

    public void setBooleanValue(String nm, boolean value) {
        props.put(nm, value ? Boolean.TRUE : Boolean.FALSE);
    }

    public void setIntValue(String nm, int value) {
        props.put(nm, new Integer(value));
    }

    /**
     * @return the int prop, or 0 when it was never set
     */
    public int getIntValue(String nm) {
        Object v = props.get(nm);
        // Throws ClassCastException when the prop is not an Integer, such as a Boolean set by
        // setBooleanValue.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    /**
     * Value of a flag prop. Unlike getIntValue, an unset flag throws NullPointerException.
     */
    public int getFlagValue(String nm) {
        return ((Integer) props.get(nm)).intValue();
    }

    /**
     * A child object becomes the prop of its name.
     */
    public void addProp(Obj prop) {
        props.put(prop.getName(), prop);
    }

    /**
     * A keyword sets the prop that it names to its value.
     */
    public void addProp(KwdToken kwd) {
        props.put(kwd.getName(), kwd.getValue());
    }

    /**
     * Text is appended to the "text" prop.
     */
    public void addProp(Pcdata text) {
        // The first text becomes the prop's own CharBuf; later text is appended into that same
        // buffer.
        CharBuf buf = (CharBuf) props.get("text");
        if (buf == null)
            props.put("text", text.toCharBuf());
        else
            buf.append(text.toCharBuf().toString());
    }

    /**
     * Sets all props back to the defaults of this object's template.
     */
    public void resetAllToDef() {
        // Object props are made anew from their templates, so format objects held before are no
        // longer this object's.
        props = ObjTmpl.defaultProps(name);
    }

    /**
     * A copy with the same name, owner and props; props that are objects are copied the same way,
     * so a copy's format can change without touching the original. Buffer contents are not copied.
     */
    public Obj shallowClone() {
        // newObj gives the right class, with no props and, for a buffer, an empty list.
        Obj o = ObjTmpl.newObj(name);
        o.owner = owner;
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object v = props.get(key);
            // Integers, Booleans and CharBufs are shared with the original, so text appended to a
            // shared CharBuf shows in both.
            o.props.put(key, v instanceof Obj ? ((Obj) v).shallowClone() : v);
        }
        return o;
    }

    /**
     * A copy that also copies the contents of buffers.
     */
    public Obj deepClone() {
        // A plain object has no buffer, so its deep copy is its shallow one; DLLBuf overrides
        // this.
        return shallowClone();
    }

    /**
     * @return the text it holds; only a chr holds text
     */
    public String getText() {
        return "";
    }

    /**
     * @return the field group whose result this chr shows, or null for plain text
     */
    public FieldDest getFldOwner() {
        return fldOwner;
    }

    /**
     * The leaves of a document are the chrs and keywords of its paragraphs; this steps to the next
     * one, over the end of its paragraph and section.
     *
     * @return the next leaf, or null after the last one
     */
    public Obj getNextLeaf() {
        // A sibling in the same buffer comes first. Only after the last one does the search climb
        // to the owner's later siblings.
        if (next != null)
            return next;
        // At each level up, the later siblings are searched for a first leaf, and empty paragraphs
        // and sections are passed over. Example: the last chr of a section's last paragraph steps
        // to the first leaf of the next section.
        for (Obj par = owner; par != null; par = par.owner) {
            for (Obj p = par.next; p != null; p = p.next) {
                Obj leaf = firstLeaf(p);
                if (leaf != null)
                    return leaf;
            }
        }
        return null;
    }

    private static Obj firstLeaf(Obj o) {
        if (o instanceof ParObj)
            return ((ParObj) o).getHead();
        // A chr is a DLLBuf too, but its chars are not leaves.
        if (o instanceof DLLBuf && !(o instanceof ChrObj)) {
            for (Obj p = ((DLLBuf) o).getHead(); p != null; p = p.next) {
                Obj leaf = firstLeaf(p);
                if (leaf != null)
                    return leaf;
            }
        }
        return null;
    }

    /**
     * The props of a document or paragraph format under the names a text object result keeps them
     * by; a prop that is not set counts 0.
     */
    public HashVector getTextObjProps() {
        // Any name other than docfmt is read with the paragraph props.
        String[] names = "docfmt".equals(name) ? DOC_PROPS : PAR_PROPS;
        String[] keys = "docfmt".equals(name) ? DSTextObj.FMTMAPPINGNAMES_DOC : DSTextObj.FMTMAPPINGNAMES_PARA;
        HashVector v = new HashVector(names.length);
        for (int i = 0; i < names.length; i++) {
            Object value = props.get(names[i]);
            // Names and keys pair by index, so the two arrays must stay in the same order. A value
            // that is not an Integer, such as a Boolean, also gives 0.
            v.put(keys[i], value instanceof Integer ? value : new Integer(0));
        }
        return v;
    }

    /** the format props behind DSTextObj.FMTMAPPINGNAMES_DOC, in its order */
    static final String[] DOC_PROPS = {"deftab", "paperw", "paperh", "margl", "margr", "margt", "margb", "vertal", "bg"};
    /** the format props behind the first seven DSTextObj.FMTMAPPINGNAMES_PARA */
    static final String[] PAR_PROPS = {"align", "fi", "li", "ri", "sb", "sa", "sl"};

    /**
     * @return true when o is the keyword object of a tab
     */
    public static boolean isTab(Obj o) {
        return o instanceof KwdObj && ((KwdObj) o).getKwdId() == KwdToken.TAB;
    }

    public String toString() {
        return name + props;
    }
}
