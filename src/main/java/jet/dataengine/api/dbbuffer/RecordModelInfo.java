package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.util.DSLog;

/**
 * The record model of a data buffer: the descriptions of its columns, in order, and the
 * groupable (the leaf list of a group query) that its records belong to.
 */
public class RecordModelInfo implements JRecordModel
{
	private static DSLog log = DSLog.getDSLog(RecordModelInfo.class.getName());

	private DbColDesc[] colDescs;
	private Groupable groupable;

	/**
	 * The array is kept, not copied, so a later change to it changes the model.
	 */
	public RecordModelInfo(DbColDesc[] colDescs)
	{
		this.colDescs = colDescs;
	}

	public int countColumns()
	{
		return colDescs.length;
	}

	public DbColDesc getColDesc(int index)
	{
		return colDescs[index];
	}

	public DbColDesc[] getColDescs()
	{
		return colDescs;
	}

	public Groupable getGroupable()
	{
		return groupable;
	}

	public void setGroupable(Groupable groupable)
	{
		this.groupable = groupable;
	}

	/**
	 * Gets the index of the column with the name, whatever its case; -1 when there is none.
	 */
	public int indexOfCell(String columnName)
	{
		for (int i = 0; i < colDescs.length; i++)
		{
			// A column without a name never matches, and when names repeat in any case the first
			// wins. A null columnName matches nothing, since equalsIgnoreCase is false for null.
			if (colDescs[i].getColName() != null && colDescs[i].getColName().equalsIgnoreCase(columnName))
			{
				return i;
			}
		}
		return -1;
	}

	public void dump()
	{
		dump(0);
	}

	/**
	 * Writes the columns to the debug log, indented by the level.
	 */
	public void dump(int level)
	{
		// Two spaces a level: level 2 indents by four.
		StringBuffer indent = new StringBuffer();
		for (int i = 0; i < level; i++)
		{
			indent.append("  ");
		}
		for (int i = 0; i < colDescs.length; i++)
		{
			log.debug(indent + "column " + i + ": " + colDescs[i].getColName());
		}
	}
}
