package jet.dataengine.api.schema.olap.query.querycoremodel;

import java.util.List;

import jet.dataengine.api.DSException;

/**
 * Keeps the steps of a dimension view in the order they are applied.
 */
public interface DimensionStepManager
{
	List getDimensionStep() throws DSException;
}
