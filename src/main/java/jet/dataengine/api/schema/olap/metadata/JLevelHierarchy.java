package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * A level hierarchy of a dimension.
 */
public interface JLevelHierarchy
{
	/**
	 * Typed as JCubeMetaData although this interface does not extend it.
	 */
	JCubeMetaData copy() throws DSException;
}
