package jet.universe.businesslogic;

/**
 * A category: a container of categories, dimensions, measures and details, or in a business
 * view of groups, aggregations and details.
 */
public interface CategoryInfo extends BLContainer {

    /**
     * Each add throws BLDupleNameException when a sibling already has the node's name.
     */
    CategoryInfo addCategory(CategoryInfo info) throws BLDupleNameException;

    DimensionInfo addDimension(DimensionInfo info) throws BLDupleNameException;

    MeasureInfo addMeasure(MeasureInfo info) throws BLDupleNameException;

    GroupInfo addGroup(GroupInfo info) throws BLDupleNameException;

    AggregationInfo addAggregation(AggregationInfo info) throws BLDupleNameException;

    /**
     * addDetail takes business view details; addDetailInformation takes business logic details.
     */
    DTInformation addDetail(DTInformation info) throws BLDupleNameException;

    DetailInformation addDetailInformation(DetailInformation info) throws BLDupleNameException;

    CategoryInfo[] getCategories();

    DimensionInfo[] getDimensions();

    MeasureInfo[] getMeasures();

    DetailInformation[] getDetailInfos();

    GroupInfo[] getGroups();

    AggregationInfo[] getAggregations();

    DTInformation[] getDetails();
}
