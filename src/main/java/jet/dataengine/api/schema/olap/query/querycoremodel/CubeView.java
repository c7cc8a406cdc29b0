package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A query on a cube: its edges, its measures and the cursor over its cells.
 */
public interface CubeView extends QueryObject
{
}
