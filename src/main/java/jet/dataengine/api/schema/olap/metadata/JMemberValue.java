package jet.dataengine.api.schema.olap.metadata;

/**
 * The value of a member for an attribute.
 */
public interface JMemberValue
{
}
