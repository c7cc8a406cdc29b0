package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * An object of a cube query that is active in a query transaction.
 */
public interface QueryObject extends NamedObject
{
}
