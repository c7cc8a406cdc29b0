package jet.dataengine8.olap.cursor;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.core.DimensionInstance;

/**
 * The columns of a cursor's rows: the attributes of a dimension (its key and details), or a
 * single named column. Columns are 1-based.
 */
public class CubeRowDataMetaData
{
	private final String[] qualifyNames;
	private final int[] types;

	public CubeRowDataMetaData( DimensionInstance dimension ) throws DSException
	{
		qualifyNames = dimension.getAttributeQualifyNameCopy( );
		types = dimension.getAttributeType( );
	}

	public CubeRowDataMetaData( String name, String qualifyName, int type, int scale, int precision )
	{
		qualifyNames = new String[]{ qualifyName };
		types = new int[]{ type };
	}

	public int getColumnCount( )
	{
		// There is one column per qualify name: 1 for a single named column, and one per attribute
		// for a dimension.
		return qualifyNames.length;
	}
}
