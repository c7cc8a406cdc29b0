package jet.dataengine8.olap.core;

/**
 * The member value of a range (specified group) dimension: the group's name and its place in the
 * order the groups came in. Ranges sort by that order, not by name.
 */
public class RangeValue implements Comparable
{
	private final Object value;
	private final int order;

	public RangeValue( Object value, int order )
	{
		this.value = value;
		this.order = order;
	}

	public Object getValue( )
	{
		return value;
	}

	public int getOrder( )
	{
		return order;
	}

	public int compareTo( Object o )
	{
		int other = ( ( RangeValue ) o ).order;
		return order < other ? -1 : ( order == other ? 0 : 1 );
	}

	/**
	 * Equality and hash go by name, but compareTo goes by order. They agree because one generator
	 * gives a name the same order every time.
	 */
	public boolean equals( Object o )
	{
		if( !( o instanceof RangeValue ) )
		{
			return false;
		}
		Object v = ( ( RangeValue ) o ).value;
		return value == null ? v == null : value.equals( v );
	}

	public int hashCode( )
	{
		return value == null ? 0 : value.hashCode( );
	}

	public String toString( )
	{
		return String.valueOf( value );
	}
}
