package jet.dataengine.api.dbbuffer;

/**
 * The cursors of the branches of a hierarchical (parallel) data source.
 */
public interface JParallelDbBuffer
{
	int[] getAllIndex();

	JDbBufferCursor[] getBuffers();

	int getCurrentBranceIndex();
}
