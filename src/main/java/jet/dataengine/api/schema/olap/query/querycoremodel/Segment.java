package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A range of the tuples of an edge.
 */
public interface Segment extends NamedObject
{
}
