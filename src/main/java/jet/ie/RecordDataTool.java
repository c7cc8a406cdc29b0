/*
 * Packs one row of typed column values into a byte array and reads them back, and separately
 * streams DbValue column values to and from DataOutput and DataInput. In the array form, a header
 * of one 4-byte little-endian offset per column comes first. Each column's bytes then start with a
 * one-byte type tag followed by the little-endian value, and a negative offset marks a NULL.
 * Writers call the put methods once per column in column order; each call advances an internal
 * column counter and write position, and reset() rewinds both for the next row. Readers load bytes
 * with setRecord, give the record's byte length through setDataLength, and then fetch columns by
 * 1-based index; each getter first checks the column's declared type and records whether the value
 * was NULL for wasNull(). The static methods use another layout: a null-flag byte, then big-endian
 * fields with length prefixes, or zero padding for NULLs.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.util.dataswap.ArrayTool;

/**
 *	<h3>The row data wrapper.</h3>
 *
 */
public class RecordDataTool{
	//const
	private static final int BYTE_MASK = 0xFF;
	/**
	 * Declared as a long so that masking promotes the byte to long, and shifts by 32 or more
	 * happen in 64 bits.
	 */
	private static final long BYTE_MASK_LONG = 0xFF;
	//current write position. 
	private int dataPos = 0;
	/**
	 * 0-based index of the next column to write, separate from the 1-based indexes the getters
	 * take.
	 */
	private int columnIndex = 0;
	
	private final int columnCount;
	/**
	 * Four header bytes per column; for example, 3 columns give 12, so the first value is written
	 * at offset 12.
	 */
	private final int headerSize;
	
	private byte[] buffer = null;
	/**
	 * Set by the getters for wasNull().
	 */
	private boolean lastWasNull = false;
	/**
	 * Total bytes of the record being read; only the last column's length depends on it.
	 */
	private int recordLength = 0;
	//save coldesc.sqlType.
	private int[] columnTypes = null;
	//data length reserved for each column when it is null.
	private int[] columnSizes = null;
	//initial buffer size.
	private int totalSize = 0;
	
	/**
     * construct method.
     *
     * @param  info data info.              
     */
	public RecordDataTool(RecordModelInfo info) {
		this.columnCount = info.getColDescs().length;
		// One 4-byte offset slot per column.
		this.headerSize = columnCount << 2;
		// Writing starts right after the header.
		dataPos = headerSize;
		
		// Both arrays are indexed by the 1-based column number; slot 0 stays 0, so columnTypes[0]
		// matches no listed type.
		columnTypes = new int[columnCount+1];
		columnSizes = new int[columnCount+1];

        DbColDesc colDesc = null;
		for(int i=1; i<=columnCount; i++) {
			colDesc = info.getColDesc(i-1);
			columnTypes[i] =  Types.sqlTypeToType(colDesc.getSqlType());
			// Read-only columns get 0 reserved bytes, so a NULL in them takes only the tag byte.
			columnSizes[i] =  columnSize(colDesc.isReadOnly(), columnTypes[i]);
			
			// The starting size adds, per column, the length Types.swapDataLength gives plus 4 for
			// its header slot; ensureCapacity grows the buffer when values do not fit.
			totalSize += Types.swapDataLength(columnTypes[i]) + 4;
		}
		
		buffer = new byte[totalSize];
	}
	
	/**
     * calc column size.
     *
     */
	private int columnSize(boolean readOnly, int dataType) {
	    // The size returned is what putNull reserves after the tag for a NULL in this column.
	    if(readOnly) {
	        //read only columns reserve no data space.
	        return 0;
	    }
	    
	    int dataLen = Types.dataLength(dataType);
	    
	    return dataLen;
	}
	
	/**
     * get row data. 
     *
     * @return  the data.              
     */
	public byte[] getRecordData() {
		// Returns the live buffer, not a copy; it can be longer than the record, so pair it with
		// getRecordSize(), and a later growth replaces it with a new array.
		return buffer;
	}
	
	/**
     * get row data size. 
     *
     * @return  the size.              
     */
	public int getRecordSize() {
		// dataPos is the end of the last value written, header included, so after a row of puts
		// this is the count of meaningful bytes.
		return dataPos;
	}
	
	/**
     * reset row data size.
     *
     * @param newSize new size.              
     */
	public void resetRecordSize(int newSize) {
		// Replaces the buffer with a fresh zero-filled array and drops its content; dataPos and
		// columnIndex are left as they are.
		buffer = new byte[newSize];
	}
	
	/**
     * reset rowdata size and reset the position. 
     *
     * @param recordLeng rowdata length.              
     */
	public void setDataLength(int recordLeng) {
		// recordLength bounds the last column when reading, so it has to equal the byte length of
		// the loaded record, for example the writer's getRecordSize().
		recordLength = recordLeng;
		// Also rewinds the write position and column counter.
		reset();
	}

	/**
     * set row data.
     *
     * @param recordData  the byte[] contains rowdata.               
     */
	public void setRecord(byte[] recordData) {
		// The buffer is only grown, never shrunk, so bytes past recordData.length can remain from
		// an earlier row.
		if(buffer.length < recordData.length) {
			buffer = new byte[recordData.length];
		}
		System.arraycopy(recordData, 0, buffer, 0, recordData.length);
	}
	
	/**
     * write a byte to the data buffer.
     * Note: also need to write type tag to this buffer.
     *
     * @param value value.          
     */
	public void putByte(byte value) {
		// The <= test in ensureCapacity leaves one byte beyond the requested size, which holds the
		// type tag; here at least dataPos+2 bytes are guaranteed.
		ensureCapacity(1);
		
		// The header slot records where the tag starts, before dataPos moves on.
		writeHeader(columnIndex++, dataPos);
		
		// The tag is written but never read back; the getters check the declared type in
		// columnTypes instead.
		putTypeTag(-6);
		buffer[dataPos++] = (byte) value;
	}

