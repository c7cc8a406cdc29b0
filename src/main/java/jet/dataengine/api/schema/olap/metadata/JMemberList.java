package jet.dataengine.api.schema.olap.metadata;

/**
 * The list of the members of a dimension.
 */
public interface JMemberList
{
}
