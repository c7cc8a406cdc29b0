package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A combination of one member of each dimension view of an edge.
 */
public interface Tuple extends NamedObject
{
}
