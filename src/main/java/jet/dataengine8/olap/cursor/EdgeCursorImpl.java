/*
 * Combines the dimension cursors and any measure cursor of one edge view, and walks only the
 * member combinations found among the cube's leaf nodes. The constructor builds a cursor per view
 * and derives a radix from each cursor's member count. It then re-encodes every leaf node key of
 * the cube into this edge's coordinate space and keeps the distinct keys, sorted, in leafKeys.
 * Navigation moves currentIndex through leafKeys and decodes each key into 1-based positions that
 * are pushed to each cursor. Individual cursors call back isCombinationValid with their slot while
 * they move.
 */
package jet.dataengine8.olap.cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.MeasureView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine8.olap.core.CoordinateCalculator;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.query.querycoremodel.MeasureViewImpl;
import jet.dataengine8.olap.util.LongHashMap;
import jet.dataengine8.util.LongArrayList;

public class EdgeCursorImpl extends CursorBase implements EdgeCursor {
	
	/**
	 * Cursors in view order, measure cursor included; dimensionCursorArray holds the same ones for
	 * indexed access, and plainDimensionCursors excludes the measure cursor.
	 */
	private List dimensionCursors = new ArrayList( );
	private DimensionCursorImpl[] dimensionCursorArray = null;
	private DimensionCursorImpl[] plainDimensionCursors = null;
	private MeasureCursorImpl measureCursor = null;
	private CubeCursorImpl cubeCursor;
	private CubeCursor pageOwner;
	private CubeCursor ordinateOwner;
	int fetchDirection = 0;
	int fetchSize = 0;
	private int currentIndex = -1;
	/**
	 * Scratch buffer that applyCurrentPosition decodes leaf keys into; it also first holds the
	 * per-slot member counts fed to calculateRadix.
	 */
	private int[] coordinates;
	private long[] radix;
	/**
	 * Sorted edge-space keys, one per distinct combination of cursor positions found in the leaf
	 * nodes.
	 */
	private long[] leafKeys;
	private int[] dimensionInstanceIndexes = new int[0];
	private final boolean noPlainDimensions;
	
	public EdgeCursorImpl( CubeCursorImpl cubeCursor, EdgeView edgeView ) throws DSException
	{
		super(edgeView.getQualifyName( ) + "_EdgeCursor", edgeView.getName( )
				+ "_EdgeCursor" );
		this.cubeCursor = cubeCursor;
		List dimViews = edgeView.getDimensionView( );
		List tempDimensionCursors = new ArrayList( );
		for (int i = 0, size = dimViews.size( ); i < size; i++ )
		{
			DimensionCursorImpl dimCursor = null;
			if ( dimViews.get( i ) instanceof MeasureView )
			{
				MeasureViewImpl measureView = (MeasureViewImpl)dimViews.get( i );
				// If the view lists several measure views, measureCursor keeps the last one.
				dimCursor = new MeasureCursorImpl( this.cubeCursor, this, measureView );
				measureCursor = (MeasureCursorImpl)dimCursor;
			}
			else
			{
				DimensionView dimensionView = (DimensionView)dimViews.get( i );
				int dimInstIndex = this.cubeCursor.getCubeInstance( )
						.getDimensionInstanceIndex( dimensionView.getDimension( ) );
				this.addDimensionInstance( dimInstIndex );
				// The slot is the cursor's index in the full list, counting any earlier measure
				// cursor, matching the indexes isCombinationValid reads.
				dimCursor = new DimensionCursorImpl( this.cubeCursor,
						this,
						dimensionView,
						dimInstIndex,
						dimensionCursors.size( ) );
				tempDimensionCursors.add( dimCursor );
			}
			dimensionCursors.add( dimCursor );
		}
		dimensionCursorArray = new DimensionCursorImpl[dimensionCursors.size( )];
		dimensionCursors.toArray( dimensionCursorArray );
		plainDimensionCursors = new DimensionCursorImpl[tempDimensionCursors.size( )];
		tempDimensionCursors.toArray( plainDimensionCursors );
		coordinates = new int[dimensionCursors.size( )];
		for (int i = 0; i < coordinates.length; i++ )
		{
			coordinates[i] = dimensionCursorArray[i].getCoordinateCount( );
		}
		radix = CoordinateCalculator.calculateRadix( coordinates );
		NodeHashMap nodeHashMap = cubeCursor.getCubeInstance( ).getAllLeafNodes( );
		// Leaf node keys are encoded in the cube's own radix, so this copy is what decodes them.
		long[] wholeRange = cubeCursor.getCubeInstance( ).getRadixCopy( );
		LongHashMap lhMap = new LongHashMap( );
		collectCombinations( nodeHashMap, wholeRange, lhMap );
		this.leafKeys = lhMap.keys( );
		// Sorting fixes the navigation order to ascending edge-space keys.
		Arrays.sort( this.leafKeys );
		if( plainDimensionCursors.length == 0 )
		{
			noPlainDimensions = true;
		}
		else
		{
			// Probes whether the first plain cursor can move to any member, then rewinds it.
			noPlainDimensions = !plainDimensionCursors[ 0 ].next( );
			plainDimensionCursors[ 0 ].beforeFirst( );
		}
	}
	
