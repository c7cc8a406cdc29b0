package jet.universe.businesslogic;

/**
 * A detail of a dimension or measure: a further field shown with it.
 */
public interface DetailInformation extends BLNode {

    /**
     * Ties the detail to a catalog field by mapping name, as data elements do.
     */
    String getRefMappingName();

    DetailInformation copy();
}
