/*
 * Wraps a Hashtable and boxes each int key into an Integer on every call, so lookups match by
 * Integer equality; keys and getKeys unbox the keys into an IntVector, and clone copies the table
 * but shares its values.
 */
package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A hashtable whose keys are ints.
 */
public class IntKeyHashtable implements Cloneable {
    private Hashtable table;

    public IntKeyHashtable() {
        table = new Hashtable();
    }

    public IntKeyHashtable(int initialCapacity) {
        // A negative count would make Hashtable throw, so Math.max raises it to 1; for example -5
        // gives 1.
        table = new Hashtable(Math.max(initialCapacity, 1));
    }

    public Object put(int key, Object value) {
        return table.put(new Integer(key), value);
    }

    public Object get(int key) {
        return table.get(new Integer(key));
    }

    public Object remove(int key) {
        return table.remove(new Integer(key));
    }

    public boolean containsKey(int key) {
        return table.containsKey(new Integer(key));
    }

    public int size() {
        return table.size();
    }

    public boolean isEmpty() {
        return table.isEmpty();
    }

    public void clear() {
        table.clear();
    }

    public Vector elements() {
        return new Vector(table.values());
    }

    public IntVector keys() {
        // The vector is presized to the current count, and the keys follow the Hashtable's
        // enumeration order, not insertion or numeric order.
        IntVector keys = new IntVector(table.size());
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            keys.addElement(((Integer) e.nextElement()).intValue());
        }
        return keys;
    }

    /**
     * The keys under which the value is stored.
     */
    public IntVector getKeys(Object value) {
        IntVector keys = new IntVector();
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Integer key = (Integer) e.nextElement();
            // Each stored value's equals decides the match, so a value kept under several keys
            // yields all of them, and a value that is absent yields an empty IntVector.
            if (table.get(key).equals(value)) {
                keys.addElement(key.intValue());
            }
        }
        return keys;
    }

    /**
     * A copy of the table; the values are shared with this one.
     */
    public Object clone() {
        try {
            IntKeyHashtable copy = (IntKeyHashtable) super.clone();
            copy.table = (Hashtable) table.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
