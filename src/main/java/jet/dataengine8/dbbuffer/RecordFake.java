package jet.dataengine8.dbbuffer;

import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * The record a buffer keeps beside its data, for the values shown where no record is; it is no
 * record of the data, so those who count records leave it out.
 */
public class RecordFake extends RecordImpl
{
	public RecordFake(JRecordModel recordModel)
	{
		// It holds one value for every column of the model.
		super(recordModel);
	}
}
