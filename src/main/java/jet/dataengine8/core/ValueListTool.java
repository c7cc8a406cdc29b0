/*
 * Collects the distinct values of one named column across several relation data, sorts them and
 * writes them as the records of a one-column relation pool wrapped as a buffer. The array form of
 * getValueList does the work, and the other public methods only gather the relations to pass it.
 * For each row, copyValue copies the column into a scratch tuple so its value can be read back as
 * an object. After sorting, putValue writes each stored object back by the column's type code
 * before the record is appended.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;

/**
 * Builds value lists: the distinct values of one column over the rows of relation data, in
 * ascending order with null first (null only when asked for), as a buffer of one column.
 */
public class ValueListTool
{
	private ValueListTool()
	{
	}

	public static JDbBufferData getValueList(IRelationData relation, String columnName, boolean includeNull)
			throws DSException
	{
		return getValueList(new IRelationData[] { relation }, columnName, includeNull);
	}

	/**
	 * The values of the column over the rows of all the relation data.
	 */
	public static JDbBufferData getValueList(IRelationData[] relations, String columnName, boolean includeNull)
			throws DSException
	{
		// Each entry holds the comparison key, the value read back from the scratch row and the
		// column's type code. seen removes duplicates across all relations, so a value found in
		// two relations appears once.
		List rows = new ArrayList();
		Set seen = new HashSet();
		RelationPool pool = null;
		SimpleTuple row = null;
		for (int r = 0; r < relations.length; r++)
		{
			// When every relation is null, pool stays null and the missing-column exception below
			// is thrown.
			if (relations[r] == null)
				continue;
			JRelationMetaData metaData = relations[r].getMetaData();
			int column = metaData.findColumn(columnName);
			// findColumn counts columns from 1 here, so a result below 1 means the column is
			// absent and raises error 5049.
			if (column < 1)
				throw new DSException(5049, new Object[] { columnName });
			// The pool and the scratch row take their one attribute from the first non-null
			// relation, and later relations reuse it.
			if (pool == null)
			{
				RelationMetaData valueMeta = new RelationMetaData(new JAttribute[] { metaData.getAttribute(column) });
				pool = new RelationPool(columnName, valueMeta);
				row = new SimpleTuple(valueMeta);
			}
			IRowID rowID = relations[r].createRowID();
			ITuple tuple = relations[r].createTuple();
			try
			{
				rowID.beforeFirst();
				while (rowID.next())
				{
					tuple.init(rowID.getCurrentRowID());
					Object key = RelationConditionTool.valueOf(tuple, column);
					// A null key is dropped unless includeNull is set, and seen.add returns false
					// on a repeat, so duplicates are skipped. This also keeps null to at most one
					// row.
					if ((key == null && !includeNull) || !seen.add(key))
						continue;
					// refresh clears the scratch row so that copyValue's put lands in its first
					// column, which getObject(1) then reads back.
					row.refresh();
					copyValue(tuple, column, row);
					rows.add(new Object[] { key, row.getObject(1), Integer.valueOf(metaData.getColumnType(column)) });
				}
			}
			finally
			{
				// The tuple is released even when reading a row throws.
				relations[r].removeTuple(tuple);
			}
		}
		if (pool == null)
			throw new DSException(5049, new Object[] { columnName });
		// Null sorts before everything, and other keys use their natural order. For example, keys
		// 3, null, 1 come out as null, 1, 3.
		Collections.sort(rows, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				Object a = ((Object[]) o1)[0];
				Object b = ((Object[]) o2)[0];
				if (a == null)
					return b == null ? 0 : -1;
				if (b == null)
					return 1;
				return ((Comparable) a).compareTo(b);
			}
		});
		for (int i = 0; i < rows.size(); i++)
		{
			Object[] value = (Object[]) rows.get(i);
			// The scratch row is refreshed for every record, so each appended record holds only
			// the one value put into it.
			row.refresh();
			putValue(row, ((Integer) value[2]).intValue(), value[1]);
			pool.appendRecord(row);
		}
		// Appending is ended before the pool is wrapped as the returned buffer.
		pool.appendFinished();
		return new DbBufferDataAdapterRelation(pool, true, new DbValue[0]);
	}

	/**
	 * The values of the column over the rows an on-screen filter left in each data channel.
	 */
	public static JDbBufferData getOnScreenFltValLst(IRelationData[] relations, String columnName, boolean includeNull)
			throws DSException
	{
		return getValueList(relations, columnName, includeNull);
	}

	/**
	 * The values of the column over the rows the filter controls showing that column left.
	 */
	public static JDbBufferData getFilterCtrlValLst(jet.dataservice.impl.FilterCtrlObj[] controls, String columnName,
			boolean includeNull) throws DSException
	{
		List relations = new ArrayList();
		for (int i = 0; i < controls.length; i++)
		{
			String[] names = controls[i].getColumnNames();
			for (int j = 0; j < names.length; j++)
			{
				// Names match regardless of case. The break adds a control's relations only once,
				// even when the control lists the column twice.
				if (names[j].equalsIgnoreCase(columnName))
				{
					IRelationData[] data = controls[i].getRelations();
					for (int k = 0; k < data.length; k++)
						relations.add(data[k]);
					break;
				}
			}
		}
		// When no control shows the column, the array is empty and getValueList throws error 5049.
		return getValueList((IRelationData[]) relations.toArray(new IRelationData[relations.size()]), columnName,
				includeNull);
	}

	/**
	 * Appends the value of a column of the tuple to the addition tuple, as its next column.
	 */
	static void copyValue(ITuple from, int column, AAdditionTuple to) throws DSException
	{
		int type = from.getMetaData().getColumnType(column);
		// Nulls are handled before the switch, so no typed getter runs on a null column. Type
		// codes not listed fall back to a string value.
		if (from.isNull(column))
		{
			to.putNull(type);
			return;
		}
		switch (type)
		{
		case 4: to.putInt(from.getInt(column)); return;
		case 5: to.putShort(from.getShort(column)); return;
		case -5: to.putLong(from.getLong(column)); return;
		case -7: case 16: to.putBoolean(from.getBoolean(column)); return;
		case -6: to.putByte(from.getByte(column)); return;
		case 6: case 7: to.putFloat(from.getFloat(column)); return;
		case 8: to.putDouble(from.getDouble(column)); return;
		case 2: case 3: to.putBigDecimal(from.getBigDecimal(column)); return;
		case 91: to.putDate(from.getDate(column)); return;
		case 92: to.putTime(from.getTime(column)); return;
		case 93: to.putTimeStamp(from.getTimeStamp(column)); return;
		case -2: case -3: case -4: to.putBytes(from.getBytes(column)); return;
		default: to.putString(from.getString(column));
		}
	}

	/**
	 * Mirrors copyValue's switch. It casts the stored object to the wrapper type that the code
	 * implies, and a null object becomes a typed null.
	 */
	private static void putValue(SimpleTuple to, int type, Object value) throws DSException
	{
		if (value == null)
		{
			to.putNull(type);
			return;
		}
		switch (type)
		{
		case 4: to.putInt(((Integer) value).intValue()); return;
		case 5: to.putShort(((Short) value).shortValue()); return;
		case -5: to.putLong(((Long) value).longValue()); return;
		case -7: case 16: to.putBoolean(((Boolean) value).booleanValue()); return;
		case -6: to.putByte(((Byte) value).byteValue()); return;
		case 6: case 7: to.putFloat(((Float) value).floatValue()); return;
		case 8: to.putDouble(((Double) value).doubleValue()); return;
		case 2: case 3: to.putBigDecimal((java.math.BigDecimal) value); return;
		case 91: to.putDate((com.mirevo.api.datatypes.Date) value); return;
		case 92: to.putTime((com.mirevo.api.datatypes.Time) value); return;
		case 93: to.putTimeStamp((com.mirevo.api.datatypes.Timestamp) value); return;
		case -2: case -3: case -4: to.putBytes((byte[]) value); return;
		default: to.putString((String) value);
		}
	}
}
