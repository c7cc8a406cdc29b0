/*
 * Walks the members of one dimension instance of a cube in a chosen order, optionally narrowed to
 * a member list, and exposes the current member's attribute values through a row accessor. The
 * constructor reads the first step manager of the dimension view to get a sort direction and a
 * member filter, then builds coordinateArray, the member indexes in cursor order. The field
 * position indexes into that array. Each move calls accessor(), which notifies the owning cube
 * cursor. next and previous skip positions that the owning edge cursor rejects for this cursor's
 * slot.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.api.schema.olap.enumerations.SortType;
import jet.dataengine.api.schema.olap.query.dimensionfilters.MemberListFilter;
import jet.dataengine.api.schema.olap.query.dimensionsorts.DimensionSort;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionStepManager;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.core.DimensionInstance;
import jet.dataengine8.olap.core.DimensionMember;
import jet.dataengine8.olap.core.RangeValue;
import jet.dataengine8.olap.util.DataValue;

public class DimensionCursorImpl extends RowDataAccessorSupport implements DimensionCursor {

	protected CubeCursorImpl cubeOwner;
	protected EdgeCursorImpl edgeOwner;
	protected int numOfAttribute;
	/**
	 * Indexes into memberValues in cursor order, after sorting and any member filter; its length
	 * is the member count the edge cursor uses to build its radix.
	 */
	protected int[] coordinateArray = null;

	/**
	 * Index into coordinateArray: -1 is before first, coordinateArray.length is after last, and -3
	 * is the total position set by toTotal.
	 */
	protected int position = -1;
	/**
	 * One shared instance that getValue overwrites on every call, so a value a caller kept from an
	 * earlier read changes after the next read.
	 */
	protected DataValue dataValue = new DataValue( 0, null);
	
	/**
	 * Only stored and returned; neither fetch setting changes how the cursor moves.
	 */
	private int fetchDirection = 0;
	private int fetchSize = 0;
	
	private final int dimensionInstanceIndex;
	/**
	 * This cursor's index in the edge cursor's full cursor list, passed back to isCombinationValid
	 * when navigating.
	 */
	private final int edgeSlot;
	private final DimensionInstance dimensionInstance;
	
	private final String[] attributeNames;
	private final int[] attributeTypes;
	private final List memberValues;
	
	/**
	 * Leaves the dimension instance, member list and attribute arrays null, the attribute count
	 * zero and coordinateArray null.
	 */
	DimensionCursorImpl()
	{
		dimensionInstanceIndex = 0;
		edgeSlot = 0;
		dimensionInstance = null;
		numOfAttribute = 0;
		attributeNames = null;
		attributeTypes = null;
		memberValues = null;
	}
	
	public DimensionCursorImpl( CubeCursorImpl cubeOwner, EdgeCursorImpl edgeOwner,
			DimensionView dimensionView, int dimensionInstanceIndex, int edgeSlot ) throws DSException
	{
		this.cubeOwner = cubeOwner;
		this.edgeOwner = edgeOwner;
		this.dimensionInstanceIndex = dimensionInstanceIndex;
		this.edgeSlot = edgeSlot;
		// The index selects from the cube instance's array of dimension instances, so it must be
		// in range for that array.
		dimensionInstance = cubeOwner.getCubeInstance().getDimensionInstances()[ dimensionInstanceIndex ];
		memberValues = dimensionInstance.getMemberValueReference();
				
		rowDataMetaData = new CubeRowDataMetaData( dimensionInstance );
		numOfAttribute = rowDataMetaData.getColumnCount();
		attributeNames = dimensionInstance.getAttributeQualifyNameCopy();
		attributeTypes = dimensionInstance.getAttributeType( );
		// Both accessor lookups go through getValue, so they read whatever member the cursor is on
		// at call time.
		accessor = new Accessor(){

			@Override
			public DataValue getDataValue( int index ) throws DSException
			{
				return DimensionCursorImpl.this.getValue(index);
			}

			@Override
			public DataValue getDataValue( String attName ) throws DSException
			{
				return DimensionCursorImpl.this.getValue(attName);
			}
			
		};		
		
		Collection dimSteps = dimensionView.getDimensionStepManager( );
		SortType sortType = null;
		MemberListFilter memberListFilter = null;
		// Only the first step manager is read, because the loop breaks after one element.
		if ( dimSteps.size( ) > 0 )
		{
			DimensionStepManager dimensionStepManager = null;
			for( Iterator itr = dimSteps.iterator( ); itr.hasNext( ); )
			{
				dimensionStepManager = ( DimensionStepManager )itr.next( );
				break;
			}
			List dimensionSteps = dimensionStepManager.getDimensionStep( );
			// When several sorts or member filters are listed, the later one in the list wins.
			for ( int i = 0, size = dimensionSteps.size( ); i < size; i++ )
			{
				Object dimensionStep = dimensionSteps.get( i );
				if ( dimensionStep instanceof DimensionSort )
				{
					sortType = ( (DimensionSort) dimensionStep ).getDirection( );
				}
				else if ( dimensionStep instanceof MemberListFilter )
				{
					memberListFilter = ( (MemberListFilter) dimensionStep );
				}
			}
		}
		// A missing sort falls back to NORMAL order for the member refs, but applyMemberFilter
		// still gets the null, so it keeps member-list order.
		this.coordinateArray = dimensionInstance.getMemberRefs( ( sortType == null ) ? SortType.NORMAL : sortType );
		applyMemberFilter( memberListFilter, sortType );
	}
	
	/**
	 * Keeps only the members whose first attribute equals a listed value, and drops list values
	 * that match nothing. Without a sort, the result follows the member list. Example: members
	 * valued B, A, C with list C, A give the indexes of C then A. With a sort, the result keeps
	 * the sorted order: the same case gives A then C. In the unsorted branch, a duplicated list
	 * value adds its member twice.
	 */
	private void applyMemberFilter( MemberListFilter memberFilter, SortType sortType ) throws DSException
	{
		if ( memberFilter == null )
			return;
		List memberList = memberFilter.getMemberList( ).getMember( );
		IntList newCoArr = new OneDimensionIntArrayList( );
		if ( sortType == null  )
		{
			for ( int i = 0, size = memberList.size( ); i < size; i++ )
			{
				Object memberValue = memberList.get( i );
				for ( int j = 0, count = coordinateArray.length; j < count; j++ )
				{
					Object valueContained = ( (DimensionMember) memberValues.get( coordinateArray[j] ) ).getValue( 0 );
					// Range members are compared by their inner value, so plain query values can
					// match them.
					if ( valueContained instanceof RangeValue )
					{
						valueContained = ( (RangeValue)valueContained ).getValue( );
					}
					if ( isEquals( valueContained, memberValue, attributeTypes[0] ) )
					{
						newCoArr.add( coordinateArray[j] );
						break;
					}
				}
			}
		}
		else
		{
			for ( int i = 0, size = coordinateArray.length; i < size; i++ )
			{
				Object valueContained = ( (DimensionMember) memberValues.get( coordinateArray[i] ) ).getValue( 0 );
				if ( valueContained instanceof RangeValue )
				{
					valueContained = ( (RangeValue) valueContained ).getValue( );
				}
				for ( int j = 0, count = memberList.size( ); j < count; j++ )
				{
					Object memberValue = memberList.get( j );					
					if ( isEquals( valueContained, memberValue, attributeTypes[0] ) )
					{
						newCoArr.add( coordinateArray[i] );
						break;
					}
				}
			}
		}
		// If nothing matched, the array is empty, and the cursor reports zero members.
		coordinateArray = newCoArr.getIntArray( );		
	}
	
	/*
	 * type codes follow java.sql.Types: 91 DATE, 92 TIME, 93 TIMESTAMP
	 */
	protected final static boolean isEquals( Object objectContained, Object objectQueried, int type )
	{
		if ( objectContained == null )
			return objectQueried == null;
		else
		{
			if ( objectQueried == null )
				return false;
			if ( type == 91 )
			{
				long dateValue = ((Date)objectContained).getTime( );
				if ( objectQueried instanceof java.util.Date )
					return dateValue == ( (java.util.Date)objectQueried ).getTime( );
				else
					return dateValue == ( (Date)objectQueried ).getTime( );
			}
			else if ( type == 92 )
			{
				long timeValue = ((Time)objectContained).getTime( );
				if ( objectQueried instanceof java.util.Date )
					return timeValue == ( (java.util.Date)objectQueried ).getTime( );
				else
					return timeValue == ( (Time)objectQueried ).getTime( );
			}
			else if ( type == 93 )
			{
				long timeStampValue = ((Timestamp)objectContained).getTime( );
				if ( objectQueried instanceof java.util.Date )
					return timeStampValue == ( (java.util.Date)objectQueried ).getTime( );
				else
					return timeStampValue == ( (Timestamp)objectQueried ).getTime( );
			}
			return objectContained.equals( objectQueried );
		}
	}
	
	int getDimensionIndex()
	{
		return dimensionInstanceIndex;
	}
	
	/**
	 * Member count after filtering, read by the edge cursor when it computes its radix.
	 */
	int getCoordinateCount()
	{
		return coordinateArray.length;
	}
	
	/*
	 * dimension Instance index -> modelindex+1
	 * edge column index -> order from 1
	 */
	int getCurrentCoordinate()
	{
		return coordinateArray[position]+1;
	}
	
	/*
	 * return edge column index:order from 1.
	 */
	int findPositionOf( int co )
	{
		co--;
		for ( int i = 0, size = coordinateArray.length; i < size; i++ )
		{
			if ( co == coordinateArray[i] )
				return i + 1;
		}
		return Integer.MIN_VALUE;
	}
	
	/**
	 * Rejects before-first, after-last and the total position (-3).
	 */
	private void checkPositionValid()
	{
		if ( position >= 0 && position < coordinateArray.length )
			return;
		throw new java.lang.IndexOutOfBoundsException();
	}

	/**
	 * Attribute columns are 1-based, from 1 to numOfAttribute.
	 */
	protected void validColumnIndex( int column )
	{
		if (column < 1 || column > numOfAttribute)
		{
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Converts the 1-based column to a zero-based one, unwraps a RangeValue, and tags the value
	 * with that column's attribute type. The position itself is not validated here.
	 */
	public DataValue getValue( int index ) throws DSException
	{
		checkIsClose( );
		validColumnIndex( index );
		DimensionMember dimMem = (DimensionMember) memberValues.get( coordinateArray[position] );
		index--;
		Object value = dimMem.getValue( index );
		if ( value instanceof RangeValue )
		{
			value = ( (RangeValue) value ).getValue( );
		}
		dataValue.set( attributeTypes[index], value);
		return dataValue;
	}

	/**
	 * Matches attName against the qualified attribute names; the first match wins. An unknown name
	 * raises an OLAPException.
	 */
	public DataValue getValue( String attName ) throws DSException
	{
		checkIsClose( );
		for ( int i = 1; i <= numOfAttribute; i++ )
		{
			if ( attributeNames[i - 1].equals( attName ) )
				return getValue( i );
		}
		throw new OLAPException( 3070,
				new String[]{attName});
	}

	boolean isPositioned()
	{
		if ( position >= 0 && position < coordinateArray.length )
			return true;
		return false;
	}

	@Override
	public long getEdgeStart() throws DSException
	{
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public void setEdgeStart( long edgeStart ) throws DSException
	{
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public long getEdgeEnd() throws DSException
	{
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public void setEdgeEnd( long edgeEnd ) throws DSException
	{
		throw new java.lang.UnsupportedOperationException();
	}

	@Override
	public EdgeCursor getEdgeCursor() throws DSException
	{
		checkIsClose( );
		return edgeOwner;
	}

	/**
	 * -3 is distinct from both before-first and after-last. isPositioned is false here, so the
	 * edge cursor treats any later slot as an invalid combination.
	 */
	@Override
	public void toTotal() throws DSException
	{
		checkIsClose( );
		position = -3;
		accessor( );
	}

	@Override
	public boolean isTotal() throws DSException
	{
		checkIsClose( );
		return position == -3;
	}

	@Override
	public int getMemberCount() throws DSException
	{
		checkIsClose( );
		return coordinateArray.length;
	}

	/**
	 * Advances past members that the edge cursor rejects for this slot; slot 0 is always accepted.
	 * When no member is left, it returns false without notifying the cube, and position is not
	 * moved past the last index.
	 */
	@Override
	public boolean next() throws DSException
	{
		checkIsClose( );
		if ( isTotal( ) )
		{
			throw new OLAPException( 3071 );
		}		
		for (;;)
		{
			if ( position < coordinateArray.length - 1 )
			{
				position++;
				if ( edgeOwner.isCombinationValid( edgeSlot ) == false ) continue;
				accessor( );
				return true;
			}
			return false;
		}
	}

	@Override
	public void close() throws DSException
	{
		checkIsClose( );
		// The owners are nulled, so any method that later uses accessor() or edgeOwner cannot
		// proceed.
		isClose = true;
		cubeOwner = null;
		edgeOwner = null;
	}

	@Override
	public void beforeFirst() throws DSException
	{
		checkIsClose();
		position = -1;
		accessor( );
	}

	@Override
	public void afterLast() throws DSException
	{
		checkIsClose();
		position = coordinateArray.length;
		accessor( );
	}

	/**
	 * Unlike next, it does not check the edge combination. On an empty cursor it still sets
	 * position 0 and returns false.
	 */
	@Override
	public boolean first() throws DSException
	{
		checkIsClose();
		position = 0;
		accessor( );
		return isPositioned( );
	}

	@Override
	public int getType() throws DSException
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isAfterLast() throws DSException
	{
		checkIsClose();
		return position == coordinateArray.length;
	}

	@Override
	public boolean isBeforeFirst() throws DSException
	{
		checkIsClose();
		return position == -1;
	}

	@Override
	public boolean isFirst() throws DSException
	{
		checkIsClose();
		return position == 0;
	}

	@Override
	public boolean isLast() throws DSException
	{
		checkIsClose();
		return position == coordinateArray.length - 1;
	}

	@Override
	public boolean last() throws DSException
	{
		checkIsClose();
		position = coordinateArray.length - 1;
		accessor( );
		return isPositioned( );
	}

	/**
	 * Mirrors next, but when no earlier member is accepted it moves to before-first, which also
	 * notifies the cube.
	 */
	@Override
	public boolean previous() throws DSException
	{
		checkIsClose();
		if ( this.isTotal( ) )
		{
			throw new OLAPException( 3072 );
		}
		for (;;)
		{
			if ( position > 0 )
			{
				position--;
				if ( edgeOwner.isCombinationValid( edgeSlot ) == false ) continue;
				accessor( );
				return true;
			}
			beforeFirst();
			return false;
		}
	}

	/**
	 * Clamps the result to -1 or to the member count. Example: position 2 with rows -5 gives -3,
	 * which is clamped to -1. Edge combinations are not checked.
	 */
	@Override
	public boolean relative( int rows ) throws DSException
	{
		checkIsClose();
		position += rows;
		if ( position < 0 )
		{
			position = -1;
		}
		else if ( position >= coordinateArray.length )
		{
			position = coordinateArray.length;
		}
		accessor( );
		return isPositioned( );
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
		checkIsClose();
		throw new UnsupportedOperationException();
	}

	/**
	 * Takes a 1-based position. It is assigned before the check, so an out-of-range argument
	 * throws with that value already stored.
	 */
	@Override
	public void setPosition( long position ) throws DSException
	{
		checkIsClose( );
		this.position = (int)position - 1;
		checkPositionValid( );
		accessor( );
	}

	/**
	 * Returns 1-based positions, so before-first is 0 and the total position is -2.
	 */
	@Override
	public long getPosition() throws DSException
	{
		checkIsClose( );
		return position + 1;
	}
	
	/**
	 * Every move ends here so the cube cursor can react to the new member.
	 */
	void accessor( )
	{
		cubeOwner.onCursorMoved( );
	}
}
