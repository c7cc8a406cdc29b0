/*
 * Serializes a JDBC ResultSet to a stream and rebuilds it later as an in-memory relation that can
 * be read again as a ResultSet. writeResultSet writes the column count and each column's metadata.
 * It then stages every row as a length-prefixed VersionRecord in a temp file and finally writes
 * the row count, the staged byte size and the staged bytes. loadIRelationData reads exactly that
 * layout, in the same order, into a RelationPool, and loadResultSet wraps the pool in an adapter
 * whose close also closes the pool. Writer and reader must change together, field by field.
 */
package jet.universe.resultfile;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.datatypes.MirevoArray;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.ie.VersionRecord;
import jet.util.TempFile;

public class ResultSetTool
{
	/**
	 * Rows go to a temp file first because the row count must precede the records in the stream
	 * but is known only after the cursor is drained. Neither rs nor dos is closed here; the caller
	 * keeps both.
	 */
	public static void writeResultSet(DataOutputStream dos, ResultSet rs) 
		throws	IOException, DSException, SQLException 
	{
		ResultSetMetaData metaData = rs.getMetaData();
		
		String tempdir = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
		
		TempFile tempFile = new TempFile(tempdir, "ResultSet", "tem");
		// The temp file lives under the environment's temporary path and is deleted once its bytes
		// have been copied into dos.
		File recordFile = tempFile.createTempFile();
		
		RandomAccessFile raFile = new RandomAccessFile(recordFile, "rw");	
		
		int cols = metaData.getColumnCount();
		long recordNum = 0;
		
		// The column count goes out as a 16-bit value, matching the readShort in
		// loadIRelationData.
		dos.writeShort(cols);
	
		JAttribute[] attributes = new JAttribute[cols];
		for(int i=0; i<cols; i++)
		{
			// JDBC column indexes are 1-based, hence i + 1 against the 0-based attributes array.
			int	sqlType = metaData.getColumnType(i + 1);
			dos.writeInt(sqlType);
			
			String columnName = metaData.getColumnName(i + 1) ;
			// writeUTF cannot take null, so a missing name is written as an empty string. The
			// reader turns that back into "NULL".
			if(columnName == null)	columnName = "";
			dos.writeUTF(columnName);	
			 
			int precision  = metaData.getPrecision(i+1); 			
			dos.writeInt(precision);
			
			short scale = (short)metaData.getScale(i+ 1);
			dos.writeShort(scale);
			
			short nullable = (short)metaData.isNullable(i + 1);
			dos.writeShort(nullable);
			
			// Stores the 1-based column position; loadIRelationData reads it and discards it.
			dos.writeShort((short)(i + 1));
			
			boolean currency = metaData.isCurrency(i + 1);
			dos.writeBoolean(currency);
			
			// Precision is passed twice, exactly as the reader does with totalDigits, so both
			// sides build identical attributes and therefore identical VersionRecord layouts.
			attributes[i] = new Attribute(
								columnName,	
								Types.sqlTypeToType(sqlType),
								precision,
								scale,
								precision,	
								nullable, 	
								currency		
								);
		}
		
		RelationMetaData relationMetaData = new RelationMetaData(attributes);
		// One VersionRecord is reused for every row and reset after each row is written.
		VersionRecord record = new VersionRecord(relationMetaData);
		
		while(rs.next())
		{
			recordNum ++;
			for(int i=1; i<=cols; i++)
			{
				// Each branch reads the value and then checks wasNull, because primitive getters
				// return 0 or false for SQL NULL. For example, a NULL in an INTEGER column gives
				// getInt 0 with wasNull true, so putNull(INTEGER) is stored instead of putInt(0).
				switch(metaData.getColumnType(i))
				{
				case java.sql.Types.BIT:
				case java.sql.Types.BOOLEAN:
					boolean _boolean = rs.getBoolean(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.BIT);
			        else
			            record.putBoolean(_boolean);
			        
			        break;
				case java.sql.Types.TINYINT:		        
			        byte _byte = rs.getByte(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.TINYINT);
			        else
			        	record.putByte(_byte);
			        
			        break;
				case java.sql.Types.BIGINT:
			        long _long = rs.getLong(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.BIGINT);
			        else
			        	record.putLong(_long);
			        
			        break;
				case java.sql.Types.LONGVARBINARY:
				case java.sql.Types.VARBINARY:
				case java.sql.Types.BINARY:
			        byte[] bytes = rs.getBytes(i);
			        
			        // All three binary kinds share the BINARY null tag.
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.BINARY);
			        else
			            record.putBytes(bytes);
			        
			        break;
				// A column typed NULL never has its value read; it always gets a null marker.
				case java.sql.Types.NULL:
					record.putNull(java.sql.Types.NULL);
			        
			        break;
				case java.sql.Types.CHAR:
				case java.sql.Types.VARCHAR:
				case java.sql.Types.LONGVARCHAR:
			        String _string = rs.getString(i);
			        
			        // CHAR, VARCHAR and LONGVARCHAR share the VARCHAR null tag.
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.VARCHAR);
			        else
			            record.putString(_string);
			        
			        break;
			    case java.sql.Types.NUMERIC:
			    case java.sql.Types.DECIMAL:
			        BigDecimal bigDecimal = rs.getBigDecimal(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.DECIMAL);
			        else
			        	record.putBigDecimal(bigDecimal);
			        
			        break;
			    case java.sql.Types.INTEGER:
			        int _int = rs.getInt(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.INTEGER);
			        else
			        	record.putInt(_int);
			        
			        break;
			    case java.sql.Types.SMALLINT:
			        short _short = rs.getShort(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.SMALLINT);
			        else
			        	record.putLong(_short);
			        
			        break;
			    case java.sql.Types.FLOAT:
			        float _float = rs.getFloat(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.FLOAT);
			        else
			        	record.putFloat(_float);
			        
			        break;
			    case java.sql.Types.DOUBLE:
			    	double _double = rs.getDouble(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.DOUBLE);
			        else
			        	record.putDouble(_double);
			        
			        break;
			    case java.sql.Types.DATE:			        
			        Date date = rs.getDate(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.DATE);
			        else
			        	record.putDate(new MirevoDate(date.getTime()));
			        
			        break;
			    case java.sql.Types.TIME:
			        Time time = rs.getTime(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.TIME);
			        else
			            record.putTime(new MirevoTime(time.getTime()));
			        
			        break;
			    case java.sql.Types.TIMESTAMP:
			        Timestamp timeStamp = rs.getTimestamp(i);
			        
			        if(rs.wasNull())
			        	record.putNull(java.sql.Types.TIMESTAMP);
			        else
			        	record.putTimeStamp(new MirevoTimeStamp(timeStamp.getTime()));  
			        
			        break;
			    case java.sql.Types.ARRAY:
			    	Array array = rs.getArray(i);
			    	
			    	if(rs.wasNull())
			        	record.putNull(java.sql.Types.ARRAY);
			        else
			        	record.putArray(new MirevoArray(array));
			        
			        break;
			    case java.sql.Types.BLOB:
			    	Blob blob = rs.getBlob(i);
			    	
			    	if(rs.wasNull())
			        	record.putNull(java.sql.Types.BLOB);
			        else
			        	record.putBlob(new MirevoBlob(blob));
			      
			        break;
			    case java.sql.Types.CLOB:			    
			    	Clob clob = rs.getClob(i);
			    	
			    	if(rs.wasNull())
			        	record.putNull(java.sql.Types.CLOB);
			        else
			        	record.putClob(new MirevoClob(clob));
			        
			        break;
				// Any type not listed, for example OTHER or STRUCT, aborts the whole write with
				// UnsupportedOperationException.
				default:
					throw new java.lang.UnsupportedOperationException();
				}
			}
			
