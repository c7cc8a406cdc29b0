package jet.universe.businesslogic;

import jet.controls.JetObject;

/**
 * The business logic of a catalog query: a tree of categories, dimensions, measures and details
 * over the query's fields, with its filters and hierarchies. Nodes are found by their
 * dot-separated path from the business logic's own name.
 */
public interface JBusinessLogic extends CategoryInfo {

    /**
     * name is a dot-separated path that starts with the business logic's own name.
     */
    BLNode get(String name);

    /**
     * The same path lookup, by display names.
     */
    BLNode getByDisplayName(String name);

    /** @return a deep copy bound to the same query */
    JBusinessLogic copy();

    /** @return the filter of the business logic, or null */
    FilterInfo getBCFilterInfo();

    FilterInfo[] getPrefilterInfo();

    HierarchyContainer getHierarchyContainer();

    /** @return the catalog query that the business logic stands under */
    JetObject getQuery();

    void setQuery(JetObject query);

    /** Completes what a catalog file leaves out, once it is read. */
    void initAfterLoad();
}
