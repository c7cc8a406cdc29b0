/*
 * Stores int pairs in a Hashtable of Integer keys and values, boxing on each call. A missing entry
 * maps to -1, which put, get and remove all return, so a stored -1 reads the same as no entry.
 */
package com.mirevo.jdbc.util;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A hashtable whose keys and values are ints; get returns -1 for a missing key.
 */
public class IntHashtable {
    private final Hashtable table;

    public IntHashtable() {
        table = new Hashtable();
    }

    public IntHashtable(int initialCapacity) {
        // A capacity below 1 becomes 1, since Hashtable rejects negative capacities.
        table = new Hashtable(Math.max(initialCapacity, 1));
    }

    public int put(int key, int value) {
        Integer old = (Integer) table.put(new Integer(key), new Integer(value));
        return old == null ? -1 : old.intValue();
    }

    public int get(int key) {
        Integer value = (Integer) table.get(new Integer(key));
        return value == null ? -1 : value.intValue();
    }

    public int remove(int key) {
        Integer old = (Integer) table.remove(new Integer(key));
        return old == null ? -1 : old.intValue();
    }

    public boolean containsKey(int key) {
        return table.containsKey(new Integer(key));
    }

    /**
     * Whether some key maps to the value.
     */
    public boolean contains(int value) {
        // Hashtable.contains searches the values, not the keys, by walking every entry.
        return table.contains(new Integer(value));
    }

    public int size() {
        return table.size();
    }

    public void clear() {
        table.clear();
    }

    /**
     * A key that maps to the value, or -1 if none does.
     */
    public int getKey(int value) {
        Integer v = new Integer(value);
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Integer key = (Integer) e.nextElement();
            // Hashtable holds no null values, so get on a listed key is never null; when several
            // keys hold the value, the enumeration order decides which one is returned.
            if (table.get(key).equals(v)) {
                return key.intValue();
            }
        }
        return -1;
    }

    /**
     * All keys that map to the value, in ascending order.
     */
    public IntCircle getKeys(int value) {
        int[] keys = new int[table.size()];
        int n = 0;
        Integer v = new Integer(value);
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Integer key = (Integer) e.nextElement();
            if (table.get(key).equals(v)) {
                keys[n++] = key.intValue();
            }
        }
        // Only the first n slots were filled, so only those are sorted: with 5 and 2 mapped to 7
        // and 9 mapped to 3, getKeys(7) gives 2 then 5.
        Arrays.sort(keys, 0, n);
        IntCircle result = new IntCircle(n);
        for (int i = 0; i < n; i++) {
            result.addElement(keys[i]);
        }
        return result;
    }
}
