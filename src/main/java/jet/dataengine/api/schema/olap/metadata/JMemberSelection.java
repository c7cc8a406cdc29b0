package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * A member selection of a dimension.
 */
public interface JMemberSelection
{
	/**
	 * Typed as JCubeMetaData although this interface does not extend it.
	 */
	JCubeMetaData copy() throws DSException;
}
