/*
 * Copies one row between two forms: an engine tuple and a jet.connect Record made of typed DbValue
 * cells. refreshTuple2Record picks a tuple getter for each column from the java.sql.Types code in
 * the metadata and writes the value into the record's existing cell. refreshRecord2Tuple walks the
 * record's cells and pushes each value into the tuple with the matching put method. Both fill an
 * object the caller already holds instead of returning a new one, and any type outside their
 * switch raises DSException.
 */
package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;

public class RelationalToolkit {
    
    /**
     * Copies the metadata's type codes into an array of size columnCount + 1 so it can be indexed
     * by the 1-based column number; slot 0 stays 0 and is never read. For 3 columns the array has
     * length 4, and entries 1 to 3 are filled.
     */
    private int[] getColumnTypes(JRelationMetaData relationalMetaData) throws DSException{
        
        int[] columnTypes = new int[relationalMetaData.getColumnCount() + 1];
        
        for (int i = 1 ; i <= relationalMetaData.getColumnCount(); i++){
            columnTypes[i] =  relationalMetaData.getAttribute(i).getDataType();
        }
        return columnTypes;
    }
    
    /**
     * Overwrites each cell of cellRecord in place. Tuple columns count from 1 and record cells
     * from 0, so column i goes to cellArray[i - 1]. The record must hold at least columnCount
     * cells, and each cell must already be the DbValue subclass that fits its column type, or the
     * cast throws ClassCastException.
     */
    public void refreshTuple2Record(JRelationMetaData relationalMetaData, ITuple tuple, Record cellRecord) throws DSException
    {
        DbValue cellArray[] = cellRecord.getValueArray();
        final int[] columnTypes = getColumnTypes(relationalMetaData);
        
        for (int i = 1; i <= relationalMetaData.getColumnCount(); i++){
            // In each case the value is read first and wasNull is checked after it, so the check
            // applies to the value just read; a null column clears the cell with setNull instead
            // of storing the value the getter returned.
            switch (columnTypes[i])
            {
                case Types.BIT : {
                    boolean value = tuple.getBoolean( i );
                    if(!tuple.wasNull())
                    {
                        ((DbBit)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.DECIMAL : {
                    BigDecimal value = tuple.getBigDecimal( i );
                    if(!tuple.wasNull())
                    {
                        ((DbDecimal)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.BIGINT : {
                    long value = tuple.getLong( i );
                    if(!tuple.wasNull())
                    {
                        ((DbBigInt)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                // The timestamp is carried in two steps: set takes the millisecond time, then
                // setNanos adds the nanoseconds, which hold precision below one millisecond.
                case Types.TIMESTAMP : {
                    Timestamp value = tuple.getTimeStamp( i );
                    if(!tuple.wasNull())
                    {
                        ((DbTimestamp)cellArray[i - 1]).set( value.getTime() );
                        ((DbTimestamp)cellArray[i - 1]).setNanos( value.getNanos());
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.TIME : {
                    Time value = tuple.getTime( i );
                    if(!tuple.wasNull())
                    {
                        ((DbTime)cellArray[i - 1]).set( value.getTime() );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.DATE : {
                    Date value = tuple.getDate( i );
                    if(!tuple.wasNull())
                    {
                        ((DbDate)cellArray[i - 1]).set( value.getTime() );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                // Only VARCHAR is matched here, so CHAR, LONGVARCHAR, NUMERIC, REAL, VARBINARY and
                // LONGVARBINARY columns reach the default and throw, even though
                // refreshRecord2Tuple accepts them.
                case Types.VARCHAR: {
                    String value = tuple.getString( i );
                    if(!tuple.wasNull())
                    {
                        ((DbChar)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.TINYINT : {
                    byte value = tuple.getByte( i );
                    if(!tuple.wasNull())
                    {
                        ((DbTinyInt)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.DOUBLE : {
                    double value = tuple.getDouble( i );
                    if(!tuple.wasNull())
                    {
                        ((DbDouble)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.INTEGER : {
                    int value = tuple.getInt( i );
                    if(!tuple.wasNull())
                    {
                        ((DbInteger)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.FLOAT: {
                    float value = tuple.getFloat( i );
                    if(!tuple.wasNull())
                    {
                        ((DbReal)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.SMALLINT : {
                    short value = tuple.getShort( i );
                    if(!tuple.wasNull())
                    {
                        ((DbSmallInt)cellArray[i - 1]).set( value );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                case Types.BINARY: 
                {
                    byte[] array = tuple.getBytes( i );
                    if(!tuple.wasNull())
                    {
                        ((DbBinary)cellArray[i - 1]).set( array );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                // Positions start at 1, so getBytes from 1 for length() bytes copies the whole
                // blob; a 10-byte blob is copied as bytes 1 through 10.
                case Types.BLOB : {
                    Blob value = tuple.getBlob( i );
                    if(!tuple.wasNull())
                    {
                        ((DbBinary)cellArray[i - 1]).set( value.getBytes( 1L, (int) value.length() ) );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                // The full text from position 1 goes into a DbChar cell, so CLOB and VARCHAR
                // columns both become character cells.
                case Types.CLOB : {
                    Clob value = tuple.getClob( i );
                    if(!tuple.wasNull())
                    {
                        ((DbChar)cellArray[i - 1]).set( value.getSubString( 1L, (int)value.length() ) );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                // The base type code is passed together with the element array, so the cell keeps
                // the element type alongside the values.
                case Types.ARRAY : {
                    Array value = tuple.getArray( i );
                    if(!tuple.wasNull())
                    {
                        ((DbArray)cellArray[i - 1]).set( value.getBaseType(), value.getArray() );
                    }else{
                        cellArray[i - 1].setNull();
                    }
                    break;
                }
                // The message names both the type code and the column alias; for example, type
                // code 2 in a column aliased PRICE gives "not support data type: 2 in col: PRICE".
                default :
                    throw new DSException( 8668, new Object[]{ "not support data type: " + relationalMetaData.getAttribute( i ).getDataType() + " in col: " + relationalMetaData.getAttribute( i ).getAliasName() } );
            }
        }
    }
    
    
    /**
     * Works in the reverse direction from refreshTuple2Record. Cells are read by 0-based index,
     * and each value's type comes from the cell's own column descriptor; relationalMetaData
     * supplies only the column count.
     */
    public void refreshRecord2Tuple(JRelationMetaData relationalMetaData,
            Record cellRecord, AAdditionTuple tuple) throws DSException {

        final Object[] array = null;

        for (int i = 0; i < relationalMetaData.getColumnCount(); i++) {
            DbValue dbValue = cellRecord.getCell(i);
            // Nulls are detected from the cell's bNull field before any type dispatch, so a null
            // cell of any type, even an unsupported one, never reaches the default exception.
            if (dbValue.bNull) {
                tuple.putNull(0);
            } else if (dbValue.getColDesc().isArray()) {
                tuple.putArray(
                        new MirevoArrayBaseObject(dbValue.getSqlType(),
                                ((DbArray) dbValue).getValue()));
            } else {
                // Related types share a case because they share a cell class: the three binary
                // types map to bytes, DECIMAL and NUMERIC to BigDecimal, REAL and FLOAT to float,
                // and the three character types to String.
                switch (dbValue.getColDesc().getSqlType())
                {
                    case Types.LONGVARBINARY: case Types.VARBINARY: case Types.BINARY: {
                        tuple.putBytes( ((DbBinary)dbValue).get() );
                        break;
                    }
                    case Types.BLOB: {
                        // Bytes and strings are wrapped in MirevoBlobBaseBytes and
                        // MirevoClobBaseString, so the tuple receives the large-object types that
                        // refreshTuple2Record later reads with getBlob and getClob.
                        tuple.putBlob( new MirevoBlobBaseBytes(((DbBinary)dbValue).get() ));
                        break;
                    }
                    case Types.DECIMAL: case Types.NUMERIC: {
                        tuple.putBigDecimal( ((DbDecimal)dbValue).get() );
                        break;
                    }
                    case Types.REAL: case Types.FLOAT: {
                        // If reading the float directly throws, the value is recovered from the
                        // cell's text form instead; for example, a toString of "2.5" parses to
                        // 2.5f. Text that does not parse makes parseFloat throw
                        // NumberFormatException out of this method.
                        try{
                            tuple.putFloat( ((DbReal)dbValue).get() );
                        }catch( Exception e ){
                            tuple.putFloat( Float.parseFloat( ((DbReal)dbValue).toString() ) ) ;
                        }
                        break;
                    }
                    // The same fallback is used for doubles: any exception from get leads to
                    // parsing the cell's string form with Double.parseDouble.
                    case Types.DOUBLE: {
                        try{
                            tuple.putDouble( ((DbDouble)dbValue).get() );
                        }catch( Exception e ){
                            tuple.putDouble( Double.parseDouble( ((DbDouble)dbValue).toString() ) );
                        }
                        break;
                    }
                    case Types.INTEGER: {
                        tuple.putInt( ((DbInteger)dbValue).get() );
                        break;
                    }
                    case Types.BIT: {
                        tuple.putBoolean( ((DbBit)dbValue).get() );
                        break;
                    }
                    case Types.SMALLINT: {
                        tuple.putShort( ((DbSmallInt)dbValue).get() );
                        break;
                    }
                    case Types.TINYINT: {
                        tuple.putByte( ((DbTinyInt)dbValue).byteValue() );
                        break;
                    }
                    case Types.BIGINT: {
                        tuple.putLong( ((DbBigInt)dbValue).get() );
                        break;
                    }
                    case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: {
                        tuple.putString( ((DbChar)dbValue).get() );
                        break;
                    }
                    // Date, time and timestamp cells hold a millisecond value, which is copied
                    // into a new object for each cell, so no date object is shared between rows.
                    case Types.DATE: {
                        MirevoDate date = new MirevoDate();
                        date.setTime( ((DbDate)dbValue).get() );
                        tuple.putDate( date );
                        break;
                    }
                    case Types.TIME: {
                        MirevoTime time = new MirevoTime();
                        time.setTime( ((DbTime)dbValue).get() );
                        tuple.putTime( time );
                        break;
                    }
                    case Types.TIMESTAMP: {
                        // The millisecond time is set before the nanos, in the same order as
                        // refreshTuple2Record, so the cell's nanosecond fraction is the value left
                        // in the timestamp.
                        MirevoTimeStamp timestamp = new MirevoTimeStamp();
                        timestamp.setTime( ((DbTimestamp)dbValue).get() );
                        timestamp.setNanos( ((DbTimestamp)dbValue).getNanos() );
                        tuple.putTimeStamp( timestamp );
                        break;
                    }
                    case Types.CLOB: {
                        tuple.putClob( new MirevoClobBaseString(((DbChar)dbValue).get()) );
                        break;
                    }
                    // This message carries only the type code, because no column alias is looked
                    // up in this method.
                    default: {
                        throw new DSException( 8668, new Object[]{ "not support data type : " + dbValue.getColDesc().getSqlType() } );
                    }
                }
            }
        }

    }


}
