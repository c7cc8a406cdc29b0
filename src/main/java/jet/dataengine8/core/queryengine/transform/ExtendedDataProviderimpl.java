package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.relational.localrelation.extend.ExtendedDataProvider;

import jet.connect.DbValue;

/**
 * Gives the same values to every row, such as the time of the fetch.
 */
public class ExtendedDataProviderimpl implements ExtendedDataProvider
{
	private final DbValue[] values;

	public ExtendedDataProviderimpl(DbValue[] values)
	{
		this.values = values;
	}

	/**
	 * The row id is not read: every row gets the same array, not a copy, so changing one row's
	 * values changes them for all rows.
	 */
	public DbValue[] getExtendedData(int rowId)
	{
		return values;
	}
}
