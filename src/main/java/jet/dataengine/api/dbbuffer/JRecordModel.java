package jet.dataengine.api.dbbuffer;

import java.util.Vector;

import jet.connect.DbColDesc;

/**
 * The columns of the records of a buffer.
 */
public interface JRecordModel
{
	int countColumns();

	void dump(int level);

	DbColDesc getColDesc(int index);

	DbColDesc[] getColDescs();

	Vector getGroupable();

	int indexOfCell(String columnName);
}
