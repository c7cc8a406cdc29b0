package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * The view of one dimension of a cube: its selected members, steps and attributes.
 */
public interface DimensionView extends Ordinate
{
}
