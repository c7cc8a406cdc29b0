package jet.dataengine8.olap.cursor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

/**
 * Base of the named cursors of a cube: a closed cursor refuses every call.
 */
public abstract class CursorBase extends NamedObjectSupport
{
	/**
	 * Once this is true, every method that calls checkIsClose throws.
	 */
	protected boolean isClose = false;

	protected CursorBase( String qualifyName, String name )
	{
		super( qualifyName, name );
	}

	protected void checkIsClose( ) throws DSException
	{
		if( isClose )
		{
			// This is the same error code RowDataAccessorSupport raises for a closed cursor.
			throw new OLAPException( 3073 );
		}
	}
}
