package jet.universe.businesslogic;

/**
 * The node of a business logic that holds its hierarchies.
 */
public interface HierarchyContainer extends BLNode {

    /**
     * Throws BLDupleNameException when another hierarchy already has the name.
     */
    HierarchyInfo addHierarchy(HierarchyInfo hierarchy) throws BLDupleNameException;

    /**
     * @return the hierarchies that hold the dimension of that qualified name
     */
    HierarchyInfo[] getHierarchies(String dimensionQualifyName);
}
