package jet.dataengine.api.schema.olap.query.dimensionfilters;

import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;

/**
 * A dimension step that keeps the members of a list.
 */
public interface MemberListFilter extends DimensionStep
{
}
