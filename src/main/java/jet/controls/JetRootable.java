package jet.controls;

import java.util.Hashtable;

/**
 * The root of a tree of JetObjects: it keeps the names of all the objects of its tree.
 */
public interface JetRootable {

    /**
     * @return the objects of the tree by their registered names
     */
    Hashtable getNamingTable();

    /**
     * @return for each name prefix, how many objects use it
     */
    Hashtable getNamingCount();

    /**
     * Frees what the tree holds in memory.
     */
    void clearMem();

    /**
     * @return the object of the tree registered under that name, or null
     */
    JetObject nameToObject(String name);
}
