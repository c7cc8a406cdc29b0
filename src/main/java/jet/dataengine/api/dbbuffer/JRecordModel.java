package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;

/**
 * The columns of the records of a buffer.
 */
public interface JRecordModel
{
	int countColumns();

	void dump(int level);

	DbColDesc getColDesc(int index);

	DbColDesc[] getColDescs();

	Groupable getGroupable();

	/**
	 * Callers such as RecordComparator and RecordConvertor treat a negative result as no such
	 * column.
	 */
	int indexOfCell(String columnName);

	void setGroupable(Groupable groupable);
}
