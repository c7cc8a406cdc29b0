/*
 * Counts distinct values, computes a ratio and intersects sorted arrays. The primitive
 * `distinctCount` overloads and both `intersection` overloads sort the arrays they are given in
 * place, so callers see their arrays reordered afterwards.
 */
package jet.dataengine8.olap.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ArraysUtil
{
	private static final int LONG_SIZE = 8;

	/**
	 * Distinctness follows the elements' `equals` and `hashCode`; a `HashSet` keeps at most one
	 * null, so any number of null entries count as one value.
	 */
	public static int distinctCount( Object[] values )
	{
		Set set = new HashSet();

		for( int i=0; i<values.length; i++ )
			set.add( values[i] );

		return set.size();
	}

	/**
	 * Sorts only `values[0..size)` and counts runs of equal neighbours. `values[0]` is read before
	 * the loop, so an empty array throws; a size of zero with a non-empty array returns 1 or 2.
	 * When `size` is below the array length, one is added to the count. For example, `{3,1,3,9}`
	 * with size 3 sorts to `{1,3,3,9}`, finds 2 runs and returns 3.
	 */
	public static int distinctCount( short[] values, int size )
	{
		Arrays.sort( values,0,size );

		int distinctCount = 1;
		short lastValue = values[0];

		for( int i=1; i<size; i++ )
		{
			if( values[i] != lastValue )
			{
				distinctCount++;
				lastValue = values[i];
			}
		}

		if( size == values.length )
			return distinctCount;
		else
			return distinctCount+1;
	}


	/**
	 * Same run-counting scheme as the short overload, over the first `size` ints.
	 */
	public static int distinctCount( int[] values, int size )
	{
		Arrays.sort( values,0,size );

		int distinctCount = 1;
		int lastValue = values[0];

		for( int i=1; i<size; i++ )
		{
			if( values[i] != lastValue )
			{
				distinctCount++;
				lastValue = values[i];
			}
		}

		if( size == values.length )
			return distinctCount;
		else
			return distinctCount+1;
	}


	/**
	 * Same run-counting scheme as the short overload, over the first `size` longs.
	 */
	public static int distinctCount( long[] values, int size )
	{
		Arrays.sort( values,0,size );

		int distinctCount = 1;
		long lastValue = values[0];

		for( int i=1; i<size; i++ )
		{
			if( values[i] != lastValue )
			{
				distinctCount++;
				lastValue = values[i];
			}
		}

		if( size == values.length )
			return distinctCount;
		else
			return distinctCount+1;
	}

	/**
	 * Same run-counting scheme as the short overload; neighbours are compared with `!=`.
	 */
	public static int distinctCount( float[] values, int size )
	{
		Arrays.sort( values,0,size );

		int distinctCount = 1;
		float lastValue = values[0];

		for( int i=1; i<size; i++ )
		{
			if( values[i] != lastValue )
			{
				distinctCount++;
				lastValue = values[i];
			}
		}

		if( size == values.length )
			return distinctCount;
		else
			return distinctCount+1;
	}

	/**
	 * Same run-counting scheme as the short overload; neighbours are compared with `!=`.
	 */
	public static int distinctCount( double[] values, int size )
	{
		Arrays.sort(values,0,size);

		int distinctCount = 1;
		double lastValue = values[0];

		for( int i=1; i<size; i++ )
		{
			if( values[i] != lastValue )
			{
				distinctCount++;
				lastValue = values[i];
			}
		}

		if( size == values.length )
			return distinctCount;
		else
			return distinctCount+1;
	}

	/**
	 * Plain double division, so a zero total yields an infinity or NaN rather than an exception.
	 */
	public static double percentage( double value, double total )
	{
		return value/total;
	}

	/**
	 * Sorts both inputs, then walks them together like a merge, advancing the side with the
	 * smaller value. Each equal pair is consumed once, so duplicates are kept as often as both
	 * sides hold them: `{2,2,3}` with `{2,2}` gives `{2,2}`. The result buffer is sized to the
	 * shorter input and trimmed to the `ri` matches found.
	 */
	public static int[] intersection( int[] a, int[] b )
	{
		Arrays.sort( a );
		Arrays.sort( b );

		int ai=0, bi=0, ri=0;
		int[] result = new int[Math.min(a.length, b.length)];

		while( ai<a.length && bi<b.length )
		{
			if( a[ai]<b[bi] )
			{
				ai++;
			}
			else if( a[ai]>b[bi] )
			{
				bi++;
			}
			else
			{
				result[ri++] = a[ai];
				ai++;
				bi++;
			}
		}

		int[] final_result = new int[ri];
		System.arraycopy( result, 0, final_result, 0, ri);

		return final_result;
	}


	/**
	 * Long version of the sort-and-merge intersection above, with the same duplicate handling.
	 */
	public static long[] intersection( long[] a, long[] b )
	{
		Arrays.sort( a );
		Arrays.sort( b );

		int ai=0, bi=0, ri=0;
		long[] result = new long[Math.min(a.length, b.length)];

		while( ai<a.length && bi<b.length )
		{
			if( a[ai]<b[bi] )
			{
				ai++;
			}
			else if( a[ai]>b[bi] )
			{
				bi++;
			}
			else
			{
				result[ri++] = a[ai];
				ai++;
				bi++;
			}
		}
		long[] final_result = new long[ri];
		System.arraycopy( result, 0, final_result, 0, ri);

		return final_result;
	}
}
