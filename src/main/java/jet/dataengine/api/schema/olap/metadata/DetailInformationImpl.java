package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.ACubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaData;
import jet.dataengine.api.schema.olap.JCubeMetaDataType;

/**
 * Detail columns of a cube: a relation and its default attribute, shown beside the cube's cells
 * but neither a dimension nor a measure.
 */
public class DetailInformationImpl extends ACubeMetaData implements JDetailInformation
{
	public DetailInformationImpl(String name) throws DSException
	{
		super(name, DataSchemaObjectType.DETAILINFORMATION);
	}

	public JCubeMetaDataType getCubeMetaDataType() throws DSException
	{
		// Fixed for every detail information, whatever its name.
		return JCubeMetaDataType.DETAILINFORMATION;
	}

	/**
	 * The relation and default attribute are shared with the copy.
	 */
	public JCubeMetaData copy() throws DSException
	{
		DetailInformationImpl clone = new DetailInformationImpl(getName());
		// Shallow copy: the clone holds the same relation and attribute objects, so a change made
		// to one of them shows through both.
		clone.relation = this.relation;
		clone.defaultAttribute = this.defaultAttribute;
		return clone;
	}

	/**
	 * Equality depends only on the default attribute, as for dimensions and measures.
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof DetailInformationImpl))
			return false;
		DetailInformationImpl other = (DetailInformationImpl) obj;
		// The name is not compared, and two details whose default attributes are both null are
		// equal.
		return defaultAttribute == null ? other.defaultAttribute == null : defaultAttribute.equals(other.defaultAttribute);
	}
}
