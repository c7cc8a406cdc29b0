package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.querycoremodel.NamedObject;

/**
 * The value of an attribute of a calculated member.
 */
public interface AttributeValue extends NamedObject
{
}
