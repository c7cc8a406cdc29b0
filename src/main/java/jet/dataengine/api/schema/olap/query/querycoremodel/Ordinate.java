package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A part of a cube view that orders members: a dimension view or an edge view.
 */
public interface Ordinate extends QueryObject
{
}
