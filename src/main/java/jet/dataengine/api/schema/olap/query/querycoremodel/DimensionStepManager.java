package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * Keeps the steps of a dimension view in the order they are applied.
 */
public interface DimensionStepManager
{
}
