/*
 * Declares the contract of a cube node. A node has a long key and is either a leaf or a total. It
 * covers either row IDs or sub node keys, and it keeps a count and aggregates for each measure:
 * numeric max, min, sum and sum of squares, or comparable max and min. Implementations write and
 * read themselves against a cache stream laid out by NodeMetaData. Node in this package implements
 * every abstract method.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;

public abstract class ANode implements Cloneable
{
	/**
	 * Values for the isTotal flag taken by Node's constructor and returned by isTotal.
	 */
	public static final boolean LeafNode = false;
	public static final boolean TotalNode = true;
	/**
	 * Built with Node(long), so only its key of -1 is set and it has no measures, counts or row
	 * IDs.
	 */
	public static final Node nullNode = new Node(-1);
	/**
	 * The first four aggregate names follow the slot order of Node's numeric arrays: 0 max, 1 min,
	 * 2 sum, 3 sum of squares.
	 */
	final static int[] indexes = {0, 1, 2, 3, 4};
	final static String aggregateNames[] = new String[]{"max", "min", "sum", "sum_sqr", "varp"};

	public abstract void write(NodeMetaData meta, CacheObjectOutputStream out) throws DSException;

	public abstract void read(NodeMetaData meta, CacheObjectInputStream in) throws DSException;

	public abstract long getKey();

	public abstract boolean isTotal();

	public abstract IntList getRowID() throws DSException;

	public abstract void setRowID(IntList rowIDs) throws DSException;

	public abstract void addRowID(int rowID) throws DSException;

	public abstract boolean isAggregated() throws DSException;

	public abstract LongArrayList getSubNodeKeys() throws DSException;

	public abstract void setSubNodeKeys(LongArrayList subKeys) throws DSException;

	public abstract void setCount(int i, long num) throws DSException;

	public abstract long getCount(int i) throws DSException;

	public abstract long getSubNodeCount() throws DSException;

	public abstract long getRowIDSize() throws DSException;

	public abstract void aggregate(int i, double value, boolean newGroup) throws DSException;

	public abstract void replace(int i, double max, double min, double sum, double sum_sqr) throws DSException;

	public abstract void aggregate(int i, BigDecimal value) throws DSException;

	public abstract void replace(int i, BigDecimal max, BigDecimal min, BigDecimal sum, BigDecimal sum_sqr) throws DSException;

	public abstract void aggregate(int i, Comparable value, int type) throws DSException;

	public abstract void replace(int i, Comparable max, Comparable min) throws DSException;

	public abstract Object getValues(int i);

	public abstract ANode copy();

	/**
	 * Joins the prefix, an underscore, the aggregate name and the hash of the upper-cased prefix;
	 * e.g. prefix "a" and i 2 give "a_sum" plus "A".hashCode() 65, so "a_sum65". An index above 4
	 * throws ArrayIndexOutOfBoundsException.
	 */
	static String buildName(String prefix, int i)
	{
		return prefix + "_" + aggregateNames[i] + prefix.toUpperCase().hashCode();
	}

	static String buildName(String prefix, String suffix)
	{
		return prefix + "_" + suffix + prefix.toUpperCase().hashCode();
	}

	public static final int numOfPredefineNumericValue = 4;
	public static final int numOfPredefineComparableValue = 2;
	public ANode next;

}
