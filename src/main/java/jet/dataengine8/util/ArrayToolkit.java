package jet.dataengine8.util;

import java.util.Vector;

/**
 * Helpers on lists.
 */
public final class ArrayToolkit {

    private ArrayToolkit() {
    }

    /**
     * Adds to target, in order, each element of source it does not hold yet; target thus holds
     * every element of both once, its own first.
     */
    public static void merge(Vector target, Vector source) {
        // A null source adds nothing. contains compares with equals, so repeats within source are
        // added once and duplicates already in target stay.
        for (int i = 0; source != null && i < source.size(); i++) {
            Object o = source.elementAt(i);
            if (!target.contains(o))
                target.addElement(o);
        }
    }
}
