/*
 * Packs one relational row at a time into a reusable byte array and moves it to and from an
 * IDataCache, which stores each packed row under an int handle. The array starts with a null
 * bitmap. Next comes a fixed area with one slot per non-constant column, at offsets computed once
 * from the metadata. Last comes a variable area that holds inline strings and bytes, and the ids
 * of values kept as blobs or clobs in the cache. Writers call the put methods in strict column
 * order, which moves shared cursors for column, fixed position and variable position forward, then
 * call putRecord to store the row and reset the cursors. Readers load a row with init and then
 * read any column by index or label, with wasNull reporting what the last typed getter saw;
 * columns whose attribute is constant take no bytes and read back the attribute's constant.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * Holds one row's bytes at a time: the same instance is refilled by putRecord/reset for writing or
 * by init for reading, so values must be taken out before the next row replaces them.
 */
public class PooledRecord extends Record {
	
	/**
	 * The pool passed to the constructor, handed back unchanged by getParent.
	 */
	private final Object parent;

	// number of data columns
	private final int columnCount;

	/**
	 * Largest byte[] that putBytes keeps inline, since the inline length must fit in one unsigned
	 * byte; longer arrays go to the data cache as a blob.
	 */
	private final static int MAX_INLINE_LENGTH = 255;
	private final static long MAX_LONG_LENGTH = 255L;

	/**
	 * Stored form of a boolean; getBoolean compares against TRUE_BYTE, so any other byte reads as
	 * false.
	 */
	private final static byte TRUE_BYTE = (byte) 1;
	private final static byte FALSE_BYTE = (byte) 0;
		/**
		 * Slot width of a variable-length column: either three bytes of variable-area position
		 * plus one length byte, or a 0xFF marker plus three position bytes pointing at an
		 * eight-byte cache id.
		 */
		private final static int FIXED_WIDTH = 4;
	/**
	 * Inline budget given in initLayout to the variable-length type codes it picks out; it bounds
	 * the encoded size, flag byte included, that putString keeps inline.
	 */
	private final static int MAX_VARIABLE_LENGTH = (1<<8)-1; // 1 byte

	/**
	 * Row image of null bitmap, fixed area and variable area, sized in initLayout and only grown
	 * by init.
	 */
	private byte[] buffer = null;
	/**
	 * Null state from the most recent typed getter, returned by wasNull; put methods never change
	 * it.
	 */
	private boolean nullFlag = false;

	private final IDataCache dataCache;

	private JRelationMetaData metaData = null;

	private int[] columnTypes;
	/**
	 * Sized from the largest precision of type-12 columns, capped at 1024, and grown to 1.5 times
	 * the needed length by putString and decodeString.
	 */
	private char[] charBuffer; // reused to avoid allocation

	/** offset of the data for each column (i.e., after nullbitmap) */
	private int[] offsets;
	/** number of fixed-area bytes per column */
	private int[] sizes;
	/**
	 * 1-based index of the next column a put method fills; each put and putNull(int) moves it on
	 * by one, constant columns included.
	 */
	private int column = 1;

	/** Size of the null bitmap header */
	private int nullBitmapLength;
	/**
	 * Next free byte in the variable area while writing; after init it holds the length of the
	 * loaded row, which update writes back.
	 */
	private int varPos;
	/**
	 * First byte after the fixed area, where reset points varPos.
	 */
	private int varStart;
	/**
	 * Next free byte in the fixed area; it stays equal to offsets[column] as long as each put
	 * writes exactly its column's slot width.
	 */
	private int fixedPos;
	/** maximum inline variable-length size per column */
	private int[] maxLengths;
	

	/**
	 * One attribute per column, 1-based like the other per-column arrays, so index 0 is unused.
	 */
	private JAttribute[] attributes;
	/**
	 * Takes the layout from the pool's own metadata; the second constructor gets the metadata as
	 * an argument instead.
	 */
	public PooledRecord(RowDataPool pool) throws DSException {
		super();
		parent = pool;
		this.dataCache = pool.dataCache;
		this.metaData = pool.getMetaData();
		columnCount = metaData.getColumnCount();
		initLayout();
	}
	
	public PooledRecord(ARelationPool pool,JRelationMetaData metaData) throws DSException {
		this.parent = pool;
		this.dataCache = pool.getDataCache();
		this.metaData = metaData;
		this.columnCount = metaData.getColumnCount();
		initLayout();
		
	}
	
