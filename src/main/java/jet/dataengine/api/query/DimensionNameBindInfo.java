package jet.dataengine.api.query;

/**
 * Binds a mapping name of a group query to the name of a cube dimension built on it.
 */
public class DimensionNameBindInfo
{
	private final String mappingName;

	private final String dimensionName;

	/**
	 * Both names are stored as given, and the pair never changes after construction.
	 */
	public DimensionNameBindInfo(String mappingName, String dimensionName)
	{
		this.mappingName = mappingName;
		this.dimensionName = dimensionName;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public String getDimensionName()
	{
		return dimensionName;
	}
}
