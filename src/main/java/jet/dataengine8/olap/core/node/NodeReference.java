/*
 * Stands in for another node: every read, aggregation, replacement and serialization goes to the
 * wrapped node. Several references can therefore share one node's values, counts, row IDs and
 * sub-node keys. The reference keeps no state of its own beyond the node it wraps.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;

/**
 * A reference to a node: reads and changes go to the node it refers to.
 */
public class NodeReference extends ANode
{
	/**
	 * Set at construction; a reference never switches to another node.
	 */
	private final ANode node;

	public NodeReference(ANode node)
	{
		this.node = node;
	}

	/**
	 * Writing a reference writes the wrapped node's content, and reading fills that node, so a
	 * reference and its node serialize the same way.
	 */
	public void write(NodeMetaData meta, CacheObjectOutputStream out) throws DSException
	{
		node.write(meta, out);
	}

	public void read(NodeMetaData meta, CacheObjectInputStream in) throws DSException
	{
		node.read(meta, in);
	}

	public long getKey()
	{
		return node.getKey();
	}

	public boolean isTotal()
	{
		return node.isTotal();
	}

	public IntList getRowID() throws DSException
	{
		return node.getRowID();
	}

	public void setRowID(IntList rowIDs) throws DSException
	{
		node.setRowID(rowIDs);
	}

	public void addRowID(int rowID) throws DSException
	{
		node.addRowID(rowID);
	}

	public boolean isAggregated() throws DSException
	{
		return node.isAggregated();
	}

	public LongArrayList getSubNodeKeys() throws DSException
	{
		return node.getSubNodeKeys();
	}

	public void setSubNodeKeys(LongArrayList subKeys) throws DSException
	{
		node.setSubNodeKeys(subKeys);
	}

	public void setCount(int i, long num) throws DSException
	{
		node.setCount(i, num);
	}

	public long getCount(int i) throws DSException
	{
		return node.getCount(i);
	}

	public long getSubNodeCount() throws DSException
	{
		return node.getSubNodeCount();
	}

	public long getRowIDSize() throws DSException
	{
		return node.getRowIDSize();
	}

	public void aggregate(int i, double value, boolean newGroup) throws DSException
	{
		node.aggregate(i, value, newGroup);
	}

	public void replace(int i, double max, double min, double sum, double sum_sqr) throws DSException
	{
		node.replace(i, max, min, sum, sum_sqr);
	}

	public void aggregate(int i, BigDecimal value) throws DSException
	{
		node.aggregate(i, value);
	}

	public void replace(int i, BigDecimal max, BigDecimal min, BigDecimal sum, BigDecimal sum_sqr) throws DSException
	{
		node.replace(i, max, min, sum, sum_sqr);
	}

	public void aggregate(int i, Comparable value, int type) throws DSException
	{
		node.aggregate(i, value, type);
	}

	public void replace(int i, Comparable max, Comparable min) throws DSException
	{
		node.replace(i, max, min);
	}

	/**
	 * Returns the array the wrapped node holds for the measure, so aggregation through one
	 * reference changes what every other reference reads.
	 */
	public Object getValues(int i)
	{
		return node.getValues(i);
	}

	/**
	 * Copies the reference, not the node. The copy wraps the same node, so changes made through
	 * either one reach it and show through both.
	 */
	public ANode copy()
	{
		return new NodeReference(node);
	}
}