	/**
	 * Reads the leaf keys of destination and writes edge-space keys into sourceNodes, using the
	 * value 0 each time. Each key is decoded into member coordinates indexed by dimension
	 * instance. Every slot then looks up its cursor position for that member, and a leaf is
	 * dropped as soon as one slot has its member filtered out. At a measure slot, one key is
	 * written per measure position, and the remaining slots are filled for each one.
	 */
	private void collectCombinations( NodeHashMap destination, long[] wholeRange,
			LongHashMap sourceNodes ) throws DSException
	{
		int[] leafCoordinates = new int[wholeRange.length + 1];
		int[] coordinates = new int[dimensionCursorArray.length];
		LongArrayList leafNodeKeyList = destination.keys( );	
		for( int j = 0, leafNodeKeyNumber = leafNodeKeyList.size( ); j < leafNodeKeyNumber; j++ )
		{
			long key = leafNodeKeyList.get( j );
			int totalCursorCount = 0;
			CoordinateCalculator.convertFromDecimal( leafCoordinates, wholeRange, key );
			int i, dimLen, currNum;
			for ( i = 0, dimLen = coordinates.length; i < dimLen; i++ )
			{
				if( dimensionCursorArray[i] instanceof MeasureCursorImpl )
				{
					dimensionCursorArray[i].beforeFirst( );
					measureLoop:
					while( dimensionCursorArray[i].next( ) )
					{
						coordinates[i] = (int)dimensionCursorArray[i].getPosition( );
						for( int i1 = i+1; i1 < dimLen; i1++ )
						{
							currNum = dimensionCursorArray[i1].findPositionOf( leafCoordinates[ dimensionCursorArray[ i1 ].getDimensionIndex( ) ] );
							if( currNum != Integer.MIN_VALUE )
							{
								coordinates[i1] = currNum;
							}
							else
							{
								// A later slot missing its member drops every remaining measure
								// combination for this leaf.
								break measureLoop;
							}
						}
						key = CoordinateCalculator.convertToDecimal( radix, coordinates );
						sourceNodes.put( key, totalCursorCount );
					}
					// Leaving the slot loop here keeps i below the length, so the single-key write
					// below is skipped for measure leaves.
					break;
				}
				else
				{
					currNum = dimensionCursorArray[i].findPositionOf( leafCoordinates[ dimensionCursorArray[ i ].getDimensionIndex( ) ] );
					if( currNum != Integer.MIN_VALUE )
					{
						coordinates[i] = currNum;
					}
					else
					{
						break;
					}
				}
			}	
			// Reached only when every slot matched and no measure cursor was met.
			if( i == coordinates.length )
			{
				key = CoordinateCalculator.convertToDecimal( radix, coordinates );
				sourceNodes.put( key, totalCursorCount );
			}
		}
	}
		
	/**
	 * Appends index only if it is not already present, growing the array by one copy each time.
	 */
	void addDimensionInstance(int index)
	{
		for( int i = 0, size= dimensionInstanceIndexes.length; i < size; i++ )
		{
			if( dimensionInstanceIndexes[ i ] == index )
			{
				return;
			}
		}
		int[] t = new int[dimensionInstanceIndexes.length + 1];
		System.arraycopy( dimensionInstanceIndexes, 0, t, 0, dimensionInstanceIndexes.length );
		t[t.length-1] = index;
		dimensionInstanceIndexes = t;
	}

