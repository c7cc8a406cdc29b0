package jet.controls;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import jet.naming.EnumerationConstant;

/**
 * A number property whose values have names, its keys. The keys come from one of the name tables
 * of EnumerationConstant, where a key's value is its index, or are added one by one.
 */
public class JetEnumeration extends JetNumber {

    /** the keys in order, with their values */
    private Map keys = new LinkedHashMap();

    public JetEnumeration() {
    }

    public JetEnumeration(JetObject p, String n) {
        super(p, n);
        setEditorType(CHOICE_EDITOR);
    }

    /**
     * @param enumType an ENUMTYPE_ id of EnumerationConstant naming the key table
     */
    public JetEnumeration(JetObject p, String n, int enumType) {
        this(p, n);
        // enumType indexes the table directly; an id outside it throws
        // ArrayIndexOutOfBoundsException.
        String[] names = EnumerationConstant.ENUMTYPE_KEYS[enumType];
        for (int i = 0; i < names.length; i++) {
            // a null name marks an unused value
            if (names[i] != null)
                keys.put(names[i], new Integer(i));
        }
    }

    /**
     * Putting an existing key replaces its value but keeps its place in the order.
     */
    public void add(String key, Integer v) {
        keys.put(key, v);
    }

    /**
     * Takes a key out of the choice.
     */
    public void remove(String key) {
        keys.remove(key);
    }

    /**
     * @return the value of the key, matched regardless of case, or -1
     */
    public int getValue(String key) {
        // A linear, case-blind search, so of two keys differing only in case the first in order
        // wins.
        for (Iterator it = keys.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (((String) e.getKey()).equalsIgnoreCase(key))
                return ((Integer) e.getValue()).intValue();
        }
        // Callers test v >= 0, so a key added with a negative value is treated as unknown.
        return -1;
    }

    /**
     * @return the key of the current value, or null when no key has it
     */
    public String getCurKey() {
        int v = intValue();
        for (Iterator it = keys.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            // Several keys may share a value; the first in order is returned.
            if (((Integer) e.getValue()).intValue() == v)
                return (String) e.getKey();
        }
        return null;
    }

    /**
     * Sets the value of a key; an unknown key changes nothing.
     */
    public void setValue(String key) {
        int v = getValue(key);
        if (v >= 0)
            set(v);
    }

    /**
     * Takes a key or, failing that, a number.
     */
    public void set(String s) {
        // A key is tried first, so a key that reads as a number shadows that number.
        int v = getValue(s);
        if (v >= 0)
            set(v);
        else
            super.set(s);
    }

    public Vector getPropertyChoice() {
        // A copy of the keys in order; changing it leaves the keys alone.
        return new Vector(keys.keySet());
    }
}
