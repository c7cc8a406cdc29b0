package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * A measure of a cube.
 */
public interface JMeasure
{
	JAttribute getDefaultAttribute();
}
