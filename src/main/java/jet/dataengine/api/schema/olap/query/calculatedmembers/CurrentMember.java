package jet.dataengine.api.schema.olap.query.calculatedmembers;

/**
 * The current member of a dimension while a cursor moves over it.
 */
public interface CurrentMember
{
}
