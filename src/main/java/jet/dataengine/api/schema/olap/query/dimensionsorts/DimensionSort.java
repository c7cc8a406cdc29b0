package jet.dataengine.api.schema.olap.query.dimensionsorts;

import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStep;

/**
 * A dimension step that sorts the members.
 */
public interface DimensionSort extends DimensionStep
{
}
