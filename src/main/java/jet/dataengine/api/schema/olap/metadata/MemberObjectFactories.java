package jet.dataengine.api.schema.olap.metadata;

/**
 * Creates the member objects of a dimension: member lists, members, current members and member values.
 */
public interface MemberObjectFactories
{
}
