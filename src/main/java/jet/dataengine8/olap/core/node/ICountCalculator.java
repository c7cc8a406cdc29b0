package jet.dataengine8.olap.core.node;

import jet.dataengine.api.DSException;

/**
 * Counts the values of a measure in a node.
 */
public interface ICountCalculator
{
	long count( ANode node, int index ) throws DSException;

	/**
	 * Like count, but a value held by several rows is counted once.
	 */
	long distinctCount( ANode node, int index ) throws DSException;
}
