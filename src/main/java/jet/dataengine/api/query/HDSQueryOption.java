package jet.dataengine.api.query;

/**
 * This class defines the option of a query on a hierarchical (HDS) data source
 */
public class HDSQueryOption extends AQueryOption
{
	// -1 means no row limit (RawDataQueryOption.Limitless_MaxRow)
	private long maxRecords = -1;

	/**
	 * No code in this class changes these fields after construction; dmtFile starts out null.
	 */
	private boolean isFastPass = false;

	private String dmtFile;

	public long getMaxRecords()
	{
		return maxRecords;
	}

	public boolean isFastPass()
	{
		return isFastPass;
	}

	public String getDmtFile()
	{
		return dmtFile;
	}
}
