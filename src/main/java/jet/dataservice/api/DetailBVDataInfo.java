package jet.dataservice.api;

import com.mirevo.dataservice.relational.swap.RelationPool;

/**
 * The detail records behind a value of a report: a copy of the records in a relation pool, and
 * the names of the catalog fields among its columns.
 */
public class DetailBVDataInfo
{
	private final RelationPool data;
	/**
	 * Names of the catalog fields among the pool's columns; both references are kept as passed.
	 */
	private final String[] columnNames;

	public DetailBVDataInfo(RelationPool data, String[] columnNames)
	{
		this.data = data;
		this.columnNames = columnNames;
	}
}
