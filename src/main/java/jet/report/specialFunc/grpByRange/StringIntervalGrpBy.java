/*
 * Sets how strings are grouped by their leading characters: the start line's type, two
 * case-handling flags and the format of group names.
 */
package jet.report.specialFunc.grpByRange;

/**
 * Groups strings by their leading characters.
 */
public interface StringIntervalGrpBy extends GroupByRange {

	int getStartLineType();

	void setStartType(int type);

	boolean isIngoreSubstringCase();

	void setIsCompareIngoreCase(boolean bIgnore);

	boolean getCaseSensitive();

	void setCaseSensitive(boolean caseSensitive);

	int getFormatOfGrpName();

	void setFormatOfGrpName(int format);
}