	/**
	 * Computes the per-column layout and allocates the buffer. Example: three columns give a
	 * one-byte bitmap, so the first slot starts at offset 1; a type-12 column then takes a 4-byte
	 * slot and reserves 255 variable bytes, while a fixed column reserves its slot width plus 8.
	 */
	final private void initLayout() throws DSException{
		// Column idx's null bit sits in byte idx>>3, bit (idx-1)&7: column 1 uses byte 0 bit 0,
		// column 10 uses byte 1 mask 0x02, and this length always covers the byte of the last
		// column.
		nullBitmapLength = (columnCount>>3)+1;
		int pos = nullBitmapLength;
		int size = nullBitmapLength;
		int maxPrecision = 0;
		columnTypes = new int[columnCount + 1];
		offsets = new int[columnCount + 1];
		sizes = new int[columnCount + 1];
		maxLengths = new int[columnCount + 1];
		attributes = new JAttribute[columnCount + 1];
		for(int i=1;i<=columnCount;i++){
			attributes[i] = metaData.getAttribute(i);
			columnTypes[i] = metaData.getColumnType(i);
			// A width of zero marks a variable-length type, which gets a 4-byte slot below.
			sizes[i] = Types.swapDataLength(columnTypes[i]);
			int maxLen = 0;
			if(sizes[i] == 0){
				switch (columnTypes[i]) {
				// getObject reads type 12 as a string; its precision also sizes charBuffer.
				case 12:{
					maxLen = MAX_VARIABLE_LENGTH;
					if (maxPrecision < metaData.getPrecision(i)) {
						maxPrecision = metaData.getPrecision(i);
					}
					break;
				}
				// These codes get the same 255-byte budget; other variable-length codes keep a
				// budget of 0, so putString always sends their values to a blob.
				case -2:
				case 3:
				case 2003:{
					maxLen = MAX_VARIABLE_LENGTH;
					break;
				}					
				default:
					break;
				} // switch type
				sizes[i] = FIXED_WIDTH;

			} // if size == 0
			// Constant columns get no fixed bytes, so puts only move column on for them and
			// fixedPos stays aligned.
			if (attributes[i].isConstant()){
				sizes[i] = 0;
			}
			offsets[i] = pos;
			maxLengths[i]= maxLen;
			pos += sizes[i];
			// Each column reserves variable space for its inline budget, or at least 8 bytes for a
			// blob or clob id.
			size += (sizes[i]+Math.max(8, maxLen));
		}
		// Positions are written in three bytes, and an inline slot's first byte must keep its top
		// bit clear to differ from the 0xFF blob marker, which holds for positions below 1<<23.
		assert(size < (1 << 23)-1);
		varStart = pos;
		buffer = new byte[size];
		// Keeps the first char buffer small; longer strings grow it on demand.
		if(maxPrecision > 1024) maxPrecision = 1024;
		charBuffer = new char[maxPrecision];
        // Leaves the record ready for the first put.
        reset();		
	}

    /**
     * Fixed-width puts write the current column's slot at fixedPos, least significant byte first
     * for multi-byte values, and rely on Types.swapDataLength giving the same width as the bytes
     * written.
     */
    public void putByte(byte value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}

