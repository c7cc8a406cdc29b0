package jet.datastream;

import java.io.DataInput;
import java.io.IOException;

/**
 * The data loader of a chart read from an older result file, whose data follows the chart's
 * properties in the stream: a flag telling whether the data was kept, then the data.
 */
public class DSChartDataLoader723 extends DSChartDataLoader
{
	DSChartDataLoader723(DSChartPlatform platform)
	{
		super(platform);
	}

	/**
	 * Reads the chart's data into its platform; a chart whose data was not kept takes it from
	 * the result's groups when it is drawn.
	 */
	public void readDS(DataInput di, DSDataStreamable ds) throws IOException
	{
		// The flag is read first; the data follows only when it is set, as the older file holds
		// it.
		platform.setDataReady(di.readBoolean());
		if (platform.isDataReady())
		{
			platform.readData(di);
		}
	}
}
