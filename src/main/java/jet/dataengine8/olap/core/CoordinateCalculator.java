package jet.dataengine8.olap.core;

/**
 * Turns the coordinates of a cell (one member position per dimension) into one long key and back.
 * The key is a mixed-radix number: a coordinate runs from 0 to the member count of its dimension,
 * so each dimension but the last weighs the product of (count + 1) of the dimensions after it.
 * The radix holds these weights, one slot fewer than there are dimensions.
 */
public final class CoordinateCalculator
{
	private CoordinateCalculator( )
	{
	}

	/**
	 * Fills radix (counts.length - 1 slots) with the weights of the member counts.
	 */
	public static void calculateRadix( int[] counts, long[] radix )
	{
		long weight = 1;
		// Runs from the last dimension back. Counts {2, 3, 4} give radix {20, 5}, since 5 = 4 + 1
		// and 20 = 5 * (3 + 1). The first count never enters a weight.
		for( int i = counts.length - 1 ; i > 0 ; i-- )
		{
			weight *= counts[i] + 1;
			radix[i - 1] = weight;
		}
	}

	public static long[] calculateRadix( int[] counts )
	{
		// With no dimensions the radix is empty rather than of negative length.
		long[] radix = new long[Math.max( counts.length - 1, 0 )];
		calculateRadix( counts, radix );
		return radix;
	}

	public static long convertToDecimal( long[] radix, int[] coordinates )
	{
		if( coordinates.length == 0 )
		{
			return 0;
		}
		long key = 0;
		for( int i = 0 ; i < radix.length ; i++ )
		{
			// The int coordinate is widened to long before the multiply, so large weights do not
			// overflow an int. Coordinates {1, 2, 3} with radix {20, 5} give 1 * 20 + 2 * 5 + 3 =
			// 33.
			key += coordinates[i] * radix[i];
		}
		return key + coordinates[radix.length];
	}

	public static long convertToDecimal( long[] radix, short[] coordinates )
	{
		if( coordinates.length == 0 )
		{
			return 0;
		}
		long key = 0;
		for( int i = 0 ; i < radix.length ; i++ )
		{
			key += coordinates[i] * radix[i];
		}
		return key + coordinates[radix.length];
	}

	/**
	 * Splits the key into coordinates, which has one slot more than radix.
	 */
	public static void convertFromDecimal( int[] coordinates, long[] radix, long key )
	{
		if( coordinates.length == 0 )
		{
			return;
		}
		// Key 33 with radix {20, 5} gives 1, then 33 % 20 = 13 gives 2, and the remainder 3 is the
		// last coordinate.
		for( int i = 0 ; i < radix.length ; i++ )
		{
			coordinates[i] = ( int ) ( key / radix[i] );
			key %= radix[i];
		}
		coordinates[radix.length] = ( int ) key;
	}
}
