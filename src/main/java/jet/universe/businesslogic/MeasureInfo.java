package jet.universe.businesslogic;

/**
 * A measure: a data element that is summarized with an aggregate function.
 */
public interface MeasureInfo extends DataElementInfo, BLContainer {

    /**
     * @return the name of the aggregate function
     */
    String getAggFunction();

    /**
     * Like a dimension, a measure also holds details.
     */
    DetailInformation[] getInformations();
}
