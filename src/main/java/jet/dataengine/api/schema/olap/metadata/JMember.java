package jet.dataengine.api.schema.olap.metadata;

/**
 * A member of a dimension.
 */
public interface JMember
{
}
