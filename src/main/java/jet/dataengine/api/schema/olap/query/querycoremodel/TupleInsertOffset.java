package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * The place in an edge where a tuple is inserted.
 */
public interface TupleInsertOffset extends NamedObject
{
}
