package jet.universe.businesslogic;

/**
 * A dimension: a data element the data is grouped by.
 */
public interface DimensionInfo extends DataElementInfo, BLContainer {

    /**
     * A dimension is both a data element and the container of its details.
     */
    DetailInformation[] getInformations();
}
