/*
 * Carries the settings of a date-time special function: a unit, a bench point string and a first
 * day of the week, with type code 2 and an interNum of "1". The unit constants reuse Calendar
 * field numbers for year through second and add 20 to 24 for the coarser spans, which lie above
 * every Calendar field number.
 */
package jet.api;

import java.util.Calendar;

public class SpecFuncDateTimeInfo extends SpecFuncInfo {
	//TO DO: ensure value of unit is in the range.
	public static final int YEAR = Calendar.YEAR;
	public static final int MONTH = Calendar.MONTH;
	public static final int DATE = Calendar.DATE;
	public static final int HOUR = Calendar.HOUR;
	public static final int MINUTE = Calendar.MINUTE;
	public static final int SECOND = Calendar.SECOND;
	public static final int HALFYEAR = 20;
	public static final int HALFMONTH = 21;
	public static final int QUARTER = 22;
	public static final int BIWEEK = 23;
	public static final int WEEK = 24;

	public static final int SUNDAY = Calendar.SUNDAY;
	public static final int MONDAY = Calendar.MONDAY;
	public static final int TUESDAY = Calendar.TUESDAY;
	public static final int WEDNESDAY = Calendar.WEDNESDAY;
	public static final int THURSDAY = Calendar.THURSDAY;
	public static final int FRIDAY = Calendar.FRIDAY;
	public static final int SATURDAY = Calendar.SATURDAY;

	public static final String DEFAULT_DATETIME_BENCHMARKPOINT = "0";
	public static final String DATETIME_BENCHMARKPOINT_1900 = Long.toString(32L);

	private int unit;
	private String benchPoint;
	private int reserved;
	private int firstDayOfWeek;

	public SpecFuncDateTimeInfo() {
		super();
		unit = 0;
		// Starts at "32", the same text as DATETIME_BENCHMARKPOINT_1900, not
		// DEFAULT_DATETIME_BENCHMARKPOINT.
		benchPoint = Long.toString(32L);
		reserved = 0;
		// 0 matches none of the day constants above, which run from SUNDAY (1) to SATURDAY (7).
		firstDayOfWeek = 0;
		this.interNum = "1";
	}

	@Override
	public int getType() {
		return 2;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public String getBenchPoint() {
		return benchPoint;
	}

	public void setBenchPoint(String benchPoint) {
		this.benchPoint = benchPoint;
	}

	public void setFirstDayOfWeek(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}

	public int getFirstDayOfWeek() {
		return this.firstDayOfWeek;
	}
}
