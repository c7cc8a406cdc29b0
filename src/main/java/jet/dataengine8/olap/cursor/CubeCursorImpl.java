package jet.dataengine8.olap.cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.CubeImpl;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine8.olap.core.CubeInstance;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.LeafLayer;
import jet.dataengine8.olap.core.node.ACalculator;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.olap.util.LongHashMap;

/**
 * Cursor over the cells of a cube view: one edge cursor for each ordinate and page edge of the
 * view. The cell is where the dimension cursors of every edge stand; a dimension whose cursor is
 * on its total, or not on a member, is added up. getObject reads the value of a measure there:
 * the one the measure cursor stands on, or, without a measure cursor, the measure member at the
 * 1-based index.
 */
public class CubeCursorImpl extends CursorBase implements CubeCursor
{
	private final CubeInstance cubeInstance;
	private final MeasureMember[] measureMembers;
	private final List ordinateEdges = new ArrayList( );
	private final List pageEdges = new ArrayList( );
	/** the layers already used, by the cube dimension indexes they hold */
	private final Map layers = new HashMap( );
	private boolean lastWasNull = false;

	public CubeCursorImpl( CubeViewImpl view, CubeInstance cubeInstance ) throws DSException
	{
		super( view.getQualifyName( ) + "_CubeCursor", view.getName( ) + "_CubeCursor" );
		this.cubeInstance = cubeInstance;
		this.measureMembers = cubeInstance.getMeasureMembers( );
		cubeInstance.createIfNeeded( );
		List edges = view.getOrdinateEdge( );
		for( int i = 0, size = edges.size( ) ; i < size ; i++ )
		{
			EdgeCursorImpl edge = new EdgeCursorImpl( this, ( EdgeView ) edges.get( i ) );
			edge.setOrdinateOwner( this );
			ordinateEdges.add( edge );
		}
		edges = view.getPageEdge( );
		for( int i = 0, size = edges.size( ) ; i < size ; i++ )
		{
			EdgeCursorImpl edge = new EdgeCursorImpl( this, ( EdgeView ) edges.get( i ) );
			edge.setPageOwner( this );
			pageEdges.add( edge );
		}
	}

	public CubeInstance getCubeInstance( )
	{
		return cubeInstance;
	}

	public List getOrdinateEdge( ) throws DSException
	{
		checkIsClose( );
		// Returns a copy, so callers cannot change the cursor's own list of edges.
		return new ArrayList( ordinateEdges );
	}

	public boolean isNoRecord( ) throws DSException
	{
		checkIsClose( );
		return cubeInstance.getAllLeafNodes( ).size( ) == 0;
	}

	public boolean wasNull( ) throws DSException
	{
		checkIsClose( );
		return lastWasNull;
	}

	public Object getObject( int index ) throws DSException
	{
		checkIsClose( );
		LongHashMap memberKeys = new LongHashMap( );
		MeasureCursorImpl measureCursor = null;
		// Page edges come after ordinate edges, so when several edges have a measure cursor the
		// last one found is used.
		List edges = new ArrayList( ordinateEdges );
		edges.addAll( pageEdges );
		for( int i = 0, size = edges.size( ) ; i < size ; i++ )
		{
			EdgeCursorImpl edge = ( EdgeCursorImpl ) edges.get( i );
			if( edge.getMeasureCursor( ) != null )
			{
				measureCursor = edge.getMeasureCursor( );
			}
			DimensionCursorImpl[] dimensions = edge.getPlainDimensionCursors( );
			for( int j = 0 ; j < dimensions.length ; j++ )
			{
				// A dimension left out of the keys, because it is off a member or on its total, is
				// added up.
				if( dimensions[j].isPositioned( ) && !dimensions[j].isTotal( ) )
				{
					memberKeys.put( dimensions[j].getDimensionIndex( ), dimensions[j].getCurrentCoordinate( ) );
				}
			}
		}
		MeasureMember measure;
		if( measureCursor != null )
		{
			if( !measureCursor.isPositioned( ) )
			{
				// A measure cursor that is off a member gives no measure to read.
				throw new IndexOutOfBoundsException( );
			}
			// With a measure cursor the index argument is ignored; the cursor's coordinate is a
			// 0-based position in measureMembers.
			measure = measureMembers[measureCursor.getCurrentCoordinate( )];
		}
		else
		{
			if( index < 1 || index > measureMembers.length )
			{
				throw new IndexOutOfBoundsException( );
			}
			// The index is 1-based: index 1 reads measureMembers[0], and index
			// measureMembers.length reads the last.
			measure = measureMembers[index - 1];
		}
		ANode node = findNode( memberKeys );
		Object value = null;
		if( node != null )
		{
			ACalculator calculator = cubeInstance.getCalculator( measure.getMappingName( ) );
			value = calculator.calculate( node, measure.getAggregationType( ).toString( ) );
		}
		// This is also true when no row has these members together and no node is found.
		lastWasNull = value == null;
		return value;
	}

	/**
	 * The node at the member keys (cube dimension index to member key) of some dimensions, the
	 * others added up; null when no row has these members together.
	 */
	ANode findNode( LongHashMap memberKeys ) throws DSException
	{
		long[] indexes = memberKeys.keys( );
		// Sorted so that one set of dimensions gives one name in any order: indexes 3 and 1 give
		// "[1, 3]".
		Arrays.sort( indexes );
		String name = Arrays.toString( indexes );
		LeafLayer layer = ( LeafLayer ) layers.get( name );
		if( layer == null )
		{
			DimensionInstance[] dimensions = cubeInstance.getDimensionInstances( );
			// The unnamed cube only lists the dimensions that pick the layer.
			CubeImpl cube = new CubeImpl( "" );
			for( int i = 0 ; i < indexes.length ; i++ )
			{
				cube.addCubeMetaData( dimensions[( int ) indexes[i]].getDimension( ) );
			}
			layer = cubeInstance.getLayer( cube, false );
			// Each layer is looked up once per cursor and reused for later reads.
			layers.put( name, layer );
		}
		return layer.findNode( memberKeys );
	}

	/**
	 * Called whenever a dimension cursor moves; the value is read where the cursors stand at the
	 * time of the read, so nothing is kept.
	 */
	void onCursorMoved( )
	{
		lastWasNull = false;
	}
}
