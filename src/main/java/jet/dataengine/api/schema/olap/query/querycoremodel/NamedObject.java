package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * An object of a cube query that has a name.
 */
public interface NamedObject
{
}
