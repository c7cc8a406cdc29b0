package jet.universe.businesslogic;

/**
 * A data element: a node that stands for a field of the catalog, by its mapping name.
 */
public interface DataElementInfo extends BLNode {

    /**
     * @return the mapping name of the catalog field the element stands for
     */
    String getRefMappingName();

    String getPrompt();
}
