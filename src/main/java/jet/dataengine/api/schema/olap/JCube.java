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

	/**
	 * Items added here are read back through getDimensions, getMeasures and getAllContentElements.
	 */
	void addCubeMetaData(JCubeMetaData cubeMetaData) throws DSException;

	void addCubeMetaDatas(JCubeMetaData[] cubeMetaDatas) throws DSException;

	void removeCubeMetaData(JCubeMetaData cubeMetaData) throws DSException;

	/**
	 * contain is one-sided: two cubes hold the same items only when each contains the other.
	 */
	void removeAllCubeMetaDatas() throws DSException;

	/**
	 * @return whether every item of the other cube is an equal item of this one
	 */
	boolean contain(JCube aCube) throws DSException;

	/**
	 * @return the dimensions, measures and detail informations, in an array of the given array's
	 *         type
	 */
	Object[] getAllContentElements(Object[] array);
}
