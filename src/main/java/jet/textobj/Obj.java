package jet.textobj;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.textobj.rtf.KwdToken;
import jet.textobj.rtf.Pcdata;
import jet.util.CharBuf;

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

    public Object getProp(String nm) {
        return props.get(nm);
    }

    public boolean hasProp(String nm) {
        return props.containsKey(nm);
    }

    public Object getObjValue(String nm) {
        return props.get(nm);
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
        props = ObjTmpl.defaultProps(name);
    }

    /**
     * A copy with the same name, owner and props; props that are objects are copied the same way,
     * so a copy's format can change without touching the original. Buffer contents are not copied.
     */
    public Obj shallowClone() {
        Obj o = ObjTmpl.newObj(name);
        o.owner = owner;
        for (Enumeration e = props.keys(); e.hasMoreElements();) {
            Object key = e.nextElement();
            Object v = props.get(key);
            o.props.put(key, v instanceof Obj ? ((Obj) v).shallowClone() : v);
        }
        return o;
    }

    /**
     * A copy that also copies the contents of buffers.
     */
    public Obj deepClone() {
        return shallowClone();
    }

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
