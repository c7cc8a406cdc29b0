package jet.dataservice.api.adapter;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;

/**
 * The result of a crosstab query: the cursor over its records and, for each aggregate cell, the
 * indexes of the records behind it.
 */
public interface CrosstabDataModel
{
	JDbBufferCursor getBufferCursor();

	/**
	 * Indexes of the records behind the aggregate cell with this id.
	 */
	int[] getDetailRecordsIndex(int aggId);
}
