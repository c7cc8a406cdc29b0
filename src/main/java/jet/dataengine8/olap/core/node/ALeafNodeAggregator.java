package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.relational.ARelation;

import jet.dataengine.api.DSException;

/**
 * Adds the value of one measure of the current row of a relation to a leaf node.
 */
public abstract class ALeafNodeAggregator
{
	protected final int index;
	protected final int column;
	protected final int type;

	/**
	 * index is the measure's slot in the node's values. column is the measure's column in the
	 * relation, and type its SQL type.
	 */
	protected ALeafNodeAggregator( int index, int column, int type )
	{
		this.index = index;
		this.column = column;
		this.type = type;
	}

	/** Adds the row's value of the measure to the node. */
	public abstract void aggregate( ANode node, ARelation relation ) throws DSException;

	/**
	 * Takes a row that the database has already grouped: its aggregate columns replace the
	 * node's values of the measure.
	 */
	public abstract void update( ANode node, ARelation relation ) throws DSException;
}
