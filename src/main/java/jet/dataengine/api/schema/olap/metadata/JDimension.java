package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/**
 * A dimension of a cube.
 */
public interface JDimension
{
	JAttribute getDefaultAttribute();

	String getQualifyName();
}
