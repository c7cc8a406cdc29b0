package jet.universe.businesslogic;

/**
 * An aggregation of a business view: a measure with its details.
 */
public interface AggregationInfo extends MeasureInfo {

    /**
     * Business view details are DTInformation rather than DetailInformation.
     */
    DTInformation[] getDTInformations();
}
