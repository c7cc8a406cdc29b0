package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * The view of the measures of a cube, handled as one more dimension.
 */
public interface MeasureView extends DimensionView
{
}