	@Override
	public void setDimensionCursor( List dimensionCursor ) throws DSException
	{
		throw new java.lang.UnsupportedOperationException( );
	}
	
	@Override
	public List getDimensionCursor() throws DSException
	{
		checkIsClose( );
		// Returns a new list, so callers cannot change this cursor's list.
		return new ArrayList(dimensionCursors);
	}
	
	DimensionCursorImpl[] getPlainDimensionCursors()
	{
		return plainDimensionCursors;
	}
	
	MeasureCursorImpl getMeasureCursor()
	{
		return measureCursor;
	}
	
	@Override
	public void addDimensionCursor(DimensionCursor dimensionCursor) throws DSException
	{
		throw new java.lang.UnsupportedOperationException( );
	}
	
	@Override
	public void removeDimensionCursor(DimensionCursor dimensionCursor) throws DSException
	{
		throw new java.lang.UnsupportedOperationException( );
	}
	
	public void setPageOwner( CubeCursor owner ) throws DSException
	{
		checkIsClose( );
		this.pageOwner = owner;
	}
	
	@Override
	public CubeCursor getPageOwner() throws DSException
	{
		checkIsClose( );
		return pageOwner;
	}
	
	public void setOrdinateOwner( CubeCursor owner ) throws DSException
	{
		checkIsClose( );
		this.ordinateOwner = owner;
	}
	
	@Override
	public CubeCursor getOrdinateOwner() throws DSException
	{
		checkIsClose( );
		return ordinateOwner;
	}
	
	@Override
	public void setCurrentSegment(Segment segment) throws DSException
	{
		checkIsClose( );
		throw new java.lang.UnsupportedOperationException( );
	}
	
	@Override
	public Segment getCurrentSegment() throws DSException
	{
		checkIsClose( );
		throw new java.lang.UnsupportedOperationException( );
	}
	
	@Override
	public void setNavigateTotalType(NavigateTotalType navigateTotalType) throws DSException
	{
		throw new java.lang.UnsupportedOperationException( );
	}
	
	@Override
	public NavigateTotalType getNavigateTotalType() throws DSException
	{
		throw new java.lang.UnsupportedOperationException( );
	}
	
	@Override
	public boolean next() throws DSException
	{
		checkIsClose( );
		// At the end, every dimension cursor is moved after-last as well.
		if( currentIndex >= leafKeys.length - 1 )
		{
			afterLast();
			return false;
		}
		else
		{
			currentIndex ++;
			return applyCurrentPosition( );
		}
	}

	@Override
	public void close() throws DSException
	{
		checkIsClose( );
		isClose = true;
		dimensionCursors.clear( );
		dimensionCursors = null;
		dimensionCursorArray = null;
		measureCursor = null;
		measureCursor = null;
		leafKeys = null;
		cubeCursor = null;
		pageOwner = null;
		ordinateOwner = null;
	}

	/**
	 * Resets each child cursor, and each reset notifies the cube cursor.
	 */
	@Override
	public void beforeFirst() throws DSException
	{
		checkIsClose( );
		for ( int i = 0, size = dimensionCursorArray.length; i < size; i++ )
		{
			dimensionCursorArray[i].beforeFirst( );
		}
		currentIndex = -1;
	}

	@Override
	public void afterLast() throws DSException
	{
		checkIsClose( );
		for ( int i = 0, size = dimensionCursorArray.length; i < size; i++ )
		{
			dimensionCursorArray[i].afterLast( );
		}
		currentIndex = leafKeys.length;
	}

	/**
	 * Returns false when no leaf combination exists.
	 */
	@Override
	public boolean first() throws DSException
	{
		checkIsClose( );
		this.beforeFirst( );
		return this.next( );
	}

