package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * A step applied to the members of a dimension view: a filter or a sort.
 */
public interface DimensionStep extends NamedObject
{
}
