package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;

/**
 * A cube: its dimensions and measures.
 */
public interface JCube
{
	JCube copy() throws DSException;

	void dump();

	JDimension[] getDimensions() throws DSException;

	JMeasure[] getMeasures() throws DSException;
}
