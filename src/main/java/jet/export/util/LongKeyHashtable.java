/*
 * Boxes each long key into a Long for an inner Hashtable. Values are stored as given, and get
 * returns null for a missing key.
 */
package jet.export.util;

import java.util.Hashtable;

/**
 * A hashtable whose keys are longs.
 */
public class LongKeyHashtable {
    private final Hashtable table;

    public LongKeyHashtable() {
        table = new Hashtable();
    }

    public Object put(long key, Object value) {
        return table.put(new Long(key), value);
    }

    public Object get(long key) {
        return table.get(new Long(key));
    }

    public int size() {
        return table.size();
    }

    public void clear() {
        table.clear();
    }
}
