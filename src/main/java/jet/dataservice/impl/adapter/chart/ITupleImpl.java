/*
 * Presents the current WRecordImpl row as an ITuple, so expressions can read typed values from it.
 * Each typed getter goes through fetchCell, which checks the index against the record size and
 * checks that the column's declared type may be read as the requested type code. fetchCell also
 * records whether the cell was null, for wasNull. refreshRecord swaps in a new row and keeps cell
 * 0 empty. close, getObject, getRelationData and init throw instead of returning.
 */
package jet.dataservice.impl.adapter.chart;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WRecord;
import jet.dataservice.impl.adapter.WRecordImpl;

public class ITupleImpl implements ITuple {

	private JRelationMetaData metaData = null;
	
	private WRecordImpl record = null;
	/**
	 * Updated only by fetchCell, so it reflects the last typed getter call; isNull leaves it
	 * unchanged.
	 */
	private boolean lastWasNull = false;
	
	public ITupleImpl(JRelationMetaData metaData, WRecord record) {
		super();
		this.metaData = metaData;
		this.record = (WRecordImpl) record;
	}
		
	public void close() throws DSException {
		throw new RuntimeException("Unsupported methods in ITupleImpl.");
	}


	public int dataType(int index) throws DSException {
		return metaData.getColumnType(index);
	}
	
	/**
	 * The same index is used for both the metadata attribute and the record cell. An index at or
	 * beyond the record size throws before any type check.
	 */
	private WDbValue fetchCell(int index, int type) throws DSException {
		if (index >= record.size()) {
			throw new RuntimeException("Index out of range + " + index + ", record size is " + 
					record.size());
		}
		
		// The type check runs before the cell is read, so a mismatched getter throws even when the
		// cell is null.
		checkConvertible(metaData.getAttribute(index).getDataType(), type);
		WDbValue value = record.getCell(index);
		lastWasNull = value.isNull();
		return value;
	}

	public Array getArray(int index) throws DSException {
		WDbValue value = fetchCell(index, 2003);
		
		// Only a cell carrying the array flag is accepted; any other cell throws.
		if (value.isArray()) {
			int itemType = value.getArrayObjectType();
			return new MirevoArrayBaseObject(itemType, value.getArray());
		}
		
		throw new RuntimeException("The element is not array object ");
	}

	public BigDecimal getBigDecimal(int index) throws DSException {
		return fetchCell(index, 3).getBigDecimal();
	}

	public Blob getBlob(int index) throws DSException {
		byte[] value = fetchCell(index, 2004).getBytes();
		
		return new MirevoBlobBaseBytes(value);
	}

	public boolean getBoolean(int index) throws DSException {
		return fetchCell(index, -7).getBoolean();
	}

	public byte getByte(int index) throws DSException {
		return fetchCell(index, -6).getByte();
	}

	public byte[] getBytes(int index) throws DSException {
		return fetchCell(index, -2).getBytes();
	}

	public Clob getClob(int index) throws DSException {
		byte[] value = fetchCell(index, 2005).getBytes();
		
		// The cell's bytes are decoded with the platform default charset.
		return new MirevoClobBaseString((new String(value)));
	}

	public Date getDate(int index) throws DSException {
		WDbValue dbValue = fetchCell(index, 91);
		
		// Date, time and timestamp values are rebuilt in the library's own types from their
		// millisecond value.
		return new MirevoDate(dbValue.getDate().getTime());
	}

	public double getDouble(int index) throws DSException {
		return fetchCell(index, 8).getDouble();
	}

	public float getFloat(int index) throws DSException {
		return fetchCell(index, 6).getFloat();
	}

	public int getInt(int index) throws DSException {
		return fetchCell(index, 4).getInt();
	}


	public long getLong(int index) throws DSException {
		return fetchCell(index, -5).getLong();
	}

	public JRelationMetaData getMetaData() throws DSException {
		return this.metaData;
	}

	public Object getObject(int index) throws DSException {
		throw new UnsupportedOperationException();
	}

	public IRelationData getRelationData(int index) throws DSException {
		throw new UnsupportedOperationException();
	}

	public short getShort(int index) throws DSException {
		return fetchCell(index, 5).getShort();
	}

	public String getString(int index) throws DSException {
		return fetchCell(index, 12).getString();
	}

	public Time getTime(int index) throws DSException {
		WDbValue dbValue = fetchCell(index, 92);
		
		return new MirevoTime(dbValue.getTime().getTime());
	}

	public Timestamp getTimeStamp(int index) throws DSException {
		WDbValue dbValue = fetchCell(index, 93);
		
		return new MirevoTimeStamp(dbValue.getTimestamp().getTime());
	}

	public void init(int index) throws DSException {
		throw new UnsupportedOperationException();
	}

	public boolean isNull(int index) throws DSException {
		// Uses the same bounds check as fetchCell but skips the type check.
		if (index >= record.size()) {
			throw new RuntimeException("Index out of range + " + index + ", record size is " + 
					record.size());
		}
		
		return record.getCell(index).isNull();
	}

	public boolean wasNull() throws DSException {
		return lastWasNull;
	}

	public void refreshRecord(WDbValue[] values) {
		// After the placeholder, values[k] lands at index k+1. Three values fill indexes 1 to 3
		// and leave the record size at 4.
		record.clear();
		
		// first cell keeps vacancy.
		record.addCell(null);
		for (WDbValue value : values) {
			record.addCell(value);
		}
	}
	
	// Only identical types and widening integer/floating conversions are accepted.
	private void checkConvertible(int from, int to) {
		if (from == to) return;
		// A column declared -6 and read with getLong (requesting -5) passes the check, while a
		// column declared 4 and read with getShort (requesting 5) reaches the throw below.
		if (to == 5 && from == -6) return;
		if (to == 4 && (from == -6 || from == 5)) return;
		if (to == -5 && 
				(from == -6 || from == 5 || from == 4)) return;
		if (to == 8 && from == 6) return;
		
		throw new RuntimeException("cannot convert " + Types.getDataTypeName(from) + " type to " + Types.getDataTypeName(to) + " type");
	}
}
