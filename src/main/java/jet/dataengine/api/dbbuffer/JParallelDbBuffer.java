package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * The cursors of the branches of a hierarchical (parallel) data source.
 */
public interface JParallelDbBuffer
{
	int[] getAllIndex() throws DSException;

	/**
	 * Gets the cursor of each branch of the data source.
	 */
	JDbBufferCursor[] getBuffers() throws DSException;

	int getCurrentBranceIndex();

	/**
	 * Creates a record of the branch at that index.
	 */
	JRecord createRecord(int branchIndex) throws DSException;

	/**
	 * Creates a record of the branch of that name.
	 */
	JRecord createRecord(String branchName) throws DSException;

	/**
	 * Tells whether the branches hand their records on as they come; see
	 * JDbBufferCursor.isFastPass.
	 */
	boolean isFastPass();
}
