/*
 * Contract for a cube's detail columns, defined by a relation and a default attribute. In
 * DetailInformationImpl, copy shares both with the clone, and equals compares only the default
 * attribute.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * The detail columns of a cube.
 */
public interface JDetailInformation extends JCubeMetaData
{
	JCubeMetaData copy() throws DSException;

	JAttribute getDefaultAttribute();

	void setDefaultAttribute(JAttribute attribute) throws DSException;

	void setRelation(JRelation relation) throws DSException;
}
