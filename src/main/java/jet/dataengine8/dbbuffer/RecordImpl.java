package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.util.DbValueable;

/**
 * A record held in memory: one value for each column of its model, set and read in place. It
 * belongs to no cursor, so there is nothing to read again or to write back.
 */
public class RecordImpl implements JRecord
{
	private JRecordModel recordModel;
	private DbValue[] cells;
	private int position;
	private int recordIndex;
	private int rowID;

	public RecordImpl(JRecordModel recordModel)
	{
		this.recordModel = recordModel;
		DbColDesc[] cols = recordModel.getColDescs();
		cells = new DbValue[cols.length];
		for (int i = 0; i < cols.length; i++)
		{
			// Each cell is made for its column, so it holds that column's type.
			cells[i] = DbValue.makeDbValue(cols[i]);
		}
	}

	public JRecordModel getRecordModel()
	{
		return recordModel;
	}

	public JDbBufferCursor getDependCursor()
	{
		// The record reads from no cursor.
		return null;
	}

	public int size()
	{
		// The same count as columnCount, one cell per column.
		return cells.length;
	}

	public int columnCount()
	{
		return cells.length;
	}

	public DbValue getCell(int index)
	{
		return cells[index];
	}

	/**
	 * The cell of the column: by its index when it has one, else by its name.
	 */
	public DbValue getCell(DbColDesc desc)
	{
		// An index of -1 means the column has none, so the name is looked up.
		return desc.getColIndex() == -1 ? getCell(desc.getColName()) : getCell(desc.getColIndex());
	}

	/**
	 * The cell of the column of that name, whatever its case; null when there is none.
	 */
	public DbValue getCell(String columnName)
	{
		int index = indexOfCell(columnName);
		// Returns null, not an exception, for an unknown name.
		return index == -1 ? null : cells[index];
	}

	public DbValueable getValue(int index)
	{
		return cells[index];
	}

	public DbValueable getValue(String cellName)
	{
		return getCell(cellName);
	}

	public DbValue[] getValueArray()
	{
		// The array itself: a value set in it is the record's own.
		return cells;
	}

	public int indexOfCell(String cellName)
	{
		return recordModel.indexOfCell(cellName);
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		// Position, record index and row id are only stored; no value moves with them.
		this.position = position;
	}

	public int getRecordIndex()
	{
		return recordIndex;
	}

	public void setRecordIndex(int recordIndex)
	{
		this.recordIndex = recordIndex;
	}

	public int getRowID() throws DSException
	{
		return rowID;
	}

	public void setRowID(int rowID) throws DSException
	{
		this.rowID = rowID;
	}

	// The values are the record's own: there is no cursor to read them from again or to write
	// them to.

	public void refresh()
	{
	}

	public void refresh(boolean isCascade)
	{
	}

	public void refresh(int colIndex)
	{
	}

	public void refresh(String columnName)
	{
	}

	public void refresh(DbColDesc selectedCol)
	{
	}

	public void update()
	{
	}

	public void update(int colIndex)
	{
	}

	public void update(String columnName)
	{
	}

	public void update(DbColDesc selectedCol)
	{
	}
}
