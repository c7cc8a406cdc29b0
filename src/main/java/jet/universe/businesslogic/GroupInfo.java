package jet.universe.businesslogic;

/**
 * A group of a business view: a dimension with its details.
 */
public interface GroupInfo extends DimensionInfo {

    /**
     * Like aggregations, a group's details are DTInformation.
     */
    DTInformation[] getDTInformations();
}
