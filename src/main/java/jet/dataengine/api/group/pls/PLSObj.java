package jet.dataengine.api.group.pls;

import jet.util.IntVector;

/**
 * A table of numbers that the result file of a bursting run stores for a data set: its
 * permission table, or its record indexes (the records of the based data set it holds).
 */
public class PLSObj extends IntVector
{
	/**
	 * load passes the stored count here, then adds each number in turn.
	 */
	PLSObj(int size)
	{
		super(size);
	}
}
