/*
 * Closed set of three cube metadata kinds, compared by identity. toString returns the constant's
 * own name, for example DETAILINFORMATION.
 */
package jet.dataengine.api.schema.olap;

/**
 * Kinds of cube metadata: a dimension or a measure.
 */
public class JCubeMetaDataType {
	public static final JCubeMetaDataType DIMENSION = new JCubeMetaDataType("DIMENSION");
	public static final JCubeMetaDataType MEASURE = new JCubeMetaDataType("MEASURE");

	/**
	 * DetailInformationImpl returns this kind from getCubeMetaDataType.
	 */
	public static final JCubeMetaDataType DETAILINFORMATION = new JCubeMetaDataType("DETAILINFORMATION");

	private final String name;

	private JCubeMetaDataType(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
