/*
 * A concrete cube node with a count and an aggregate array for each measure. The shape of each
 * array follows the measure's SQL type in NodeMetaData: four doubles or four BigDecimals (max,
 * min, sum, sum of squares), or two Comparables (max, min). A leaf lists the row IDs it covers. A
 * total lists sub node keys instead, and setSubNodeKeys drops its rows and reseeds its aggregates.
 * The aggregate and replace calls set bit 1 of flags, and resetAggregates clears it. The type
 * switches in initMeasures, write and read must agree measure by measure, and read needs the same
 * metadata that write used.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.IntList;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.Arrays;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;
import jet.dataengine8.util.SFT;

public class Node extends ANode
{
	/**
	 * In flags, bit 0 marks a total node (see isTotal) and bit 1 marks that aggregate or replace
	 * has run (see isAggregated).
	 */
	private static final int INT_LIST_FLAG = 1;
	private static final int LONG_LIST_FLAG = 1 << 1;

	private long key;

	//aggregate data
	private Object[] values;
	/**
	 * Counts the non-null values that aggregate folds in for each measure; replace leaves it
	 * alone, so setCount supplies counts for replaced aggregates.
	 */
	private long[] counts;
	private int flags = 0;

	/**
	 * Null after the Node(long) and Node(long, NodeMetaData, boolean) constructors until setRowID,
	 * setSubNodeKeys or read assigns it, so addRowID, getRowIDSize and write need one of those
	 * first.
	 */
	private IntList rowIds;

	/**
	 * Starts as the shared empty list from SFT, which every node without its own sub keys refers
	 * to.
	 */
	private LongArrayList subNodeKeys = SFT.ZERO_LONG_ARRAY_LIST;

	/**
	 * Deep-copies a source node that has measures and row IDs; a source built with Node(long)
	 * throws NullPointerException here.
	 */
	public Node(Node o)
	{
		this.key = o.key;
		this.flags = o.flags;

		if (isTotal())
		{
			subNodeKeys = new LongArrayList(o.subNodeKeys.size());
			subNodeKeys.addAll(o.subNodeKeys.toArray());

			// A source holding the shared empty row list keeps sharing it; any other source gets a
			// new list of the same size.
			if (o.rowIds != SFT.ZERO_INT_ARRAY_LIST)
				rowIds = new OneDimensionIntArrayList(o.rowIds.size());
			else
				rowIds = SFT.ZERO_INT_ARRAY_LIST;

			rowIds.addAll(o.rowIds);
		}
		else
		{
			rowIds = new OneDimensionIntArrayList(o.rowIds.size());
			rowIds.addAll(o.rowIds);
			// Leaf copies share the source's sub node key list instead of copying it.
			subNodeKeys = o.subNodeKeys;
		}

		int size = o.counts.length;
		this.counts = new long[size];
		Arrays.fill(this.counts, 0);

		this.values = new Object[size];
		// Each aggregate array is cloned with its own component type, so double[], BigDecimal[]
		// and Comparable[] stay distinct; elements are shared, and null slots stay null.
		for (int i = 0; i < o.values.length; i++)
		{
			if (o.values[i] != null)
			{
				int length = Array.getLength(o.values[i]);
				Object array = Array.newInstance(o.values[i].getClass().getComponentType(),
						length);
				System.arraycopy(o.values[i], 0, array, 0, length);
				this.values[i] = array;
			}
		}
		System.arraycopy(o.counts, 0, this.counts, 0, o.counts.length);
	}

	public Node(long key, NodeMetaData meta, boolean isTotal)
	{
		this.key = key;
		// Only the total bit can be set here, so a new node is never marked aggregated.
		this.flags = isTotal ? 1 : 0;

		initMeasures(meta);
	}

	/**
	 * Sets only the key; counts, values and row IDs stay null, so measure methods on such a node
	 * throw NullPointerException.
	 */
	public Node(long key)
	{
		this.key = key;
	}

	private void initMeasures(NodeMetaData meta)
	{
		int measureCount = meta.getMeasureCount();
		counts = new long[measureCount];
		Arrays.fill(counts, 0);

		values = new Object[measureCount];
		for (int i = 0; i < measureCount; i++)
		{
			int type = meta.getDataType(i);
			switch (type)
			{
				case java.sql.Types.TINYINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.INTEGER:
				case java.sql.Types.BIGINT:
				case java.sql.Types.FLOAT:
				case java.sql.Types.REAL:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.NUMERIC:
					double[] nmValue = new double[4];
					Arrays.fill(nmValue, (double) 0);
					// Seeding max with negative infinity and min with positive infinity lets the
					// first value replace both; e.g. aggregating 3 gives max 3 and min 3.
					nmValue[0] = Double.NEGATIVE_INFINITY;
					nmValue[1] = Double.POSITIVE_INFINITY;
					values[i] = nmValue;
					break;
				case java.sql.Types.DECIMAL:
					BigDecimal[] dcValue = new BigDecimal[4];
					Arrays.fill(dcValue, BigDecimal.valueOf(0));
					// The max and min slots come from InitValue, while the sum and sum-of-squares
					// slots start at zero.
					dcValue[0] = InitValue.maxBigDecimal;
					dcValue[1] = InitValue.minBigDecimal;
					values[i] = dcValue;
					break;
				case java.sql.Types.VARCHAR:
				case java.sql.Types.BIT:
				case java.sql.Types.DATE:
				case java.sql.Types.TIME:
				case java.sql.Types.TIMESTAMP:
					// Comparable measures keep only max and min; a type with no case here leaves
					// values[i] null.
					Comparable[] cmpValue = new Comparable[2];
					cmpValue[0] = InitValue.initMax(type);
					cmpValue[1] = InitValue.initMin(type);
					values[i] = cmpValue;
					break;
			}
		}
	}

	public void setKey(long key)
	{
		this.key = key;
	}

	public long getKey()
	{
		return key;
	}

	public boolean isTotal()
	{
		return (flags & INT_LIST_FLAG) == INT_LIST_FLAG;
	}

	public IntList getRowID() throws DSException
	{
		return rowIds;
	}

	public void setRowID(IntList rowIDs) throws DSException
	{
		rowIds = rowIDs;
	}

	public void addRowID(int rowID) throws DSException
	{
		rowIds.add(rowID);
	}

	public boolean isAggregated() throws DSException
	{
		return (flags & LONG_LIST_FLAG) == LONG_LIST_FLAG;
	}

	/**
	 * Trims spare capacity and returns the live list, not a copy.
	 */
	public LongArrayList getSubNodeKeys() throws DSException
	{
		subNodeKeys.trimToSize();
		return subNodeKeys;
	}

	/**
	 * Allowed only on totals: it swaps row IDs for the shared empty list, keeps the caller's list
	 * by reference and clears the aggregated bit, counts and seeds.
	 */
	public void setSubNodeKeys(LongArrayList subKeys) throws DSException
	{
		requireTotal();
		rowIds = SFT.ZERO_INT_ARRAY_LIST;
		this.subNodeKeys = subKeys;
		this.subNodeKeys.trimToSize();
		resetAggregates();
	}

	public void setCount(int i, long num) throws DSException
	{
		counts[i] = num;
	}

	public long getCount(int i) throws DSException
	{
		return counts[i];
	}

	public long getSubNodeCount() throws DSException
	{
		return subNodeKeys.size();
	}

	public long getRowIDSize() throws DSException
	{
		return rowIds.size();
	}

	/**
	 * Sets the aggregated bit even for a missing value. Example: from the seeds, 3 then 5 give max
	 * 5, min 3, sum 8, sum of squares 34 and count 2.
	 */
	public void aggregate(int index, double value, boolean noValue) throws DSException
	{
		flags |= LONG_LIST_FLAG;
		double[] measures = (double[]) values[index];
		// A missing value leaves the measures and the count as they are.
		if (noValue)
		{
			return;
		}

		counts[index]++;
		measures[0] = Math.max(measures[0], value);
		measures[1] = Math.min(measures[1], value);
		measures[2] += value;
		measures[3] += value * value;
	}

	/**
	 * Overwrites all four slots without changing counts[index].
	 */
	public void replace(int index, double max, double min, double sum, double sumSq) throws DSException
	{
		flags |= LONG_LIST_FLAG;
		double[] measures = (double[]) values[index];
		measures[0] = max;
		measures[1] = min;
		measures[2] = sum;
		measures[3] = sumSq;
	}

	public void aggregate(int index, BigDecimal value) throws DSException
	{
		flags |= LONG_LIST_FLAG;
		BigDecimal[] measures = (BigDecimal[]) values[index];
		// Null leaves the measures as they are and is not counted.
		if (value == null)
		{
			return;
		}

		counts[index]++;
		measures[0] = measures[0].max(value);
		measures[1] = measures[1].min(value);
		measures[2] = measures[2].add(value);
		measures[3] = measures[3].add(value.multiply(value));
	}

	public void replace(int index, BigDecimal max, BigDecimal min, BigDecimal sum, BigDecimal sumSq) throws DSException
	{
		flags |= LONG_LIST_FLAG;
		BigDecimal[] measures = (BigDecimal[]) values[index];
		measures[0] = max;
		measures[1] = min;
		measures[2] = sum;
		measures[3] = sumSq;
	}

	/**
	 * The type argument is not read; max and min come from compareTo against the stored slots,
	 * which InitValue seeded.
	 */
	public void aggregate(int index, Comparable value, int type) throws DSException
	{
		flags |= LONG_LIST_FLAG;
		Comparable[] measures = (Comparable[]) values[index];
		if (value == null)
		{
			return;
		}
		counts[index]++;

		measures[0] = max(measures[0], value);
		measures[1] = min(measures[1], value);
	}

	private Comparable max(Comparable value1, Comparable value2)
	{
		// On a tie the new value (value2) is kept as max, while min below keeps the stored value1.
		return value1.compareTo(value2) > 0 ? value1 : value2;
	}

	private Comparable min(Comparable value1, Comparable value2)
	{
		return value1.compareTo(value2) > 0 ? value2 : value1;
	}

	public void replace(int index, Comparable max, Comparable min) throws DSException
	{
		flags |= LONG_LIST_FLAG;
		Comparable[] measures = (Comparable[]) values[index];
		measures[0] = max;
		measures[1] = min;
	}

	/**
	 * Returns the live aggregate array, so changes made by the caller change this node.
	 */
	public Object getValues(int i)
	{
		return values[i];
	}

	public ANode copy()
	{
		return new NodeReference(this);
	}

	/**
	 * Writes the flags, the counts and the measure values, then the row IDs
	 * and the sub node keys, each list preceded by its size.
	 */
	public void write(NodeMetaData meta, CacheObjectOutputStream out) throws DSException
	{
		// Writes exactly the fields read consumes in the same order; the key is not written.
		// Measures whose type has no case below write nothing.
		int measureCount = meta.getMeasureCount();
		out.writeInt(flags);
		for (int i = 0; i < measureCount; i++)
			out.writeLong(counts[i]);

		for (int i = 0; i < measureCount; i++)
		{
			switch (meta.getDataType(i))
			{
				case java.sql.Types.TINYINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.INTEGER:
				case java.sql.Types.BIGINT:
				case java.sql.Types.FLOAT:
				case java.sql.Types.REAL:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.NUMERIC:
					double[] nmValue = (double[]) values[i];
					out.writeDouble(nmValue[0]);
					out.writeDouble(nmValue[1]);
					out.writeDouble(nmValue[2]);
					out.writeDouble(nmValue[3]);
					break;
				case java.sql.Types.DECIMAL:
					BigDecimal[] bigDecimalValue = (BigDecimal[]) values[i];
					out.writeBigDecimal(bigDecimalValue[0]);
					out.writeBigDecimal(bigDecimalValue[1]);
					out.writeBigDecimal(bigDecimalValue[2]);
					out.writeBigDecimal(bigDecimalValue[3]);
					values[i] = bigDecimalValue;
					break;
				case java.sql.Types.VARCHAR:
					Comparable[] comparableValue = (Comparable[]) values[i];
					out.writeString((String) comparableValue[0]);
					out.writeString((String) comparableValue[1]);
					values[i] = comparableValue;
					break;
				case java.sql.Types.DATE:
					comparableValue = (Comparable[]) values[i];
					out.writeDate((Date) comparableValue[0]);
					out.writeDate((Date) comparableValue[1]);
					values[i] = comparableValue;
					break;
				case java.sql.Types.TIME:
					comparableValue = (Comparable[]) values[i];
					out.writeTime((Time) comparableValue[0]);
					out.writeTime((Time) comparableValue[1]);
					values[i] = comparableValue;
					break;
				case java.sql.Types.TIMESTAMP:
					comparableValue = (Comparable[]) values[i];
					out.writeTimestamp((Timestamp) comparableValue[0]);
					out.writeTimestamp((Timestamp) comparableValue[1]);
					values[i] = comparableValue;
					break;
			}
		}

		// rowIds must be non-null here; a total holding the shared empty list writes size 0.
		out.writeInt(rowIds.size());
		int length = rowIds.size();
		for (int i = 0; i < length; i++)
			out.writeInt(rowIds.get(i));
		out.writeInt(subNodeKeys.size());
		length = subNodeKeys.size();
		for (int i = 0; i < length; i++)
			out.writeLong(subNodeKeys.get(i));
	}

	/**
	 * Replaces flags, counts, values, row IDs and sub keys but not the key, which stays as
	 * constructed or set by setKey.
	 */
	public void read(NodeMetaData meta, CacheObjectInputStream in) throws DSException
	{

		int measureCount = meta.getMeasureCount();
		flags = in.readInt();
		counts = new long[measureCount];
		for (int i = 0; i < measureCount; i++)
			counts[i] = in.readLong();
		values = new Object[measureCount];
		for (int i = 0; i < measureCount; i++)
		{
			switch (meta.getDataType(i))
			{
				case java.sql.Types.TINYINT:
				case java.sql.Types.SMALLINT:
				case java.sql.Types.INTEGER:
				case java.sql.Types.BIGINT:
				case java.sql.Types.FLOAT:
				case java.sql.Types.REAL:
				case java.sql.Types.DOUBLE:
				case java.sql.Types.NUMERIC:
					double[] nmValue = new double[4];
					nmValue[0] = in.readDouble();
					nmValue[1] = in.readDouble();
					nmValue[2] = in.readDouble();
					nmValue[3] = in.readDouble();
					values[i] = nmValue;
					break;
				case java.sql.Types.DECIMAL:
					BigDecimal[] dcValue = new BigDecimal[4];
					dcValue[0] = in.readBigDecimal();
					dcValue[1] = in.readBigDecimal();
					dcValue[2] = in.readBigDecimal();
					dcValue[3] = in.readBigDecimal();
					values[i] = dcValue;
					break;
				case java.sql.Types.VARCHAR:
					Comparable[] cmpValue = new Comparable[2];
					cmpValue[0] = in.readString();
					cmpValue[1] = in.readString();

					values[i] = cmpValue;
					break;
				case java.sql.Types.DATE:
					cmpValue = new Comparable[2];
					cmpValue[0] = in.readDate();
					cmpValue[1] = in.readDate();

					values[i] = cmpValue;
					break;
				case java.sql.Types.TIME:
					cmpValue = new Comparable[2];
					cmpValue[0] = in.readTime();
					cmpValue[1] = in.readTime();

					values[i] = cmpValue;
					break;
				case java.sql.Types.TIMESTAMP:
					cmpValue = new Comparable[2];
					cmpValue[0] = in.readTimestamp();
					cmpValue[1] = in.readTimestamp();

					values[i] = cmpValue;
					break;
			}
		}

		// Always builds new lists, so a total read back gets its own empty row list instead of the
		// shared one.
		int rowSize = in.readInt();
		rowIds = new OneDimensionIntArrayList(rowSize);
		for (int i = 0; i < rowSize; i++)
			rowIds.add(in.readInt());

		int subSize = in.readInt();
		subNodeKeys = new LongArrayList(subSize);
		for (int i = 0; i < subSize; i++)
			subNodeKeys.add(in.readLong());
	}

	/**
	 * Restores the seeded state without knowing the metadata by checking each array's runtime
	 * type; an entry that is null, as for a type initMeasures skipped, throws RuntimeException.
	 */
	private void resetAggregates()
	{
		flags &= ~LONG_LIST_FLAG;
		Arrays.fill(counts, 0);

		for (int i = 0, length = values.length; i < length; ++i)
		{
			Object value = values[i];
			// BigDecimal[] must be tested before Comparable[], because a BigDecimal[] also passes
			// instanceof Comparable[] and would be reseeded as a two-slot measure.
			if (value instanceof double[])
			{
				double[] nmValue = (double[]) value;
				Arrays.fill(nmValue, (double) 0);
				nmValue[0] = Double.NEGATIVE_INFINITY;
				nmValue[1] = Double.POSITIVE_INFINITY;
			}
			else if (value instanceof BigDecimal[])
			{
				BigDecimal[] dcValue = (BigDecimal[]) value;
				Arrays.fill(dcValue, BigDecimal.valueOf(0));
				dcValue[0] = InitValue.maxBigDecimal;
				dcValue[1] = InitValue.minBigDecimal;
			}
			else if (value instanceof Comparable[])
			{
				Comparable[] cmpValue = (Comparable[]) value;
				Comparable c = cmpValue[0];
				// The type is guessed from the class of the current max slot; any other class
				// leaves 0, which is passed to InitValue unchanged.
				int type = 0;
				if (c instanceof String)
					type = java.sql.Types.VARCHAR;
				else if (c instanceof Date)
					type = java.sql.Types.DATE;
				else if (c instanceof Time)
					type = java.sql.Types.TIME;
				else if (c instanceof Timestamp)
					type = java.sql.Types.TIMESTAMP;

				cmpValue[0] = InitValue.initMax(type);
				cmpValue[1] = InitValue.initMin(type);
			}
			else
				throw new RuntimeException();
		}
	}

	/**
	 * Guards operations that only totals support by throwing UnsupportedOperationException for
	 * leaves.
	 */
	private void requireTotal()
	{
		if (!isTotal())
			throw new UnsupportedOperationException();
	}

}
