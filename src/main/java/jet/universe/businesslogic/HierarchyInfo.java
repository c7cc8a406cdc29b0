package jet.universe.businesslogic;

/**
 * A hierarchy: an ordered list of dimensions, named by their qualified names.
 */
public interface HierarchyInfo extends BLNode {

    /**
     * Dimensions are held by qualified name, so renaming or moving a dimension must update these.
     */
    String[] getDimensionQualifyNames();

    void removeDimension(String dimensionQualifyName);
}
