package jet.report.specialFunc.grpByRange;

/**
 * Groups dates and times by intervals of a date unit.
 */
public interface DateTimeIntervalGrpBy extends GroupByRange {

	void setIntervalUnit(int unit);

	int getIntervalUnit();

	void setDateUnit(int unit);

	int getFirstDayOfWeek();

	void setFirstDayOfWeek(int firstDay);

	/**
	 * Read back through getTimeZoneOffset; the setter is named setTimeZone.
	 */
	int getTimeZoneOffset();

	void setTimeZone(int timeZone);

	boolean isRuntimeTimezoneUsed();

	void setRuntimeTimezoneUsed(boolean use);
}
