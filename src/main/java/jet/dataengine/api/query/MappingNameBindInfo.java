package jet.dataengine.api.query;

/**
 * Binds a mapping name (a column name of a query result) to the index of a field of the
 * data source.
 */
public class MappingNameBindInfo
{
	private final String mappingName;

	private final int fieldIndex;

	/**
	 * fieldIndex is stored as given; it is not checked here against the data source's fields.
	 */
	public MappingNameBindInfo(String mappingName, int fieldIndex)
	{
		this.mappingName = mappingName;
		this.fieldIndex = fieldIndex;
	}

	public String getMappingName()
	{
		return mappingName;
	}

	public int getFieldIndex()
	{
		return fieldIndex;
	}
}
