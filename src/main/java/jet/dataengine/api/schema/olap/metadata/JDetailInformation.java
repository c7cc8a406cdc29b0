package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * The detail columns of a cube.
 */
public interface JDetailInformation
{
	JCubeMetaData copy() throws DSException;
}
