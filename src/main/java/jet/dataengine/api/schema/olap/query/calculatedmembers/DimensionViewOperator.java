package jet.dataengine.api.schema.olap.query.calculatedmembers;

/**
 * An operator of a calculated member computed over a dimension view.
 */
public interface DimensionViewOperator extends OrdinateOperator
{
}
