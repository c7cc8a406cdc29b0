package jet.rptservice.engine.accessor.cube.subject;

/**
 * A dimension of a report's cube: its name and the name of the data field it maps to.
 */
public class RptDimension
{
	private final String name;
	private final String mappingName;

	public RptDimension(String name, String mappingName)
	{
		this.name = name;
		this.mappingName = mappingName;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Keeps its lower-case m; DimensionNameManager calls it by this name.
	 */
	public String getmappingName()
	{
		return mappingName;
	}
}
