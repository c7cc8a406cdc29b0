package jet.dataengine.api.schema.olap.query.derviedattribute;

import jet.dataengine.api.schema.olap.query.querycoremodel.SelectedObject;

/**
 * An attribute of a dimension view computed from other attributes.
 */
public interface DerivedAttribute extends SelectedObject
{
}
