package com.mirevo.jdbc.util;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A hashtable of ints whose keys may each hold several values, kept in the order they were put.
 */
public class DupIntHashtable {
    private final Hashtable table;

    public DupIntHashtable(int initialCapacity) {
        // Hashtable rejects a negative capacity, so anything below 1 becomes 1.
        table = new Hashtable(Math.max(initialCapacity, 1));
    }

    /**
     * Adds a value under the key, beside the values it holds already.
     */
    public void put(int key, int value) {
        Integer k = new Integer(key);
        IntCircle values = (IntCircle) table.get(k);
        if (values == null) {
            values = new IntCircle(2);
            table.put(k, values);
        }
        // Duplicate values are kept: putting the same pair twice stores it twice.
        values.addElement(value);
    }

    /**
     * The values under the key, as a list of its own (empty when there are none) ready to be read
     * from its first element.
     */
    public IntCircle getAll(int key) {
        IntCircle values = (IntCircle) table.get(new Integer(key));
        // A separate list, so the caller may consume or change it without touching the table. Its
        // capacity is at least 1.
        IntCircle all = new IntCircle(values == null ? 1 : values.size());
        for (int i = 0; values != null && i < values.size(); i++) {
            all.addElement(values.elementAt(i));
        }
        return all;
    }

    /**
     * The keys that hold the value, in ascending order.
     */
    public IntCircle getKeys(int value) {
        // Sized for every key; only the first n entries are used.
        int[] keys = new int[table.size()];
        int n = 0;
        for (Enumeration e = table.keys(); e.hasMoreElements();) {
            Integer key = (Integer) e.nextElement();
            if (((IntCircle) table.get(key)).contains(value)) {
                keys[n++] = key.intValue();
            }
        }
        // Sorting is needed because Hashtable keys come in no defined order. For example, a value
        // under keys 5 and 2 gives 2, 5.
        Arrays.sort(keys, 0, n);
        IntCircle result = new IntCircle(n);
        for (int i = 0; i < n; i++) {
            result.addElement(keys[i]);
        }
        return result;
    }

    /**
     * Counts keys, not values.
     */
    public int size() {
        return table.size();
    }
}
