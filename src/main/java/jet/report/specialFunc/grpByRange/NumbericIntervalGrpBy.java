package jet.report.specialFunc.grpByRange;

/**
 * Groups numbers by intervals, or starts a new group each time the value changes.
 */
public interface NumbericIntervalGrpBy extends GroupByRange {

	int getStartLineType();

	void setStartType(int type);

	/**
	 * Separate flags: interval growth and grouping on each change of value.
	 */
	boolean isIncreasedInterval();

	void setIsIncreasedInterval(boolean bIncrease);

	boolean isValueChangedInterval();

	void setIsValueChangedInterval(boolean bValueChanged);
}
