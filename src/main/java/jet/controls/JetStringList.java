package jet.controls;

import java.beans.PropertyChangeEvent;
import java.util.Vector;

/**
 * A string property whose value is chosen from a list: a JetString with its choices.
 */
public class JetStringList extends JetString {

    /** the values to choose from */
    Vector list = new Vector();
    /** whether the list is offered as the property's choice */
    boolean listFlag = true;

    public JetStringList() {
        super();
        // Both empty, so get() gives empty text whichever of the two it reads.
        defaultValue = "";
        value = "";
        editorType = CHOICE_EDITOR;
    }

    public JetStringList(JetObject owner, String name) {
        super(owner, name);
        defaultValue = "";
        value = "";
        editorType = CHOICE_EDITOR;
    }

    public JetStringList(JetObject owner, String name, String v) {
        this(owner, name);
        defaultValue = v;
        // setValue rather than set, so the constructor makes no plain propertyChanged() call.
        setValue(v);
    }

    public void set(String s) {
        // setValue has already fired the change event; this adds the no-argument notice as well.
        setValue(s);
        propertyChanged();
    }

    void setValue(String s) {
        Object old = value;
        value = s;
        // A null value makes get() fall back to the default.
        isnull = (s == null);
        propertyChanged(new PropertyChangeEvent(this, name, old, value));
    }

    /**
     * While no value is set this returns the default, as text.
     */
    public String get() {
        Object v = isnull ? defaultValue : value;
        return v == null ? null : v.toString();
    }

    /**
     * @param v the default, a String or a style name constant
     */
    public void setDefault(Object v) {
        defaultValue = v;
    }

    public Vector getList() {
        return list;
    }

    public void setList(Vector list) {
        this.list = list;
    }

    public Vector getPropertyChoice() {
        // With listFlag off there is no choice at all: null, not an empty list.
        return listFlag ? getList() : null;
    }

    public String toString() {
        return get();
    }
}