	@Override
	public int getType() throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}

	@Override
	public boolean isAfterLast() throws DSException
	{
		checkIsClose( );
		return currentIndex == leafKeys.length;
	}

	@Override
	public boolean isBeforeFirst() throws DSException
	{
		checkIsClose( );
		return currentIndex == -1;
	}

	@Override
	public boolean isFirst() throws DSException
	{
		checkIsClose( );
		return currentIndex == 0;
	}

	@Override
	public boolean isLast() throws DSException
	{
		checkIsClose( );
		return currentIndex == leafKeys.length - 1;
	}

	/**
	 * Returns false when no leaf combination exists, leaving the cursors before-first.
	 */
	@Override
	public boolean last() throws DSException
	{
		checkIsClose( );
		this.afterLast( );
		return this.previous( );
	}

	@Override
	public boolean previous() throws DSException
	{
		checkIsClose( );
		// From the first entry or earlier, it resets everything to before-first.
		if( currentIndex <= 0 )
		{
			this.beforeFirst( );
			return false;
		}
		else
		{
			currentIndex --;
			return applyCurrentPosition( );
		}
	}

	@Override
	public int getFetchDirection() throws DSException
	{
		checkIsClose( );
		return fetchDirection;
	}

	@Override
	public void setFetchDirection( int direction ) throws DSException
	{
		checkIsClose( );
		this.fetchDirection = direction;
	}

	@Override
	public int getFetchSize() throws DSException
	{
		checkIsClose( );
		return fetchSize;
	}

	@Override
	public void setFetchSize( int rows ) throws DSException
	{
		checkIsClose( );
		this.fetchSize = rows;
	}

	@Override
	public long getExtent() throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}

	/**
	 * Takes a 1-based position, and currentIndex is assigned before the range check.
	 */
	@Override
	public void setPosition( long position ) throws DSException
	{
		checkIsClose( );
		this.currentIndex = (int) position - 1;
		checkPositionValid( );
		this.applyCurrentPosition( );
	}

	@Override
	public long getPosition() throws DSException
	{
		checkIsClose( );
		return this.currentIndex + 1;
	}

	@Override
	public boolean relative( int rows ) throws DSException
	{
		checkIsClose( );
		throw new UnsupportedOperationException( );
	}
	
	private void checkPositionValid()
	{
		if ( currentIndex < 0 || currentIndex >= leafKeys.length )
		{
			throw new IndexOutOfBoundsException( );
		}
	}
	
	boolean isPositionValid()
	{
		if ( currentIndex < 0 || currentIndex >= leafKeys.length )
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Decodes the current key into 1-based positions and passes each one to a cursor's
	 * setPosition, which subtracts one. For an invalid index, currentIndex is set to -1 when below
	 * zero, otherwise to leafKeys.length, and false is returned.
	 */
	private boolean applyCurrentPosition() throws DSException
	{
		if( this.isPositionValid( ) )
		{
			long currKey = leafKeys[currentIndex];
			CoordinateCalculator.convertFromDecimal( coordinates, radix, currKey );
			for ( int i = 0, size = dimensionCursorArray.length; i < size; i++ )
			{
				dimensionCursorArray[i].setPosition( coordinates[i] );
			}
			return true;
		}
		currentIndex = currentIndex < 0 ? -1 : leafKeys.length;
		return false;
	}		

	/**
	 * Scratch map reused and cleared by each isCombinationValid call.
	 */
	private final LongHashMap combinationMap = new LongHashMap( );
	
	/**
	 * Slot 0 is always accepted. Otherwise every cursor up to slot must be positioned and not on
	 * total. Each non-measure cursor adds a dimension index mapped to its 1-based member
	 * coordinate. Example: slot 1, with cursor 0 on dimension 2 at coordinate 5 and cursor 1 on
	 * dimension 0 at coordinate 3, gives {2:5, 0:3}. The combination is accepted when the cube
	 * cursor finds a node for that map.
	 */
	boolean isCombinationValid( int slot ) throws DSException
	{
		if ( slot == 0 )
			return true;
		combinationMap.clear( );
		for (int i = 0; i <= slot; i++)
		{
			if( dimensionCursorArray[i].isTotal( ) )
			{
				return false;
			}
			else if( !dimensionCursorArray[i].isPositioned( ) )
			{
				return false;
			}
			if( !(dimensionCursorArray[i] instanceof MeasureCursorImpl) )
			{
				combinationMap.put( dimensionCursorArray[i].getDimensionIndex( ),
						dimensionCursorArray[i].getCurrentCoordinate( ) );
			}
		}
		if( combinationMap.size( ) > 0 )
		{
			return cubeCursor.findNode( combinationMap ) != null;
		}
		else
		{
			// Only measure cursors were examined, so there is nothing to look up.
			return false;
		}
	}

	boolean hasNoPlainDimensions()
	{
		return noPlainDimensions;
	}
}
