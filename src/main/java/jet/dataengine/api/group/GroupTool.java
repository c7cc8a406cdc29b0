package jet.dataengine.api.group;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;

/**
 * Reads the values of a column over the records of a group of a group tree: value lists and the
 * top and bottom N values.
 */
public class GroupTool
{
	private GroupTool()
	{
	}

	/**
	 * The distinct values of the column over the records of the group, in ascending order with
	 * null first (null only when asked for), as a buffer of one column.
	 */
	public static JDbBufferData getValueList(Group group, String columnName, boolean includeNull) throws DSException
	{
		List values = distinctValues(group, columnName, includeNull);
		JRecordModel model = group.getDbBuffer().getRecordModel();
		DbColDesc desc = new DbColDesc(model.getColDescs()[model.indexOfCell(columnName)]);
		DbBufferDataImpl data = new DbBufferDataImpl(new RecordModelInfo(new DbColDesc[] { desc }), 0, 0);
		JRecord record = data.createCursor().createRecord();
		for (int i = 0; i < values.size(); i++)
		{
			DbValue value = (DbValue) values.get(i);
			if (value.isNull())
				record.getCell(0).setNull();
			else
				record.getCell(0).set(value);
			data.addRecord(record);
		}
		data.finish();
		return data;
	}

	/**
	 * The n largest distinct values of the column over the records of the group, the largest
	 * first; fewer when the group has fewer.
	 */
	public static DbValue[] getTopNValues(int n, String columnName, Group group) throws DSException
	{
		List values = distinctValues(group, columnName, false);
		Collections.reverse(values);
		return first(values, n);
	}

	/**
	 * The n smallest distinct values of the column over the records of the group, the smallest
	 * first; fewer when the group has fewer.
	 */
	public static DbValue[] getBottomNValues(int n, String columnName, Group group) throws DSException
	{
		return first(distinctValues(group, columnName, false), n);
	}

	private static DbValue[] first(List values, int n)
	{
		DbValue[] result = new DbValue[Math.max(0, Math.min(n, values.size()))];
		for (int i = 0; i < result.length; i++)
			result[i] = (DbValue) values.get(i);
		return result;
	}

	/**
	 * The distinct values of the column over the group's records, ascending, null first.
	 */
	private static List distinctValues(Group group, String columnName, boolean includeNull) throws DSException
	{
		group.waitWholeReady();
		JDbBufferCursor cursor = group.getDbBuffer();
		int column = cursor.getRecordModel().indexOfCell(columnName);
		if (column == -1)
			throw new DSException(5049, new Object[] { columnName });
		JRecord record = cursor.createRecord();
		List values = new ArrayList();
		int[] positions = group.allRecords();
		for (int i = 0; i < positions.length; i++)
		{
			record.setPosition(positions[i]);
			record.refresh();
			DbValue value = record.getCell(column);
			if (value.isNull() && !includeNull)
				continue;
			values.add(value.clone());
		}
		Collections.sort(values, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				DbValue a = (DbValue) o1;
				DbValue b = (DbValue) o2;
				if (a.isNull())
					return b.isNull() ? 0 : -1;
				if (b.isNull())
					return 1;
				return a.compareTo(b);
			}
		});
		for (int i = values.size() - 1; i > 0; i--)
		{
			DbValue a = (DbValue) values.get(i - 1);
			DbValue b = (DbValue) values.get(i);
			if (a.isNull() ? b.isNull() : !b.isNull() && a.compareTo(b) == 0)
				values.remove(i);
		}
		return values;
	}
}
