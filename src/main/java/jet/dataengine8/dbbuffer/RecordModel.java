package jet.dataengine8.dbbuffer;

import jet.connect.DbColDesc;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

/**
 * The record model of a buffer of the query engine: its columns, in order, and the groups its
 * records belong to, taken from the description it is made from.
 */
public class RecordModel extends RecordModelInfo
{
	public RecordModel(DbColDesc[] colDescs)
	{
		super(colDescs);
	}

	/**
	 * A model with the columns and the groups of the description.
	 */
	public RecordModel(RecordModelInfo info)
	{
		super(info.getColDescs());
		// The groups are copied after the columns, from the same description.
		setGroupable(info.getGroupable());
	}
}
