package jet.dataengine8.olap.core.node;

/**
 * The measures a cube node holds: their names and their java.sql.Types data types, by measure
 * index.
 */
public class NodeMetaData
{
	private String[] columnNames;

	private int[] dataTypes;

	public NodeMetaData(String[] columnNames, int[] dataTypes)
	{
		this.columnNames = columnNames;
		this.dataTypes = dataTypes;
	}

	public int getMeasureCount()
	{
		// The count comes from the names, so dataTypes must be at least as long.
		return columnNames.length;
	}

	public int getDataType(int index)
	{
		// The index is 0-based, from 0 to getMeasureCount() - 1.
		return dataTypes[index];
	}
}
