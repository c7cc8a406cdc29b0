package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * A record held in memory that equals another of the same columns when their values are equal,
 * so records can be kept in hash sets and looked up by value.
 */
public class RecordImplCompareAble extends RecordImpl
{
	public RecordImplCompareAble(JRecordModel recordModel)
	{
		super(recordModel);
	}

	public RecordImplCompareAble(DbColDesc[] colDescs)
	{
		this(new RecordModelInfo(colDescs));
	}

	public boolean equals(Object o)
	{
		if (this == o)
			return true;
		if (!(o instanceof RecordImplCompareAble))
			return false;
		RecordImplCompareAble other = (RecordImplCompareAble) o;
		if (other.columnCount() != columnCount())
			return false;
		for (int i = 0; i < columnCount(); i++)
		{
			DbValue a = getCell(i);
			DbValue b = other.getCell(i);
			// Two nulls are equal whatever their types; a null never equals a value.
			if (a.isNull() || b.isNull())
			{
				if (a.isNull() != b.isNull())
					return false;
			}
			else if (!a.equals(b))
				return false;
		}
		return true;
	}

	public int hashCode()
	{
		int h = 1;
		for (int i = 0; i < columnCount(); i++)
		{
			DbValue v = getCell(i);
			// Nulls add 0, other cells the hash of their text. A record's values must not change
			// while it sits in a hash set, or it is not found again.
			h = 31 * h + (v.isNull() ? 0 : v.toString().hashCode());
		}
		return h;
	}
}
