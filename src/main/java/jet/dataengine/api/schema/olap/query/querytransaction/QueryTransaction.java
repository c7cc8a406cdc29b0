package jet.dataengine.api.schema.olap.query.querytransaction;

/**
 * A transaction in which the objects of a cube query are changed together.
 */
public interface QueryTransaction
{
}
