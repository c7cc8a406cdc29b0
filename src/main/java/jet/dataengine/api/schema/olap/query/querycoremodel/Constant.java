package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A literal value of a cube query.
 */
public interface Constant
{
}
