package jet.dataengine8.olap.cursor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine8.olap.util.DataValue;

/**
 * Reads the columns of a cursor's current row through its accessor, by 1-based index or by name,
 * and remembers whether the last value read was null. A closed cursor refuses every call.
 */
public abstract class RowDataAccessorSupport
{
	/**
	 * The values of the current row of a cursor.
	 */
	public interface Accessor
	{
		DataValue getDataValue( int index ) throws DSException;

		DataValue getDataValue( String attName ) throws DSException;
	}

	protected CubeRowDataMetaData rowDataMetaData;
	protected Accessor accessor;
	protected boolean isClose = false;
	/**
	 * Set by every read, so wasNull speaks of the latest read only.
	 */
	private boolean lastWasNull = false;

	protected void checkIsClose( ) throws DSException
	{
		if( isClose )
		{
			throw new OLAPException( 3073 );
		}
	}

	public DataValue getDataValue( int index ) throws DSException
	{
		checkIsClose( );
		DataValue value = accessor.getDataValue( index );
		// The accessor must return a DataValue even for a null column, since a null reference here
		// throws.
		lastWasNull = value.isNull( );
		return value;
	}

	public DataValue getDataValue( String attName ) throws DSException
	{
		checkIsClose( );
		DataValue value = accessor.getDataValue( attName );
		lastWasNull = value.isNull( );
		return value;
	}

	public Object getObject( int index ) throws DSException
	{
		DataValue value = getDataValue( index );
		// A null column comes back as Java null, and wasNull then returns true.
		return value.isNull( ) ? null : value.getObject( );
	}

	public boolean wasNull( ) throws DSException
	{
		checkIsClose( );
		return lastWasNull;
	}
}
