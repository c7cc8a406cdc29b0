package jet.report.specialFunc.grpByRange;

import jet.report.specialFunc.SpecialFunction;

/**
 * Groups values by ranges: from a start line, each group covers one interval; values outside go
 * to an "others" group when grouping to others is on.
 */
public interface GroupByRange extends SpecialFunction {

	/** @return 1 for string, 2 for number, 3 for date and time ranges */
	int getGroupByRangeType();

	/** @return a short text telling how the values are grouped */
	String getSimpleDescription();

	/**
	 * Interval and start line come back as a Number for every kind of range, including string and
	 * date ranges.
	 */
	Number getInterval();

	Number getStartLine();

	String getOthersGroupingName();

	boolean isGroupingToOthers();

	void setStartLine(Number startLine);

	/**
	 * The string forms take the start line as text, with an optional value type code beside it.
	 */
	void setStartLine(String grpStart);

	void setStartLine(String grpStart, int grpStartType);

	void setInterval(String interval);

	void setInterval(String interval, int valueType);

	void setOtherGroupName(String grpName);

	void setIsGroupingOther(boolean bGroupOther);
}
