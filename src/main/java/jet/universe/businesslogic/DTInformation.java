package jet.universe.businesslogic;

/**
 * A detail of a business view's group or aggregation.
 */
public interface DTInformation extends DetailInformation {

    /**
     * Returns a DTInformation, whereas copy gives only a DetailInformation.
     */
    DTInformation copyDetail();
}
