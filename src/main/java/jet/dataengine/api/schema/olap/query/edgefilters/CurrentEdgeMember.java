package jet.dataengine.api.schema.olap.query.edgefilters;

/**
 * The current tuple of an edge, used to filter another edge.
 */
public interface CurrentEdgeMember
{
}
