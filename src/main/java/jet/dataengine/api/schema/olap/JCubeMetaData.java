package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

/**
 * A metadata element of a cube: a dimension or a measure.
 */
public interface JCubeMetaData
{
	JCubeMetaData copy() throws DSException;

	String getName();

	/**
	 * Callers branch on this to tell dimensions, measures and detail information apart.
	 */
	JCubeMetaDataType getCubeMetaDataType() throws DSException;
}
