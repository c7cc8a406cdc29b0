package jet.dataservice.impl;

import com.mirevo.dataservice.relational.IRelationData;

/**
 * What one filter control of a report shows: the columns it filters by and, for each data
 * channel it serves, the rows that remain after the on-screen filter.
 */
public class FilterCtrlObj
{
	private final IRelationData[] relations;

	private final String[] columnNames;

	/**
	 * Both arrays are kept as passed; relations has one entry for each data channel served.
	 */
	public FilterCtrlObj(IRelationData[] relations, String[] columnNames)
	{
		this.relations = relations;
		this.columnNames = columnNames;
	}

	public IRelationData[] getRelations()
	{
		return relations;
	}

	public String[] getColumnNames()
	{
		return columnNames;
	}
}
