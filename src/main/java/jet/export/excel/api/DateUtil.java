package jet.export.excel.api;

import java.util.Date;

/**
 * Turns dates into Excel's date numbers (days since 1900, the fraction being the time of day), as
 * the date cells of both writers hold them. The reckoning is POI's.
 */
public class DateUtil
{
	/**
	 * Holds static methods only, so it is never instantiated.
	 */
	private DateUtil()
	{
	}

	/**
	 * Returns the Excel date number of the date in the default time zone, or -1 for a date
	 * before 1900.
	 */
	public static double getExcelDate(Date date)
	{
		// Goes through POI so that both writers share one date reckoning.
		return org.apache.poi.ss.usermodel.DateUtil.getExcelDate(date);
	}
}
