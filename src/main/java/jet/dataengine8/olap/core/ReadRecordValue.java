package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;

import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;

/**
 * Reads one column of the current row of a relation as the value a cube keeps for its SQL type:
 * Long for the integer types, Float, Double, BigDecimal, String, JBoolean for BIT, and the data
 * service's date, time and timestamp values. A null column reads as null.
 */
public class ReadRecordValue {

	public Object readObject(JRelationAccessor accessor, int column, int type)
		throws DSException {
		Object value;
		switch (type) {
			case Types.TINYINT:
			case Types.SMALLINT:
			case Types.INTEGER:
			case Types.BIGINT:
				value = Long.valueOf(accessor.getLong(column));
				break;
			case Types.FLOAT:
			case Types.REAL:
				value = Float.valueOf(accessor.getFloat(column));
				break;
			case Types.DOUBLE:
				value = Double.valueOf(accessor.getDouble(column));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				value = accessor.getBigDecimal(column);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				value = accessor.getString(column);
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				value = new JBoolean(accessor.getBoolean(column));
				break;
			case Types.DATE:
				value = accessor.getDate(column);
				break;
			case Types.TIME:
				value = accessor.getTime(column);
				break;
			case Types.TIMESTAMP:
				value = accessor.getTimestamp(column);
				break;
			// Other types are read as the accessor's own object for the column.
			default:
				value = accessor.getObject(column);
				break;
		}
		// wasNull refers to the column just read, so it must follow the get. The 0 or false read
		// for a null column is discarded.
		return accessor.wasNull() ? null : value;
	}

	public Comparable readComparable(JRelationAccessor accessor, int column, int type)
		throws DSException {
		// A default-branch value that is not Comparable throws ClassCastException here.
		return (Comparable) readObject(accessor, column, type);
	}

	/**
	 * These typed reads do not check wasNull, so a null column comes back as whatever the get
	 * returns. Use readObject to see null.
	 */
	public long readLong(JRelationAccessor accessor, int column, int type)
		throws DSException {
		return accessor.getLong(column);
	}

	public float readFloat(JRelationAccessor accessor, int column, int type)
		throws DSException {
		return accessor.getFloat(column);
	}

	public double readDouble(JRelationAccessor accessor, int column, int type)
		throws DSException {
		return accessor.getDouble(column);
	}
}
