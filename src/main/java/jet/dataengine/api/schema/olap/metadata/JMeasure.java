/*
 * Contract for a cube measure, set up like a dimension by a relation and a default attribute, but
 * with no qualified name.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * A measure of a cube.
 */
public interface JMeasure extends JCubeMetaData
{
	JAttribute getDefaultAttribute();

	void setDefaultAttribute(JAttribute attribute) throws DSException;

	void setRelation(JRelation relation) throws DSException;
}
