package jet.dataengine.api.query;

/**
 * This class defines cross table query option
 */
public class CrossTableQueryOption extends AQueryOption
{
	//default option
	public static final CrossTableQueryOption defaultOption = new CrossTableQueryOption();

	/**
	 * The shared default option is frozen at class load; use copy() to get a changeable instance.
	 */
	static
	{
		// Changes to the shared default are refused; call copy() to get a changeable option.
		defaultOption.canBeChange = false;
	}

	// -1 means no row limit (RawDataQueryOption.Limitless_MaxRow)
	private long maxRecords = -1;

	public long getMaxRecords()
	{
		return maxRecords;
	}

	/**
	 * Copy all values to a new CrossTableQueryOption
	 */
	public CrossTableQueryOption copy()
	{
		CrossTableQueryOption option = new CrossTableQueryOption();
		super.copy(option);
		// copy() copies the fields of this class by hand, so a field added here needs a line here
		// too.
		option.maxRecords = this.maxRecords;
		return option;
	}
}