			// Each row is framed as an int length followed by that many bytes, which
			// loadIRelationData reads back with readInt and readFully.
			int recordSize = record.getRecordSize();
			raFile.writeInt(recordSize);
			raFile.write(record.getRecordData(), 0, recordSize);
			
			record.reset();
		}
		
		// The file is closed before its length is taken and copied, so every staged byte is
		// counted.
		raFile.close();
		
		// Order on the stream after the column headers: the row count, then the int byte size and
		// the raw records written by writeFileContent.
		dos.writeLong(recordNum);
		writeFileContent(dos, recordFile);
		
		recordFile.delete();
	}
	
    /**
     * Writes the file length as an int, then copies the file byte by byte through a buffered
     * stream.
     */
    private static void writeFileContent(DataOutputStream output, File file) throws IOException
    {	
    	InputStream in  = new BufferedInputStream(new FileInputStream(file));
    	int size = (int)file.length();
    	output.writeInt(size);
    	
        int i = 0;
        while((i = in.read()) != -1)
        	output.write(i);
    	
        in.close();
    }
	
	public static ResultSet loadResultSet(DataInput input) throws IOException, DSException 
	{
		IRelationData relationData = loadIRelationData(input);
		// The adapter is a non-static inner class, so a throwaway ResultSetTool instance is needed
		// to construct it.
		return (new ResultSetTool()).new ResultSetAdapterRelationDataCanClose(relationData); 
	}
	
	/**
	 * A ResultSet view over relation data that also closes that relation data when the view is
	 * closed.
	 */
	class ResultSetAdapterRelationDataCanClose extends ResultSetAdapterRelationData
	{
		IRelationData relationData;
		public ResultSetAdapterRelationDataCanClose(IRelationData relationData) throws DSException 
		{
			super(relationData);
			this.relationData = relationData;
		}
		
		/**
		 * The adapter is closed first, then the relation data. A DSException from the relation
		 * data is rethrown as an SQLException carrying only its message.
		 */
		public void close() throws SQLException
		{
			super.close();
			try 
			{
				relationData.close();
			} 
			catch (DSException e) 
			{
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	 * Reads the layout written by writeResultSet.
	 */
	public static IRelationData loadIRelationData(DataInput input) throws IOException, DSException 
	{
		short columnSize = input.readShort();
		
		JAttribute[] jAttributes = new JAttribute[columnSize];
		for(int i=0; i<columnSize; i++)
		{
			// The stored JDBC type is converted to the internal type code, just as the writer does
			// when it builds its attributes.
			int sqlType = Types.sqlTypeToType(input.readInt());
			
			String name = input.readUTF();
			if(name.length() == 0)	name = "NULL";
			
			int totalDigits = input.readInt();
			short fractionDigits = input.readShort();
			short nullable = input.readShort();
			
			// column id, not needed here
			input.readShort();
			boolean currency = input.readBoolean();
			
			jAttributes[i] = new Attribute(
					name, sqlType, totalDigits, fractionDigits, totalDigits, nullable, currency	
				);
		}
		
		RelationMetaData relationMetaData = new RelationMetaData(jAttributes);
		RelationPool relationPool = new RelationPool(null, relationMetaData);
		VersionRecord record = new VersionRecord(relationMetaData);
	
		long recordCount = input.readLong();
		
		// total size of the record content, records are read one by one below
		input.readInt();
		// The record's backing array is reused and replaced only when a row is longer than it.
		// With a 64-byte buffer and a 100-byte row, resetRecordSize(100) runs and the array is
		// fetched again, because the old reference no longer backs the record.
		byte[] recordData = record.getRecordData();
		int recordDataLength;
		for(int i=0; i<recordCount; i++)
		{
			recordDataLength = input.readInt();
			// Tells the record how many bytes of its buffer are valid for this row before the
			// bytes are filled in.
			record.setDataLength(recordDataLength);
			
			if(recordData.length < recordDataLength)
			{
				record.resetRecordSize(recordDataLength);
				recordData = record.getRecordData();
			}
			
			input.readFully(recordData, 0, recordDataLength);
			// The same record object is passed on every iteration and is refilled on the next one.
			relationPool.appendRecord(record);
		}
		
		// Marks the end of input before the pool is handed back as IRelationData.
		relationPool.appendFinished();
		
		return relationPool;
	}	
}