	/**
     * read a byte from the data buffer.
     * 
     * Note: also need to read type tag from this buffer.
     *
     * @param columnIndex  index.               
     */
	public byte getByte(int columnIndex) {
		return readByteValue(-6, columnIndex);
	}
	
	/**
     * getByte.
     *
     * @param desttype  desttype.  
     * @param columnIndex  the column index.
     *             
     */
	private byte readByteValue(int desttype, int columnIndex) {
		// Range and type are checked before any buffer access, so a mismatched getter throws
		// IllegalStateException rather than reading the wrong bytes.
		checkType(desttype, columnIndex);
		int columnOffset = getColumnOffset(columnIndex);
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return 0;
    	}
    	// The +1 skips the type tag.
    	return buffer[columnOffset+1];
	}
	
	/**
     * putBoolean.
     *
     * @param value value.
     */
	public void putBoolean(boolean value) {
		ensureCapacity(1);
		
		writeHeader(columnIndex++, dataPos);
		
		putTypeTag(-7);
		// Stored as 1 or 0; getBoolean treats only 1 as true.
		buffer[dataPos++] = value ? (byte) 1: (byte) 0;
	}

	/**
     * getBoolean.
     *
     * @param columnIndex index.
     */
	public boolean getBoolean(int columnIndex) {
		return readByteValue(-7, columnIndex) == 1;
	}
	
	/**
     * putShort.
     *
     * @param value data.
     */
	public void putShort(short value) {
		ensureCapacity(2);

		writeHeader(columnIndex++, dataPos);
		
		putTypeTag(5);
		// Little-endian: low byte first.
		buffer[dataPos++] = (byte) value;
		buffer[dataPos++] = (byte) (value >> 8);
	}

	/**
     * getShort.
     *
     * @param columnIndex column data position.
     */
	public short getShort(int columnIndex) {
		checkType(5, columnIndex);
		int columnOffset = getColumnOffset(columnIndex);
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return 0;
    	}
		// The high byte keeps its sign while the low byte is masked; for example, -2 is stored as
		// FE FF, and (-1 << 8) | 0xFE gives -2.
		return (short) (buffer[columnOffset+2] << 8 | buffer[columnOffset + 1] & BYTE_MASK);
	}
	
	/**
     * putInt.
     *
     * @param value data.
     */
	public void putInt(int value) {
		ensureCapacity(4);

		writeHeader(columnIndex++, dataPos);
		
		putTypeTag(4);
		buffer[dataPos++] = (byte) value;
		buffer[dataPos++] = (byte) (value >> 8);
		buffer[dataPos++] = (byte) (value >> 16);
		buffer[dataPos++] = (byte) (value >> 24);
	}

	/**
     * getInt.
     *
     * @param columnIndex columnIndex.         
     */
	public int getInt(int columnIndex) {
		checkType(4, columnIndex);
		int columnOffset = getColumnOffset(columnIndex);
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return 0;
    	}

		// The top byte is left sign-extended and the others are masked to 0..255 so they add no
		// sign bits; the byte order mirrors putInt.
		return buffer[columnOffset+4] << 24 | (buffer[columnOffset+3] & BYTE_MASK) << 16
				| (buffer[columnOffset+2] & BYTE_MASK) << 8 | buffer[columnOffset + 1] & BYTE_MASK;
	}
	
	/**
     * putFloat.
     *
     * @param value data.
     */
	public void putFloat(float value) {
		ensureCapacity(4);
		writeHeader(columnIndex++, dataPos);
		
		putTypeTag(6);
		// floatToIntBits folds every NaN into one bit pattern, so NaN payloads are not kept.
		int temp = Float.floatToIntBits(value);
		buffer[dataPos++] = (byte) temp;
		buffer[dataPos++] = (byte) (temp >> 8);
		buffer[dataPos++] = (byte) (temp >> 16);
		buffer[dataPos++] = (byte) (temp >> 24);
	}

	/**
     * getFloat.
     *
     * @param columnIndex index.
     */
	public float getFloat(int columnIndex) {
		checkType(6, columnIndex);
		
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return 0.0f;
    	}
    	
    	int columnOffset = getColumnOffset(columnIndex);
		return Float.intBitsToFloat(buffer[columnOffset+4] << 24 | (buffer[columnOffset+3] & BYTE_MASK) << 16
				| (buffer[columnOffset+2] & BYTE_MASK) << 8 | buffer[columnOffset + 1] & BYTE_MASK);
	}
	
	
	/**
     * putLong.
     *
     * @param value data.
     */
	public void putLong(long value) {
		ensureCapacity(8);
		writeHeader(columnIndex++, dataPos);

		putTypeTag(-5);
		
		buffer[dataPos++] = (byte) value;
		buffer[dataPos++] = (byte) (value >> 8);
		buffer[dataPos++] = (byte) (value >> 16);
		buffer[dataPos++] = (byte) (value >> 24);
		buffer[dataPos++] = (byte) (value >> 32);
		buffer[dataPos++] = (byte) (value >> 40);
		buffer[dataPos++] = (byte) (value >> 48);
		buffer[dataPos++] = (byte) (value >> 56);
	}
	
	/**
	 * Shared by putDouble and the date and time putters: the same 8-byte little-endian layout as
	 * putLong, but with the caller's tag.
	 */
	private final void putLongValue(long value, int desttype) {
		ensureCapacity(8);
		writeHeader(columnIndex++, dataPos);

		putTypeTag(desttype);

		buffer[dataPos++] = (byte) value;
		buffer[dataPos++] = (byte) (value >> 8);
		buffer[dataPos++] = (byte) (value >> 16);
		buffer[dataPos++] = (byte) (value >> 24);
		buffer[dataPos++] = (byte) (value >> 32);
		buffer[dataPos++] = (byte) (value >> 40);
		buffer[dataPos++] = (byte) (value >> 48);
		buffer[dataPos++] = (byte) (value >> 56);
	}

	/**
     * getLong.
     *
     * @param columnIndex index.
     */
	public long getLong(int columnIndex) {
		return readLongValue(-5, columnIndex);
	}
	
	/**
	 * Shared 8-byte reader behind getLong, getDouble, getDate, getTime and getTimeStamp; desttype
	 * must equal the column's declared type.
	 */
	private long readLongValue(int desttype, int columnIndex) {
		checkType(desttype, columnIndex);
		
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return 0;
    	}
    	
    	int columnOffset = getColumnOffset(columnIndex);
		// Only the top byte is cast to long and sign-extended; the rest use the long mask so each
		// shift is done in 64 bits, since an int operand would shift by the amount mod 32.
		return ((long)buffer[columnOffset+8] << 56) | (buffer[columnOffset+7] & BYTE_MASK_LONG) << 48
				| (buffer[columnOffset+6] & BYTE_MASK_LONG) << 40 | (buffer[columnOffset+5] & BYTE_MASK_LONG) << 32
				| (buffer[columnOffset+4] & BYTE_MASK_LONG) << 24
				| (buffer[columnOffset+3] & BYTE_MASK_LONG) << 16 | (buffer[columnOffset+2] & BYTE_MASK_LONG) << 8
				| buffer[columnOffset + 1] & BYTE_MASK_LONG;
	}
	
	/**
     * putDouble.
     *
     * @param value data.
     */
	public void putDouble(double value) {
		// Raw bits keep NaN payloads, and getDouble restores them with longBitsToDouble.
		long d = Double.doubleToRawLongBits(value);
		putLongValue(d,8);
	}

	/**
     * getDouble.
     *
     * @param columnIndex index.
     */
	public double getDouble(int columnIndex) {
		long v = readLongValue(8, columnIndex);
		return Double.longBitsToDouble(v);
	}
	
	/**
     * putBigDecimal.
     *
     * @param value data.
     */
	public void putBigDecimal(BigDecimal value) {
		// Two's-complement big-endian bytes of the unscaled value, whose count varies with
		// magnitude; a null value throws here, so NULLs have to go through putNull.
		byte[] bytes = value.unscaledValue().toByteArray();
		int len = bytes.length;
		
		// Covers 4 scale bytes plus the unscaled bytes; the tag fits in the extra byte that
		// ensureCapacity always leaves.
		ensureCapacity(len+4);
		writeHeader(columnIndex++, dataPos);
		
		putTypeTag(3);
		int scale = value.scale();

		// Layout is tag 3, scale as 4 little-endian bytes, then the unscaled bytes; for example,
		// 12.34 becomes 03, 02 00 00 00, 04 D2.
		buffer[dataPos++] = (byte) scale;
		buffer[dataPos++] = (byte) (scale >> 8);
		buffer[dataPos++] = (byte) (scale >> 16);
		buffer[dataPos++] = (byte) (scale >> 24);
		
		for(int i=0; i<len; i++) {
			buffer[dataPos++] = bytes[i];
		}
	}

	/**
     * getBigDecimal.
     *
     * @param columnIndex index.
     */
	public BigDecimal getBigDecimal(int columnIndex) {	
		checkType(3, columnIndex);
		
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return null;
    	}
    	
    	int columnOffset = getColumnOffset(columnIndex);
    	// No length is stored; the byte count after the tag comes from the next column's offset,
    	// or from recordLength for the last column.
    	int columnLength = getColumnLength(columnOffset, columnIndex);
		int scal = buffer[columnOffset+4] << 24 | (buffer[columnOffset+3] & BYTE_MASK) << 16
				| (buffer[columnOffset+2] & BYTE_MASK) << 8 | buffer[columnOffset + 1] & BYTE_MASK;
		
		// Subtract the scale bytes: in the 12.34 example, 6 - 4 = 2 bytes (04 D2), which
		// BigInteger reads as 1234, and scale 2 turns into 12.34.
		int valueLen = columnLength - 4;
		byte[] valueBytes = new byte[valueLen];

		int valueIndex = 0;
		for(int i=columnOffset+5; valueIndex<valueBytes.length; valueIndex++, i++) {
			valueBytes[valueIndex] = buffer[i];
		}

		return new BigDecimal(new BigInteger(valueBytes), scal);
	}
	
	/**
     * putDate.
     *
     * @param date data.
     */
	public void putDate(Date date) {
		// Only the millisecond value from getTime() is stored, under tag 91; getDate rebuilds a
		// MirevoDate from it.
		long value = date.getTime();
		putLongValue(value,91);
	}
	
	/**
     * putDate.
     *
     * @param value data.
     */
	public void putDate(long value) {
		putLongValue(value,91);
	}

	/**
     * getDate.
     *
     * @param columnIndex index.
     */
	public Date getDate(int columnIndex) {
		long value = readLongValue(91, columnIndex);
		return new MirevoDate(value);
	}
	
	/**
     * putTimeStamp.
     *
     * @param timestamp data.
     */
	public void putTimeStamp(Timestamp timestamp) {
		// Only the long from getTime() is kept, under tag 93; getTimeStamp builds a
		// MirevoTimeStamp from that one value.
		long value = timestamp.getTime();
	    putLongValue(value,93);
	}
	
	/**
     * putTimeStamp.
     *
     * @param value data.
     */
	public void putTimeStamp(long value) {
		putLongValue(value,93);
	}

	/**
     * getTimeStamp.
     *
     * @param columnIndex index.
     */
	public Timestamp getTimeStamp(int columnIndex) {
		long value = readLongValue(93, columnIndex);
		return new MirevoTimeStamp(value);
	}
	
	/**
     * putTime.
     *
     * @param time data.
     */
	public void putTime(Time time) {
		long value = time.getTime();
		putLongValue(value,92);
	}
	
	/**
     * putTime.
     *
     * @param value value.
     */
	public void putTime(long value) {
		putLongValue(value,92);
	}

	/**
     * getTime.
     *
     * @param columnIndex index.
     */
	public Time getTime(int columnIndex) {
		long value = readLongValue(92, columnIndex);
		return new MirevoTime(value);
	}
	
	/**
     * putString.
     *
     * @param value data.
     */
	public void putString(String value) {
		//strings are stored utf-8 encoded.
		byte[] buf = null;
		// A null string leaves buf null, which putBytesWithTag writes as an empty value with a
		// normal positive offset, so it reads back as "" and wasNull() is false.
		if(value != null ) {
			try {
				buf = value.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		putBytesWithTag(buf, 12);
	}

	/**
     * getString.
     *
     * @param columnIndex index.
     */
	public String getString(int columnIndex) {
		// Reads the column as declared type 12 and decodes it as UTF-8; the platform-default
		// decode below runs only if the UTF-8 lookup throws.
		byte[] buf = readBytesValue(12, columnIndex);
		try {
			return buf==null?null:new String(buf, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buf==null?null:new String(buf);
	}
	
	/**
     * putBlob.
     *
     * @param blob data.
     * 
     * @throws DSException
     */
	public void putBlob(Blob blob) throws DSException {
		//NULL value ,write NULL TAG 
		if(blob == null) {
			// A null blob becomes a NULL column with tag -2, reserving the column's fixed size.
			putNull(-2);
			return;
		}
		// The whole content, taken by getBytes(1, length) with the length cast to int, is written
		// like any byte value with tag -2.
		putBytes(blob.getBytes(1, (int) blob.length()));
	}
	
	/**
     * getBlob.
     *
     * @param columnIndex index.
     * 
     */
	public Blob getBlob(int columnIndex) {
		// The column must be declared 2004; its bytes are wrapped in a MirevoBlobBaseBytes.
		checkType(2004, columnIndex);
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return null;
    	}
    	byte[] buf = this.readRawBytes(columnIndex);
		return new MirevoBlobBaseBytes(buf);
	}
	
	/**
	 * Copies the column's bytes after the tag, with the length taken from the neighbouring offset;
	 * a NULL column gives null.
	 */
	private byte[] readRawBytes(int columnIndex) {
		int columnOffset = getColumnOffset(columnIndex);
		int columnLength = getColumnLength(columnOffset, columnIndex);
		if(columnLength < 0){
			columnLength = getColumnLength(columnOffset, columnIndex);
		}
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return null;
    	}
		byte[] buf = new byte[columnLength];
		System.arraycopy(buffer, columnOffset+1, buf, 0, columnLength);
		return buf;
	}
	
	/**
     * putClob.
     *
     * @param clob data.
     */
	public void putClob(Clob clob) throws DSException{
		//NULL value ,write NULL TAG 
		if(clob == null) {
			// A null clob becomes a NULL column with tag 12.
			putNull(12);
			return;
		}
		// The text is stored as UTF-8 by putString; getClob reads it back for a column declared
		// 2005.
		putString(clob.getSubString(1, (int)clob.length()));
	}
	
	/**
     * getClob.
     *
     * @param columnIndex index.
     * 
     */
	public Clob getClob(int columnIndex) {
		checkType(2005, columnIndex);
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return null;
    	}
		String data = readStringValue(columnIndex);
		return new MirevoClobBaseString(data);
	}
	
	/**
	 * readStringValue.
	 *
     * @param columnIndex index.
     * 
	 */
	private String readStringValue(int columnIndex) {
		// readBytesValue checks type 2005 again, the same type getClob has just checked.
		byte[] buf = readBytesValue(2005, columnIndex);
		try {
			return buf==null?null:new String(buf, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return buf==null?null:new String(buf);
	}
	
	/**
     * putBytes.
     *
     * @param value data.
     * 
     */
	public void putBytes(byte[] value) {
		// A null array is written as an empty value, not as a NULL; a NULL column needs
		// putNull(-2).
		if(value == null)
			value = new byte[0];
		
		// The length is not stored; readers derive it from the next column's offset.
		ensureCapacity(value.length);

		writeHeader(columnIndex++, dataPos);
		
		putTypeTag(-2);

		for (int i = 0; i < value.length; i++) {
			buffer[dataPos++] = value[i];
		}
	}
	
	/**
     * putBytesWithTag.
     *
     * @param value data.
     * @param datatype type.
     * 
     */
	private void putBytesWithTag(byte[] value, int datatype) {
		// Same as putBytes but with the caller's tag; used for strings (12) and arrays (2003).
		if(value == null)
			value = new byte[0];
		
		ensureCapacity(value.length);

		writeHeader(columnIndex++, dataPos);
		
		putTypeTag(datatype);

		for (int i = 0; i < value.length; i++) {
			buffer[dataPos++] = value[i];
		}
	}

	/**
     * getBytes.
     *
     * @param columnIndex index.
     * 
     */
	public byte[] getBytes(int columnIndex) {
		return readBytesValue(-2, columnIndex);
	}
	
	/**
     * readBytesValue.
     *
     * @param desttype type.
     * @param columnIndex index.
     * 
     */
	private byte[] readBytesValue(int desttype, int columnIndex) {
		checkType(desttype, columnIndex);
		
		this.lastWasNull = isNullAt(columnIndex);
    	if(this.lastWasNull) {
    		return null;
    	}
    	
		int columnOffset = getColumnOffset(columnIndex);
		int columnLength = getColumnLength(columnOffset, columnIndex);
		
		// Example: a column at offset 20 with the next column at offset 26 gives 26 - 20 - 1 = 5
		// data bytes.
		byte[] arr = new byte[columnLength];

		//skip type tag.
		System.arraycopy(buffer, columnOffset+1, arr, 0, columnLength);
		
		return arr;
	}
	
	/**
     * NOT SUPPORT NOW.
     * 
     */
	public int putRecord() {
		throw new UnsupportedOperationException();
	}
	
	/**
     * reset dataPos.
     * 
     */
	public void reset() {
		// Rewinds for the next row: old bytes stay in the buffer, but each put overwrites its
		// header slot and data; recordLength is not changed.
		columnIndex = 0;
		dataPos = headerSize;
		lastWasNull = false;
	}
	
	/**
     * putNull.
     * we should save a type Tag to indicate if it is NULL.
     * @param dataType  type.
     * 
     */
	public void putNull(int dataType) {
		//the negative offset marks the column as NULL; the data space is only reserved.
		ensureCapacity(columnSizes[columnIndex+1]);
		
		// columnIndex is 0-based here while columnSizes is 1-based, hence the +1 above. Negating
		// the offset sets the sign bit of the slot's top byte, which isNullAt tests, while
		// getColumnOffset takes the absolute value so lengths around a NULL still work.
		writeHeader(columnIndex++, -dataPos);
		
		putTypeTag(dataType);
		// After the increment, columnSizes[columnIndex] is the same column; its fixed size is
		// reserved after the tag and not zeroed. If Types.dataLength gives 4, dataPos moves 1 + 4
		// bytes; for a read-only column it moves 1.
		dataPos += columnSizes[columnIndex];
	}
	
	/**
     * wasNull.
     * 
     */
	public boolean wasNull() {
		// Set by the last getter call; isNull() does not change it.
		return lastWasNull;
	}

	private int grownCapacity(int currLength) {
		// The growth factor shrinks with size: 2x up to 500, 1.5x up to 1000, 1.2x above; for
		// example, 300 becomes 600, 800 becomes 1200, and 2000 becomes 2400.
		if(currLength <= 500) {
			return (int)(2.0f * currLength);
		}else if(currLength <= 1000) {
			return (int)(1.5f * currLength);
		}
		return (int)(1.2f * currLength);
	}
	
	/**
     * Make sure we have enough space.
     * @param colSize size.
     * 
     */
	private void ensureCapacity(int colSize) {
		// Using <= rather than < keeps one spare byte past colSize, which every put uses for the
		// type tag.
		if(buffer.length <= dataPos+colSize) {
			byte[] tmp = new byte[grownCapacity(dataPos+colSize)];
			// Copies the whole old buffer, header slots included.
			System.arraycopy(buffer, 0, tmp, 0, buffer.length);
			buffer = tmp;
		}		
	}
	
	/**
     * Write the data offset of a column into the header.
     * some data may place in var/float length buffer,
     * so, we should save the offset of each column.
     * @param columnIndex columnindex.
     * @param bufPos the data offset, negative for NULL.
     */
	private void writeHeader(int columnIndex, int bufPos) {
		// The slot for 0-based column columnIndex starts at columnIndex*4 and is written low byte
		// first.
		int start = columnIndex << 2;
		buffer[start] = (byte) (bufPos);
		buffer[start+1] = (byte) (bufPos >> 8);
		buffer[start+2] = (byte) (bufPos >> 16);
		buffer[start+3] = (byte) (bufPos >> 24);
	}
	
	/**
     * getColumnOffset.
     * @param columnIndex columnindex.
     * 
     */
	private int getColumnOffset(int columnIndex) {
		if(columnIndex <1 || columnIndex > columnCount) {
			throw new IllegalStateException("columnIndex " + columnIndex +" Out of range , current range is :"+columnCount);
		}
		int pos = (columnIndex-1) << 2;
		// Takes the absolute value, so a NULL column still yields its position.
		return Math.abs(buffer[pos+3] << 24 | (buffer[pos+2] & BYTE_MASK) << 16
				| (buffer[pos+1] & BYTE_MASK) << 8 | buffer[pos] & BYTE_MASK);
	}
	
	/**
     * isNullAt.
     * @param columnIndex columnindex.
     * 
     */
	private boolean isNullAt(int columnIndex) {
		if(columnIndex <1 || columnIndex > columnCount) {
			throw new IllegalStateException("columnIndex " + columnIndex +" Out of range , current range is :"+columnCount);
		}
		int pos = (columnIndex-1) << 2;
		// Only the top byte of the little-endian offset is tested; it is negative when putNull
		// stored -dataPos.
		return buffer[pos+3]<0;
	}
	
	
	/**
     * put type Tag.
     * @param type type.
     * 
     */
	private void putTypeTag(int type) {
		buffer[dataPos++] = (byte) type;
	}
	
	/**
     * getColumnLength.
     * @param columnIndex columnindex.
     * @param columnOffset columnOffset.
     * 
     */
	private int getColumnLength(int columnOffset, int columnIndex) {		
		// The last column has no next offset, so it ends at recordLength, which must hold the
		// record's byte size.
		if(columnIndex == columnCount) {
			return recordLength - columnOffset -1;
		}
		// The next offset, minus this one, minus the tag byte; for example, offsets 12 and 17 give
		// 4 bytes, an int.
		return Math.abs(getColumnOffset(columnIndex+1)) - columnOffset - 1;
	}
	
	/**
     * getObject.
     * @param columnIndex columnindex.
     * 
     */
	public Object getObject(int columnIndex) throws DSException {
		// columnTypes is read without a range check: index 0 reads slot 0 and ends in the
		// DSException below, while an index past columnCount throws
		// ArrayIndexOutOfBoundsException.
		int type = columnTypes[columnIndex];
		switch (type) {
		case -7:
			// The primitive getters return 0 or false for NULL, so a NULL number or boolean column
			// still yields a wrapper object; wasNull() tells the two cases apart.
			return new Boolean(getBoolean(columnIndex));
		case -6:
			return new Byte(getByte(columnIndex));
		case 5:
			return new Short(getShort(columnIndex));
		case 4:
			return new Integer(getInt(columnIndex));
		case -5:
			return new Long(getLong(columnIndex));
		case 6:
			return new Float(getFloat(columnIndex));
		case 8:
			return new Double(getDouble(columnIndex));
		case 93:
			return getTimeStamp(columnIndex);
		case 12:
			return getString(columnIndex);
		case 92:
			return getTime(columnIndex);
		case 91:
			return getDate(columnIndex);
		case 3:
			return getBigDecimal(columnIndex);
		case -2:
			return getBytes(columnIndex);
		case 2004:
			return getBlob(columnIndex);
		case 2005:
			return getClob(columnIndex);
		default:
			break;
		}
		// Any other declared type, including 2003 arrays (which are read through getArray), ends
		// here.
		throw new DSException(5859, new String[] { " Unkonw dataType in getObject(). ColumnIndex: " + columnIndex + "; data type: " + type });
	}
	
	public boolean isNull(int columnIndex) {
		// Reads the header directly and does not update wasNull().
		return isNullAt(columnIndex);
	}
	
	/**
     * checkType,we should make sure the datatype exactly the same.
     * @param destType columnindex.
     * @param columnIndex columnindex.
     * 
     */
	private void checkType(int destType, int columnIndex) { 
		if(columnIndex <1 || columnIndex > columnCount) {
			throw new IllegalStateException("columnIndex " + columnIndex +" Out of range , current range is :"+columnCount);
		}
		// The match must be exact; for example, getInt on a column declared 5 throws, with no
		// widening.
		if(destType != columnTypes[columnIndex]) {
			throw new IllegalStateException("violation data type. indicate "+Types.getDataTypeName(destType) + ", but "+ Types.getDataTypeName(columnTypes[columnIndex]));
		}
	}
	
	/**
     * close.
     * 
     */
	public void close() {
		// After this, any put or get fails with NullPointerException, since buffer and columnTypes
		// are gone.
		buffer = null;
		columnTypes = null;
	}
	
	/**
     * putArray, the array is stored as bytes.
     * 
     */
	public void putArray(Array array) throws DSException{
		// ArrayTool supplies the bytes, stored under tag 2003, and getArray turns them back into
		// an Array.
		byte[] bytes = ArrayTool.array2Bytes(array);
		putBytesWithTag(bytes, 2003);
	}
	
	/**
     * getArray.
     * the array is restored from its bytes.
     * 
     */
	public Array getArray(int columnIndex) {
		byte[] buf = readBytesValue(2003, columnIndex);
		return  buf==null?null:ArrayTool.bytes2Array(buf);
	}
	
	/**
     * Write record data. a null value is written as a flag followed by zero padding.
     * 
     */
	public static final void writeDbValue(DbValue value, DataOutput out) throws IOException
	{
		boolean isNull = value.isNull();
		// The stream form starts each value with a flag byte, 1 for NULL and 0 otherwise;
		// readDbValue reads the same byte.
		out.writeByte(isNull ? 1 : 0);
		if (isNull)
		{
			// A NULL still takes as many zero bytes as PJFAux.getColLength gives for the column;
			// readDbValue skips the same count, keeping the stream aligned.
			out.write(new byte[PJFAux.getColLength(value.getColDesc())]);
			return;
		}
		if (value.getColDesc().isArray())
		{
			// Array columns go through writeArray whatever their element type.
			writeArray(value, out);
			return;
		}
		// DataOutput writes big-endian, unlike the little-endian row buffer; an unlisted type
		// writes nothing after the flag, and readDbValue reads nothing for it.
		switch (value.getSqlType())
		{
		case -7:
			out.writeBoolean(((DbBit) value).get());
			break;
		case -6:
			out.writeByte(((DbTinyInt) value).get());
			break;
		case -5:
			out.writeLong(((DbBigInt) value).get());
			break;
		case -4:
			byte[] bs = ((DbBinary) value).get();
			// Variable-length binary: a 4-byte length, then the bytes.
			writeVariantBinary(bs,out);
			break;
		case -3:
			bs = ((DbBinary) value).get();
			// Fixed binary is padded or cut to precision bytes.
			writeFixedBinary(bs,value.getPrecision(),out);
			break;
		case -1:		
			bs = ((DbChar)value).get().getBytes("utf-8");
			writeVariantBinary(bs,out);
			break;
		case 1:
		case 12:
			bs = ((DbChar)value).get().getBytes("utf-8");
			writeVariantBinary(bs,out);
			break;
		case 2:
		case 3:
			// decimalNeedBytes fixes one byte width for the column, so each value takes 2 + len
			// bytes.
			int len = DbBuffer.decimalNeedBytes(value.getColDesc());
			writeBigDecimal(((DbDecimal)value).get(),value.getScale(),len,out);
			break;
		case 4:
			out.writeInt(((DbInteger) value).get());
			break;
		case 5:
			out.writeShort(((DbSmallInt) value).get());
			break;
		case 6:
		case 7:
			out.writeFloat(((DbReal) value).get());
			break;
		case 8:
			out.writeDouble(((DbDouble) value).get());
			break;
		case 91:
		case 92:
			out.writeLong(((DbDateTime) value).get());
			break;
		case 93:
			out.writeLong(((DbTimestamp) value).get());
			// Timestamps carry their nanos as an extra 4-byte int after the long.
			out.writeInt(((DbTimestamp) value).getNanos());
			break;
		}
	}

	/**
	 * Writes an int element count, then each element with the DataOutput method for its type;
	 * readArray reads in the same order.
	 */
	public static final void writeArray(DbValue value, DataOutput out) throws IOException
	{
		switch (value.getSqlType())
		{		
		case -7:
		{
			boolean[] vs = (boolean[]) ((DbArray) value).getValue();
			out.writeInt(vs.length);
			for (int i = 0; i < vs.length; i++)
			{
				out.writeBoolean(vs[i]);
			}
			break;
		}
		case -6:
		{
			byte[] vs = (byte[]) ((DbArray) value).getValue();
			out.writeInt(vs.length);
			for (int i = 0; i < vs.length; i++)
			{
				out.writeByte(vs[i]);
			}
			break;
		}
		case -5:
		case 91:
		case 92:
		{
			long[] vs = (long[]) ((DbArray) value).getValue();
			out.writeInt(vs.length);
			for (int i = 0; i < vs.length; i++)
			{
				out.writeLong(vs[i]);
			}
			break;
		}
		case 93:
		{
			// nanos is indexed alongside dates, so it needs at least dates.length entries.
			long[] dates = (long[]) ((DbArray) value).getValue();
			int[] nanos = ((DbArray) value).getNanos();
			out.writeInt(dates.length);
			for (int i = 0; i < dates.length; i++)
			{
				out.writeLong(dates[i]);
				out.writeInt(nanos[i]);
			}
			break;
		}
		case -1:
		case 12:
		case 1:
		{
			String[] vs = (String[]) ((DbArray) value).getValue();
			out.writeInt(vs.length);
			for (int i = 0; i < vs.length; i++)
			{
				// writeUTF adds a 2-byte length and uses modified UTF-8; an element whose encoding
				// exceeds 65535 bytes throws UTFDataFormatException.
				out.writeUTF(vs[i]);
			}
			break;
		}
		case 3:
		case 2:
		{
			BigDecimal[] v_bigs = (BigDecimal[]) ((DbArray) value).getValue();
			out.writeInt(v_bigs.length);
			for (int i = 0; i < v_bigs.length; i++)
			{
				// Decimals go as their toString text, which new BigDecimal(String) in readArray
				// parses back with the same scale.
				out.writeUTF(v_bigs[i].toString());
			}
			break;
		}
		case 4:
		{
			int[] ints = (int[]) ((DbArray) value).getValue();
			out.writeInt(ints.length);
			for (int i = 0; i < ints.length; i++)
			{
				out.writeInt(ints[i]);
			}
			break;
		}
		case 5:
		{
			short[] v_shts = (short[]) ((DbArray) value).getValue();
			out.writeInt(v_shts.length);
			for (int i = 0; i < v_shts.length; i++)
			{
				out.writeShort(v_shts[i]);
			}
			break;
		}
		case 6:
		case 7:
		{
			float[] v_fls = (float[]) ((DbArray) value).getValue();
			out.writeInt(v_fls.length);
			for (int i = 0; i < v_fls.length; i++)
			{
				out.writeFloat(v_fls[i]);
			}
			break;
		}
		case 8:
		{
			double[] v_dbs = (double[]) ((DbArray) value).getValue();
			out.writeInt(v_dbs.length);
			for (int i = 0; i < v_dbs.length; i++)
			{
				out.writeDouble(v_dbs[i]);
			}
			break;
		}
		}
	}
	
	
	/**
     * Write big decimal the format is [length][value],value will be align by scale and fill leading char.
     * 
     */
	public static void writeBigDecimal(BigDecimal decimal,int scale,int fixedLength,DataOutput out) throws IOException{
		// The width goes first as a short, so readDecimal can size its buffer.
		out.writeShort(fixedLength); // write the length;
		byte[] bytes = new byte[fixedLength];
		if(decimal == null){
			for(int i=0;i<fixedLength;i++){
				// A null decimal becomes all spaces (0x20).
				bytes[i] = 0x20;
			}
		}else{
			// Shifts the point by scale and drops what is left of the fraction: 12.345 with scale
			// 2 becomes 1234.
			decimal = decimal.movePointRight(scale);
			byte[] valued = decimal.toBigInteger().toByteArray();
			// The padding byte is 0xFF if the top bit is set (negative) and 0x00 otherwise, so the
			// right-aligned two's-complement value keeps its sign.
			int preFix = (valued[0] & 0x80) == 0x80?-1:0;
			for(int i=0;i<fixedLength;i++){
				bytes[i] = (byte)preFix;
			}
			// Right-aligns the value: 1234 (04 D2) in 4 bytes gives 00 00 04 D2, and -100 (9C)
			// gives FF FF FF 9C. If the value needs more than fixedLength bytes, the destination
			// index goes negative and arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(valued, 0, bytes, fixedLength - valued.length, valued.length);
		}
		out.write(bytes);		
	}
	
	/**
     * Write variant binarty data the format is [length][value]
     * 
     */
	public static void writeVariantBinary(byte[] bs,DataOutput out) throws IOException
	{
		int len = bs.length;
		// A 4-byte length, then the bytes, as readLengthPrefixed expects.
		out.writeInt(len);
		out.write(bs, 0, len);
	}

	/**
     * Write fixed binary data the format is [length][value][padding]
     * 
     */
	public static void writeFixedBinary(byte[] bs,int fixedLen,DataOutput out) throws IOException
	{
		// Longer input is cut to fixedLen and shorter input is padded with zeros, so 2 + fixedLen
		// bytes are always written; for example, 3 bytes with fixedLen 8 give 00 03, the 3 bytes,
		// then 5 zeros.
		int len = bs.length>fixedLen?fixedLen:bs.length;
		out.writeShort(len);
		out.write(bs, 0, len);
		for (int i = 0; i < fixedLen - len; i++)
		{
			out.writeByte(0);
		}
	}

	/**
     * read record data. a null value only skips its padding.
     * 
     * @param value the dbValue.
     * @param  in the stream contains input.              
     * @param version the data format version.
     */
	public static final void readDbValue(DbValue value, DataInput in, int version) throws IOException {
		// Any flag other than 1 is taken as not NULL.
		boolean isNull = in.readByte() == 1;
		if (isNull) {
			// Must skip exactly what writeDbValue padded for a NULL, or every later value is
			// misread.
			in.readFully(new byte[PJFAux.getColLength(value.getColDesc())]);
			return;
		}
		if (value.getColDesc().isArray()) {
			readArray(value, in);
			return;
		}
		switch (value.getSqlType()) {
		case -7:
			((DbBit) value).set(in.readBoolean());
			break;
		case -6:
			((DbTinyInt) value).set(in.readByte());
			break;
		case -5:
			((DbBigInt) value).set(in.readLong());
			break;
		case -4: {
			byte[] buf = readLengthPrefixed(in);
			((DbBinary) value).set(buf);
			break;
		}
		case -3: {
			// writeFixedBinary writes a 2-byte length first, which is skipped here before the full
			// precision bytes are read.
			in.readShort();
			// The padding is read too, so the value comes back at full precision length; the
			// 8-byte example gives 3 data bytes and 5 zeros.
			byte[] buf = new byte[value.getPrecision()];
			in.readFully(buf);
			((DbBinary) value).set(buf );
			break;
		}
		case 1:
		case 12:
		case -1: {
			// From format version 262400 on, the bytes are decoded as UTF-8 and set as a String;
			// older versions pass the raw bytes through setRaw.
			if(version >= 262400){
				((DbChar)value).set(new String(readLengthPrefixed(in),"utf-8"));
			}else{
				((DbChar) value).setRaw(readLengthPrefixed(in));
			}
			break;
		}
		case 2:
		case 3:
			// The width comes from the stream's short and the scale from the column, so 00 00 04
			// D2 with scale 2 reads as 12.34.
			BigDecimal bigDecimal = readDecimal(value.getScale(), in);
			((DbDecimal) value).set(bigDecimal);
			break;
		case 4:
			((DbInteger) value).set(in.readInt());
			break;
		case 5:
			((DbSmallInt) value).set(in.readShort());
			break;
		case 6:
		case 7:
			((DbReal) value).set(in.readFloat());
			break;
		case 8:
			double v_double = in.readDouble();
			((DbDouble)value).set(v_double);
			break;
		case 91:
		case 92:
			((DbDateTime) value).set(in.readLong());
			break;
		case 93:
			((DbTimestamp) value).set(in.readLong());
			((DbTimestamp) value).setNanos(in.readInt());
			break;
		}
		
	}
	
	
	private static byte[] readLengthPrefixed(DataInput in) throws IOException
	{
		// A negative length throws NegativeArraySizeException, and a stream that ends early makes
		// readFully throw EOFException.
		int valLen = in.readInt();
		byte[] value = new byte[valLen];
		in.readFully(value, 0, valLen);
		return value;
	}
	
	private static BigDecimal readDecimal(int scale,DataInput in) throws IOException
	{
		short length = in.readShort();
		byte[] decimalBuffer = new byte[length];
		in.readFully(decimalBuffer, 0, length);
		return new BigDecimal(new BigInteger(decimalBuffer),scale);
	}
	
	/**
     * read recordData.
     * the array length is read first, then the elements.
     * 
     * @param value the dbValue.
     * @param  in the stream contains input.              
     */
	public static final void readArray(DbValue value, DataInput in) throws IOException
	{
		int sqlType = value.getSqlType();
		Object dataObj = null;

		Object nanosObj = null;

		// The element count is read before the type switch, so the stream advances by 4 even for a
		// type with no case.
		int arrLen = in.readInt();
		switch (sqlType)
		{
		case -7:
		{
			dataObj = new boolean[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((boolean[]) dataObj)[i] = in.readBoolean();
			}
			break;
		}
		case -6:
		{
			dataObj = new byte[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((byte[]) dataObj)[i] = in.readByte();
			}
			break;
		}
		case -5:
		case 91:
		case 92:
		{
			dataObj = new long[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((long[]) dataObj)[i] = in.readLong();
			}
			break;
		}
		case 93:
		{
			dataObj = new long[arrLen];
			// Timestamp nanos go into their own array, which is handed to the DbArray before the
			// values are set.
			nanosObj = new int[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((long[]) dataObj)[i] = in.readLong();
				((int[]) nanosObj)[i] = in.readInt();
			}
			((DbArray)value).setNanos((int[])nanosObj);
			break;
		}
		case -1:
		case 12:
		case 1:
		{
			dataObj = new String[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((String[]) dataObj)[i] = in.readUTF();
			}
			break;
		}
		case 3:
		case 2:
		{
			dataObj = new BigDecimal[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((BigDecimal[]) dataObj)[i] = new BigDecimal(in.readUTF());
			}
			break;
		}
		case 4:
		{
			dataObj = new int[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((int[]) dataObj)[i] = in.readInt();
			}
			break;
		}
		case 5:
		{
			dataObj = new short[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((short[]) dataObj)[i] = in.readShort();
			}
			break;
		}
		case 6:
		case 7:
		{
			dataObj = new float[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((float[]) dataObj)[i] = in.readFloat();
			}
			break;
		}
		case 8:
		{
			dataObj = new double[arrLen];
			for (int i = 0; i < arrLen; i++)
			{
				((double[]) dataObj)[i] = in.readDouble();
			}
			break;
		}			
		}
		((DbArray) value).setValue(dataObj, arrLen);
	}
}