        buffer[fixedPos++] = value;
        column++;
    }
    
    public byte getByte(String columnLabel) throws DSException {
        return getByte(metaData.findColumn(columnLabel));
    }

	@Override
    public byte getByte(int idx) {
    	// The buffer is not read for constant columns; the constant must be a Byte or the cast
    	// throws ClassCastException.
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return 0;
    		}
    		nullFlag = false;
    		return (Byte)o;
    	}
		// A clear bit means null; the stored byte is still returned, so callers check wasNull.
		nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;
		return buffer[offsets[idx]];
	}

    public void putBoolean(boolean value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        buffer[fixedPos++] = (value)? TRUE_BYTE : FALSE_BYTE;
        column++;
    }
    
    public boolean getBoolean(String columnLabel) throws DSException {
        return getBoolean(metaData.findColumn(columnLabel));
    }

	@Override
    public boolean getBoolean(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return false;
    		}
    		nullFlag = false;
    		return (Boolean)o;
    	}
       nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;  
       return buffer[offsets[idx]] == TRUE_BYTE;
	}

    public void putShort(short value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        buffer[fixedPos++] = (byte) value;
        buffer[fixedPos++] = (byte) (value >>  8);            
        column++;
    }
    
    public short getShort(String columnLabel) throws DSException {
        return getShort(metaData.findColumn(columnLabel));
    }

	@Override
    public short getShort(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return 0;
    		}
    		nullFlag = false;
    		return (Short)o;
    	}
       nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;  
       // Rebuilds the little-endian value with the high byte sign-extended and the low byte
       // masked, so 0x34 then 0x12 gives 0x1234.
       return (short) (  (int)buffer[offsets[idx]+1] <<8 |(0xFF  & (int)buffer[offsets[idx]]));
    }    

    public void putInt(int value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        buffer[fixedPos++] = (byte) value;
        buffer[fixedPos++] = (byte) (value >>  8);            
        buffer[fixedPos++] = (byte) (value >>  16);            
        buffer[fixedPos++] = (byte) (value >>  24);           
        column++;
    }
        
    // writes an int directly into the given column and marks it non-null
	public void putInt(int colIdx, int value) {
		if(attributes[colIdx].isConstant()){
    		return;
    	}
		// Setting the bit makes the column non-null even if it was null before.
		buffer[colIdx >> 3] = (byte) (buffer[colIdx >> 3] | (1 << ((colIdx - 1) & 0x07)));

		buffer[offsets[colIdx]] = (byte) value;
		buffer[offsets[colIdx] + 1] = (byte) (value >> 8);
		buffer[offsets[colIdx] + 2] = (byte) (value >> 16);
		buffer[offsets[colIdx] + 3] = (byte) (value >> 24);
	}
    
    public int getInt(String columnLabel) throws DSException {
        return getInt(metaData.findColumn(columnLabel));
    }

	@Override
    public int getInt(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return 0;
    		}
    		nullFlag = false;
    		return (Integer)o;
    	}
       nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;  
       // The top byte keeps its sign, so four 0xFF bytes read back as -1.
       return     buffer[offsets[idx]+3]<<24  |
       (0xFF & (int) buffer[offsets[idx]+2]) << 16 |
       (0xFF & (int) buffer[offsets[idx]+1]) << 8 |
       (0xFF & (int) buffer[offsets[idx]]);
    }

    public void putFloat(float value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        // Stores the float's int bits through putInt, which writes the slot and moves column on.
        putInt(Float.floatToIntBits(value));
    }
    
    public float getFloat(String columnLabel) throws DSException {
        return getFloat(metaData.findColumn(columnLabel));
    }

	@Override
    public float getFloat(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return 0f;
    		}
    		nullFlag = false;
    		return (Float)o;
    	}
    	// getInt below sets nullFlag the same way again.
    	nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;
        return Float.intBitsToFloat(getInt(idx));
    }

    public final void putLong(long value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        buffer[fixedPos++] = (byte) value;
        buffer[fixedPos++] = (byte) (value >>  8);            
        buffer[fixedPos++] = (byte) (value >>  16);            
        buffer[fixedPos++] = (byte) (value >>  24); 
        buffer[fixedPos++] = (byte) (value >>  32);            
        buffer[fixedPos++] = (byte) (value >>  40);            
        buffer[fixedPos++] = (byte) (value >>  48);            
        buffer[fixedPos++] = (byte) (value >>  56);       
        column++;
    }
    
    public long getLong(String columnLabel) throws DSException {
        return getLong(metaData.findColumn(columnLabel));
    }

	@Override
    public long getLong(int idx){
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return 0;
    		}
    		nullFlag = false;
    		return (Long)o;
    	}
       nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;  
       int pos=offsets[idx];
       return   (long) buffer[pos+7]<<56|
       (0xFFL & buffer[pos+6]) << 48|
       (0xFFL & buffer[pos+5]) << 40|
       (0xFFL & buffer[pos+4]) << 32|
       (0xFFL & buffer[pos+3]) << 24 |
       (0xFFL & buffer[pos+2]) << 16 |
       (0xFFL & buffer[pos+1]) << 8 |
       (0xFFL & buffer[pos]);
    }
    
    public void putDouble(double value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        // Stored as the raw long bits through putLong.
        putLong(Double.doubleToRawLongBits(value));
    }
    
    public double getDouble(String columnLabel) throws DSException {
        return getDouble(metaData.findColumn(columnLabel));
    }

	@Override
    public double getDouble(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return 0;
    		}
    		nullFlag = false;
    		return (Double)o;
    	}
       // No separate null check here: getLong sets nullFlag for this column.
       return  Double.longBitsToDouble(getLong(idx));
    }      
    
    public void putBigDecimal(BigDecimal value) throws DSException {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        // Decimals go through putBytes, so they share the inline-or-blob variable storage.
        putBytes(encodeDecimal(value));
    }
    
    /**
     * Packs the scale as a 4-byte int followed by the big-endian two's-complement unscaled value.
     * Example: 12.34 has unscaled 1234 (0x04, 0xD2) and scale 2, giving 6 bytes.
     */
    private byte[] encodeDecimal(BigDecimal decimal) {
        byte[] data = decimal.unscaledValue().toByteArray();
        int unsLength = data.length;

        byte[] packedUnsVal = new byte[unsLength + 4];
        Bits.putInt(packedUnsVal, 0, decimal.scale()); // 4 byte int
        System.arraycopy(data, 0, packedUnsVal, 4, unsLength);
        return packedUnsVal;
    }
    
    public BigDecimal getBigDecimal(String columnLabel) throws DSException {
       return getBigDecimal(metaData.findColumn(columnLabel));
    }

	@Override
	public BigDecimal getBigDecimal(int idx) throws DSException {
	       if(attributes[idx].isConstant()){
	    		Object o = attributes[idx].getConstant();
	    		if (o == null){
	    			nullFlag = true;
	    			return null;
	    		}
	    		nullFlag = false;
	    		return (BigDecimal)o;
	    	}
	       nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;
	       // Checks null first, because a null slot holds no usable position.
	       if(nullFlag) return null;
		return decodeDecimal(getBytes(idx));
	}

	private BigDecimal decodeDecimal(byte[] packedData) {
        // Reverses encodeDecimal: scale from the first four bytes, unscaled value from the rest.
        int unpackedScale = Bits.getInt(packedData, 0); // 4 byte scale
        // unscaled value from offset 4
        byte[] unscaledValue = new byte[packedData.length - 4];
        System.arraycopy(packedData, 4, unscaledValue, 0,
                unscaledValue.length);

        return new BigDecimal(new BigInteger(unscaledValue), unpackedScale);
    }   

	@Override
    public void putDate(Date value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        // Dates and times, in both object and long form, store their millisecond value as a plain
        // long.
        putLong(value.getTime());
    }
    public void putDate(long value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        putLong(value);
    }
    public Date getDate(String columnLabel) throws DSException {       
        return getDate(metaData.findColumn(columnLabel));
    }
    
	@Override
    public Date getDate(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return null;
    		}
    		nullFlag = false;
    		return (Date)o;
    	}
       long millis = getLong(idx);
       // getLong has already set nullFlag, so a null column yields null here.
       return nullFlag ? null : new MirevoDate(millis);
    }
    
	@Override
    public void putTimeStamp(Timestamp value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        // The 12-byte slot holds getTime() minus getNanos()/1000000 as a long, then the nanos as a
        // little-endian int. Example: getTime 1500 and nanos 500000000 store 1000 and 500000000.
        putLong(value.getTime() - (value.getNanos()/1000000));
        int fmiSecs = value.getNanos();
        buffer[fixedPos++] = (byte) fmiSecs;
        buffer[fixedPos++] = (byte) (fmiSecs >>  8);            
        buffer[fixedPos++] = (byte) (fmiSecs >>  16);            
        buffer[fixedPos++] = (byte) (fmiSecs >>  24);            
    }
    
    /**
     * Writes value and fmiSecs as given, with no subtraction, into the same 12-byte layout.
     */
    public void putTimeStamp(long value, int fmiSecs) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        putLong(value);
        buffer[fixedPos++] = (byte) fmiSecs;
        buffer[fixedPos++] = (byte) (fmiSecs >>  8);            
        buffer[fixedPos++] = (byte) (fmiSecs >>  16);            
        buffer[fixedPos++] = (byte) (fmiSecs >>  24);            
    }        
       
    public Timestamp getTimeStamp(String columnLabel) throws DSException {
       return getTimeStamp(metaData.findColumn(columnLabel));
    }

	@Override
    public Timestamp getTimeStamp(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return null;
    		}
    		nullFlag = false;
    		return (Timestamp)o;
    	}
       // Builds the stamp from the long at the start of the slot, then sets the nanos read from
       // bytes 8 to 11; it is built even for a null column, with nullFlag set by getLong.
       MirevoTimeStamp timeStamp = new MirevoTimeStamp(getLong(idx));
       timeStamp.setNanos(         buffer[offsets[idx]+11]<<24  |
    	       (0xFF & (int) buffer[offsets[idx]+10]) << 16 |
    	       (0xFF & (int) buffer[offsets[idx]+9]) << 8 |
    	       (0xFF & (int) buffer[offsets[idx]+8]));
       return timeStamp;
    }
    
	@Override
    public void putTime(Time value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        putLong(value.getTime());
    }
	
    public void putTime(long value) {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
        putLong(value);
    }
    public Time getTime(String columnLabel) throws DSException {        
        return getTime(metaData.findColumn(columnLabel));
    }

	@Override
    public Time getTime(int idx) {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return null;
    		}
    		nullFlag = false;
    		return (Time)o;
    	}
       // getLong sets nullFlag; a Time object is returned even for a null column.
       return new MirevoTime(getLong(idx));
    } 
    
	// optimized for latin1 Strings, with charBuffer re-use
    public void putString(String value) throws DSException {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
    	// A null string becomes a null column through putNull, which also skips the 4-byte slot.
    	if(value == null){
    		this.putNull(12);
    		return;
    	}
        int len = value.length();
        if (charBuffer.length < len) {
            charBuffer = new char[(int) (len * 1.5f)];
        }
        // Copies the chars once so the latin1 scan and the encoding loops work on the array.
        value.getChars(0, len, charBuffer, 0);
		boolean latin1 = true;
		for (int i = 0; i < len; i++) {
			if (charBuffer[i] > 255) {
				latin1 = false;
				break;
			}
		}
		// ready to write
		final int bytes;
		// One flag byte comes before the data: 0 for one byte per char, or 1 for two bytes per
		// char with the low byte first. Example: "abc" needs 4 bytes, and "€" (U+20AC) needs 3,
		// stored as 1, 0xAC, 0x20.
		if (latin1)
			bytes = len + 1;
		else
			bytes = len * 2 + 1;
        // Stays inline only when the encoded size fits the column's budget; a budget of 0 always
        // takes the blob path.
        if (bytes <= maxLengths[column]){
    		// Inline slot: three-byte big-endian start in the variable area, then the length
    		// including the flag byte.
    		buffer[fixedPos++] = (byte) (varPos >> 16);            
    		buffer[fixedPos++] = (byte) (varPos >> 8);            
    		buffer[fixedPos++] = (byte) (varPos);
    		buffer[fixedPos++] = (byte) bytes;
            // store string starting at varPos
    		if(latin1){
    			buffer[varPos++] = (byte)0;
    			for (int i=0; i<len; i++) {
					buffer[varPos++] = (byte) charBuffer[i];
				}
    		} else{
    			buffer[varPos++] = (byte)1;
    			for (int i=0; i<len; i++) {
					buffer[varPos++] = (byte) charBuffer[i];
					buffer[varPos++] = (byte) (charBuffer[i]>>8);
				}
    		}
        } else { // too long to store inline: store as blob and keep its id
        	Object charBytes = null;
    		int p = 0;
    		if (latin1) {
    			charBytes = new byte[len + 1];
    			((byte[]) charBytes)[p++] = (byte)0;
    			for (int i = 0; i < len; i++) {
    				((byte[]) charBytes)[p++] = (byte) charBuffer[i];
    			}
    		} else {
    			charBytes = new byte[len * 2 + 1];
    			((byte[]) charBytes)[p++] = (byte)1;
    			for (int i = 0; i < len; i++) {
    				((byte[]) charBytes)[p++] = (byte) charBuffer[i];
    				((byte[]) charBytes)[p++] = (byte) (charBuffer[i] >> 8);
    			}
    		}
    		// The same flagged encoding goes into a blob; the slot holds 0xFF, then the three-byte
    		// position of the 8-byte blob id written at varPos.
    		long blobId = dataCache.putBlob(new MirevoBlobBaseBytes((byte[]) charBytes));
    		buffer[fixedPos++] = (byte)255;
    		buffer[fixedPos++] = (byte) (varPos >> 16);        	
    		buffer[fixedPos++] = (byte) (varPos >> 8);
    		buffer[fixedPos++] = (byte) varPos;
    		Bits.putLong(buffer, varPos, blobId);
    		varPos += 8;        	
        }
        column++;
    }
    
    public String getString(String columnLabel) throws DSException {  
        return getString(metaData.findColumn(columnLabel));
    }

    @Override
    public String getString(int colIdx) throws DSException {
    	if(attributes[colIdx].isConstant()){
    		Object o = attributes[colIdx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return null;
    		}
    		nullFlag = false;
    		return (String)o;
    	}
    	nullFlag = (buffer[colIdx>>3]&(1<<((colIdx-1)&0x07))) == 0;
    	if(nullFlag) return null;
    	// A set top bit in the slot's first byte is the 0xFF blob marker; inline starts never have
    	// it because positions stay below 1<<23.
    	if((buffer[offsets[colIdx]] & 0x80)==0){
    	// small 
        int start = (0xFF & (int)buffer[offsets[colIdx]+0]) <<16|
    	            (0xFF & (int)buffer[offsets[colIdx]+1]) <<8 |
    	            (0xFF & (int)buffer[offsets[colIdx]+2]);
        int len =        (0xFF & (int)buffer[offsets[colIdx]+3]);
        return decodeString(buffer, start, len);
    } else
    	{ //big
        int idx = (0xFF & (int)buffer[offsets[colIdx]+1]) <<16|
	              (0xFF & (int)buffer[offsets[colIdx]+2]) <<8 |
	              (0xFF & (int)buffer[offsets[colIdx]+3]);
        Blob blob = dataCache.getBlob(Bits.getLong(buffer, idx));
        // Blob contents carry the same flag byte, so they decode from position 0 over their full
        // length.
        return decodeString(blob.getBytes(1, (int)blob.length()),0,(int)blob.length());
	}
    }
 
    /**
     * Decodes the flagged form at pos, where len counts the flag byte; each call returns a new
     * String, so reusing charBuffer does not change earlier results.
     */
    private String decodeString(byte[] bytes, int pos, int len){
    	int nchars = len-1;
        if (charBuffer.length < nchars) {
            charBuffer = new char[(int) (nchars * 1.5f)];
        }

        if(bytes[pos] == 0){
        	for (int i=0; i<nchars; i++)
	    		 charBuffer[i] = (char) (((int)bytes[pos + i+1]) & 0xFF);
    		return new String(charBuffer, 0, nchars);
    	} 
    	nchars >>= 1;
    		for (int i=0; i<nchars; i++)
	    		 charBuffer[i] = (char) (((int)bytes[pos + (i<<1)+1] &0xFF) | ((int)bytes[pos + (i<<1)+2]<<8));
		return new String(charBuffer, 0, nchars);
       
    }

	@Override
    public void putBlob(Blob value) throws DSException {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
    	if(value==null){
    		this.putNull(2004);
    		return;
    	}
       // The fixed slot stores the cache id as a long, while the value itself lives in the data
       // cache.
       putLong(dataCache.putBlob(value));
    }
    public Blob getBlob(String columnLabel) throws DSException {

       return getBlob(metaData.findColumn(columnLabel));
    }

	@Override
    public Blob getBlob(int idx) throws DSException {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return null;
    		}
    		nullFlag = false;
    		return (Blob)o;
    	}
    	nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;
    	if(nullFlag) return null;
       // Reads the cache id from the slot and looks the blob up.
       return dataCache.getBlob(getLong(idx));
    }
   
	@Override
    public void putClob(Clob value) throws DSException {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
    	if(value==null){
    		this.putNull(2005);
    		return;
    	}
       putLong(dataCache.putClob(value));
    }
       
    public Clob getClob(String columnLabel) throws DSException {
       return getClob(metaData.findColumn(columnLabel));
    }

	@Override
    public Clob getClob(int idx) throws DSException {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return null;
    		}
    		nullFlag = false;
    		return (Clob)o;
    	}
    	nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;
    	if(nullFlag) return null;
       return dataCache.getClob(getLong(idx));
    }
    
	@Override
    public void putBytes(byte[] bytes) throws DSException {	
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
    	// A null array is stored as zero bytes, so the column reads back as an empty array, not as
    	// null.
    	if(bytes == null)
    		bytes = new byte[0];
    	// Arrays up to 255 bytes stay inline because the length fits one byte; a 256-byte array
    	// goes to a blob, and its slot starts with the 0xFF marker.
    	if(bytes.length >MAX_INLINE_LENGTH){
    	   long blobId = dataCache.putBlob(new MirevoBlobBaseBytes(bytes));
           buffer[fixedPos++] = (byte)255;
           buffer[fixedPos++] = (byte) (varPos >> 16);            
           buffer[fixedPos++] = (byte) (varPos >> 8);            
           buffer[fixedPos++] = (byte) (varPos);
           Bits.putLong(buffer, varPos, blobId);
           varPos += 8;
    	} else {
           // Copies the data before writing the slot; varPos moves only after both.
           System.arraycopy(bytes, 0, buffer, varPos, bytes.length);

           buffer[fixedPos++] = (byte) (varPos >> 16);            
           buffer[fixedPos++] = (byte) (varPos >> 8);            
           buffer[fixedPos++] = (byte) (varPos);
           buffer[fixedPos++] = (byte) bytes.length;
           varPos += bytes.length;
    	}
        column++;
    }
    
    public byte[] getBytes(String columnLabel) throws DSException {
       return getBytes(metaData.findColumn(columnLabel));
    }

	@Override
    public byte[] getBytes(int idx) throws DSException {
    	if(attributes[idx].isConstant()){
    		Object o = attributes[idx].getConstant();
    		if (o == null){
    			nullFlag = true;
    			return null;
    		}
    		nullFlag = false;
    		return (byte[])o;
    	}
    	nullFlag = (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;
    	if(nullFlag) return null;
       if((buffer[offsets[idx]] & 0x80)==0){
    	// small 
        int start = (0xFF & (int)buffer[offsets[idx]+0]) <<16|
    	            (0xFF & (int)buffer[offsets[idx]+1]) <<8 |
    	            (0xFF & (int)buffer[offsets[idx]+2]);
        int len =        (0xFF & (int)buffer[offsets[idx]+3]);
        // Returns a copy, so later writes to the buffer leave it unchanged.
        byte[] res = new byte[len];
        System.arraycopy(buffer, start, res, 0, len);
        return res; 
    } else
    	{ //big
        int idx1 = (0xFF & (int)buffer[offsets[idx]+1]) <<16|
	              (0xFF & (int)buffer[offsets[idx]+2]) <<8 |
	              (0xFF & (int)buffer[offsets[idx]+3]);
        Blob blob = dataCache.getBlob(Bits.getLong(buffer, idx1));
        // Large values are fetched in full from the cache blob.
        return blob.getBytes(1, (int)blob.length());
	}
    }
   
	/**
	 * @return the metadata of this record
	 */
	@Override
    public JRelationMetaData getMetaData() {
		return metaData;
	}

    public int putRecord() {
        // Stores only the used prefix up to varPos; the positions inside it are offsets into that
        // prefix, so init reads the stored row back as it was.
        int row = dataCache.putBytes(buffer,0,varPos);
        reset();
        return row;
    }

    /**
     * Marks every column non-null by default; only putNull clears bits, so a column never written
     * still reads as non-null.
     */
    public void reset(){
    	column = 1;
    	fixedPos = nullBitmapLength;
    	varPos = varStart;// row size
        for (int i=0; i<nullBitmapLength; i++) {
			buffer[i] = (byte) 0xFF;
		}
    	
    }
    @Override
	public void init(int handle) {
		// A read that fills the buffer is taken to mean that more bytes may remain, so the buffer
		// grows and reading continues at the old end. Example: a 400-byte buffer grows to 800, an
		// 800-byte one to 1200.
		int read = dataCache.getBytes(handle, 0, buffer);
		while (read == buffer.length) {
			byte[] bigger = new byte[growSize(buffer.length)];
			System.arraycopy(buffer, 0, bigger, 0, read);
			read = buffer.length + dataCache.getBytes(handle, read, bigger, read, bigger.length - read);
			buffer = bigger;
		}
		// Keeps the loaded length so update writes back the same span.
		varPos = read;
	}
	// marks the current column null and skips its fixed-width slot
	@Override
    public void putNull(int colType) {
       // Clears the column's bit and skips its slot so the next put lands in place; the slot's old
       // bytes are left as they were.
       buffer[column >> 3] = (byte) (buffer[column >> 3] & ~(1 << ((column - 1) & 0x07)));
       fixedPos += sizes[column];
       column++;
    }
    /**
     * Clears the bit of any column without moving the cursors, for editing a loaded row before
     * update.
     */
    public void putNull(int colIdx, int colType) {
        buffer[colIdx >> 3] = (byte) (buffer[colIdx >> 3] &
                ~(1 << ((colIdx - 1) & 0x07)));
    }

	@Override
    public boolean wasNull() {
        return nullFlag;
    }
	
	 /**
	  * Doubles small buffers, grows mid-size ones by half and larger ones by a fifth: 500 to 1000,
	  * 1000 to 1500, 2000 to 2400.
	  */
	 private int growSize(int oldSize) {
	        if (oldSize <= 500) {
	            return (int) (oldSize * 2f);
	        } else if (oldSize <= 1000) {
	            return (int) (oldSize * 1.5f);
	        }
	        return (int) (oldSize * 1.2f);
	    }
	 
    public int dataType(String colName) throws DSException {
        return metaData.getColumnType(metaData.findColumn(colName));
    }

	@Override
    public int dataType(int colIdx) throws DSException {
        return metaData.getColumnType(colIdx);
    }

	@Override
    public Object getObject(int colIndex) throws DSException {
        // Dispatches on the metadata type code and wraps primitives; any code not listed raises
        // DSException 6036 with the column index and type.
        int type = metaData.getColumnType(colIndex);
        switch (type) {
        case 12:
            return getString(colIndex);
        case 4:
            return new Integer(getInt(colIndex));
        case 5:
			return new Short(getShort(colIndex));           
        case -5:
            return new Long(getLong(colIndex));
        case 3:
            return getBigDecimal(colIndex);
        case -7:
            return new JBoolean(getBoolean(colIndex));
        case -6:
            return new Byte(getByte(colIndex));
        case 6:
            return new Float(getFloat(colIndex));
        case 8:
            return new Double(getDouble(colIndex));
        case 91:
            return getDate(colIndex);
        case 92:
            return getTime(colIndex);
        case 93:
            return getTimeStamp(colIndex);
        case 2004:
            return getBlob(colIndex);
        case 2005:
            return getClob(colIndex);
        // This code maps to getRelationData, which returns null.
        case 2147483647:
            return getRelationData(colIndex);
        case -2:
        	return getBytes(colIndex);
        default:
            throw new DSException(6036, new Object[] {
                    Integer.toString(colIndex), Integer.toString(type) });
        }
    }
    
    public Object getObject(String key) throws DSException {     
    	return getObject(metaData.findColumn(key));
    }

    void unsupportedRelation(JRelation parent) throws DSException {
		throw new UnsupportedOperationException();
	}

	@Override
    public boolean isNull(int idx) {
    	// Reads the bitmap alone: nullFlag is not changed and constant columns get no special
    	// handling.
    	return (buffer[idx>>3]&(1<<((idx-1)&0x07))) == 0;
    }
	@Override
    public void pubRelationData(IRelationData relation) throws DSException {
    	// Relation values are not stored here; this always ends in UnsupportedOperationException.
    	unsupportedRelation(relation.createRelation());
    }
    public IRelationData getRelationData(int colId) throws DSException{
    	return null;
    }

	@Override
    public void close() throws DSException {
        // Drops the buffer, so the record cannot be used after close.
        buffer = null;
        columnTypes = null;        
    }
    
    public boolean update(int idx) {
        // Overwrites stored row idx with the buffer up to varPos; it pairs with init and the
        // in-place putInt(int, int) and putNull(int, int).
        return dataCache.updateBytes(idx, buffer, 0, varPos);
    }

	
	@Override
	public void putArray(Array array) throws DSException {
    	if(attributes[column].isConstant()){
    		column++;
    		return;
    	}
       // ArrayTool serializes the array, and it is stored like a byte[] value, inline up to 255
       // bytes or as a blob.
       putBytes(ArrayTool.array2Bytes(array));    	
	}

	@Override
	public Array getArray(int colIdx) throws DSException {
	       if(attributes[colIdx].isConstant()){
	    		Object o = attributes[colIdx].getConstant();
	    		if (o == null){
	    			nullFlag = true;
	    			return null;
	    		}
	    		nullFlag = false;
	    		return (Array)o;
	    	}
	       nullFlag = (buffer[colIdx>>3]&(1<<((colIdx-1)&0x07))) == 0;
	       if(nullFlag) return null;
	       byte[] data = getBytes(colIdx);
		// getBytes has already handled null above.
		return (data==null)?null:ArrayTool.bytes2Array(data);
	}

	public static void main(String[] args) {
		}
	/**
	 * Returns the pool given to the constructor.
	 */
	public Object getParent(){
		return this.parent;
	}
	
	public byte[] getRec(){
		// Returns the live buffer, not a copy; init replaces it when it grows, and close sets it
		// to null.
		return buffer;
	}
}
