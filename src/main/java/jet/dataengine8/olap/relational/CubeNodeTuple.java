/*
 * Exposes one cube node as a relational row. init selects the node by index from the
 * CubeRelationData, and each typed getter fetches the requested column's value for that node
 * through the matching ColumnValue, then reads it from a shared DataValue field. wasNull answers
 * for the most recent fetch. Call init before reading columns, since fetchColumn passes whatever
 * node is current.
 */
package jet.dataengine8.olap.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.util.DataValue;

public class CubeNodeTuple extends ATuple
{
	private final CubeRelationData relationData;
	private final JRelationMetaData metaData;
	private final CubeRelationData.ColumnValue[] columnValues;
	private final int columnCount;
	private ANode node;
	/**
	 * Replaced on every fetch; this initial value is only what wasNull sees before any column is
	 * read.
	 */
	private DataValue value = new DataValue( 0, null );

	public CubeNodeTuple( CubeRelationData dataSource, CubeRelationData.ColumnValue[] columnValues )
			throws DSException
	{
		this.relationData = dataSource;
		this.metaData = dataSource.getMetaData( );
		this.columnValues = columnValues;
		// The column array must match the metadata's column count one to one; a mismatch throws
		// OLAPException with error 3079 when the tuple is built.
		this.columnCount = columnValues.length;
		if ( this.columnCount != metaData.getColumnCount( ) )
		{
			throw new OLAPException( 3079 );
		}
	}

	@Override
	public JRelationMetaData getMetaData( ) throws DSException
	{
		return metaData;
	}

	@Override
	public byte getByte( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getByte( );
	}

	@Override
	public boolean getBoolean( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getBoolean( );
	}

	@Override
	public short getShort( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getShort( );
	}

	@Override
	public double getDouble( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getDouble( );
	}

	@Override
	public float getFloat( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getFloat( );
	}

	@Override
	public int getInt( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getInt( );
	}

	@Override
	public long getLong( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getLong( );
	}

	@Override
	public BigDecimal getBigDecimal( int column ) throws DSException
	{
		fetchColumn( column );
		// The number passed to getObject selects the requested type and the result is cast to
		// BigDecimal; the object getters below follow the same pattern with their own codes.
		return ( BigDecimal ) value.getObject( 3 );
	}

	@Override
	public Date getDate( int column ) throws DSException
	{
		fetchColumn( column );
		return ( Date ) value.getObject( 91 );
	}

	@Override
	public String getString( int column ) throws DSException
	{
		fetchColumn( column );
		return ( String ) value.getObject( 12 );
	}

	@Override
	public Timestamp getTimeStamp( int column ) throws DSException
	{
		fetchColumn( column );
		return ( Timestamp ) value.getObject( 93 );
	}

	@Override
	public Time getTime( int column ) throws DSException
	{
		fetchColumn( column );
		return ( Time ) value.getObject( 92 );
	}

	@Override
	public Blob getBlob( int column ) throws DSException
	{
		fetchColumn( column );
		return ( Blob ) value.getObject( 2004 );
	}

	@Override
	public Clob getClob( int column ) throws DSException
	{
		fetchColumn( column );
		return ( Clob ) value.getObject( 2005 );
	}

	@Override
	public byte[] getBytes( int column ) throws DSException
	{
		// Raw byte arrays are not offered; callers get UnsupportedOperationException, as with
		// getRelationData.
		throw new UnsupportedOperationException( );
	}

	@Override
	public Object getObject( int column ) throws DSException
	{
		fetchColumn( column );
		return value.getObject( );
	}

	@Override
	public void init( int index ) throws DSException
	{
		// Only moves the row position; values are read when a getter is called, so the old value
		// stays until the next column fetch.
		this.node = this.relationData.getNode( index );
	}

	@Override
	public boolean wasNull( ) throws DSException
	{
		// Reports on the value loaded by the last getter or isNull call, whatever column that was.
		return value.isNull( );
	}

	@Override
	public int dataType( int index ) throws DSException
	{
		// Goes straight to the metadata, without the range check that fetchColumn applies.
		return this.metaData.getColumnType( index );
	}

	@Override
	public boolean isNull( int column ) throws DSException
	{
		// Fetches the requested column and reports whether its value is null.
		fetchColumn( column );
		return value.isNull( );
	}

	@Override
	public IRelationData getRelationData( int column ) throws DSException
	{
		throw new UnsupportedOperationException( );
	}

	@Override
	public Array getArray( int column ) throws DSException
	{
		fetchColumn( column );
		return ( Array ) value.getObject( 2003 );
	}

	@Override
	public void close( )
	{
	}

	// Loads the value of the given 1-based column for the current node.
	private void fetchColumn( int column ) throws DSException
	{
		// With three columns, valid numbers are 1 to 3; 0 or 4 throw IndexOutOfBoundsException
		// before any array access.
		if ( column < 1 || column > this.columnCount )
		{
			throw new IndexOutOfBoundsException( );
		}
		// Column 1 maps to columnValues[0]; the fetched value replaces the previous one, so
		// earlier results are not kept.
		value = this.columnValues[column - 1].getValue( node );
	}

}
