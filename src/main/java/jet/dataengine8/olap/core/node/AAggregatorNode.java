package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

/**
 * Adds the values of one measure of a node to a total node that holds it.
 */
public abstract class AAggregatorNode
{
	protected final int index;

	protected AAggregatorNode( int index )
	{
		this.index = index;
	}

	/**
	 * The implementations here skip a node that holds no values of the measure.
	 */
	public abstract void aggregate( ANode total, ANode node ) throws DSException;
}
