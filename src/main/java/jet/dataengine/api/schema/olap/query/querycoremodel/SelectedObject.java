package jet.dataengine.api.schema.olap.query.querycoremodel;

/**
 * An object selected on a dimension view: an attribute, a derived attribute or a literal.
 */
public interface SelectedObject extends NamedObject
{
}
