/*
 * Wraps a java.util.Hashtable and boxes each int key and value into an Integer. put, get and
 * remove unbox the result and return 0 wherever the table gives null. As a result, a missing key
 * and a stored 0 look the same, and containsKey is needed to tell them apart.
 */
package jet.export.util;

import java.util.Hashtable;

/**
 * A hashtable whose keys and values are ints; get returns 0 for a missing key.
 */
public class IntHashtable {
    private final Hashtable table;

    public IntHashtable() {
        table = new Hashtable();
    }

    public IntHashtable(int initialCapacity) {
        table = new Hashtable(Math.max(initialCapacity, 1));
    }

    public int put(int key, int value) {
        Integer old = (Integer) table.put(new Integer(key), new Integer(value));
        return old == null ? 0 : old.intValue();
    }

    public int get(int key) {
        Integer value = (Integer) table.get(new Integer(key));
        return value == null ? 0 : value.intValue();
    }

    public int remove(int key) {
        Integer old = (Integer) table.remove(new Integer(key));
        return old == null ? 0 : old.intValue();
    }

    public boolean containsKey(int key) {
        return table.containsKey(new Integer(key));
    }

    /**
     * Whether some key maps to the value.
     */
    public boolean contains(int value) {
        // Hashtable.contains searches the values by scanning the whole table.
        return table.contains(new Integer(value));
    }

    public int size() {
        return table.size();
    }

    public void clear() {
        table.clear();
    }
}
