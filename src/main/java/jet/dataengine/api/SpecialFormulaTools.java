package jet.dataengine.api;

import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;
import jet.formula.SpecFormulaValueChange;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;

/**
 * Turns the special function of a report object (grouping by date, number or string intervals,
 * or by value change) into the special formula information the data engine groups with.
 */
public class SpecialFormulaTools {

	/**
	 * Builds the special formula information of a special function.
	 * @return the information, or null for a function that groups by no range.
	 */
	public static SpecFormulaInfo buildSpecFormulaInfo(SpecialFunction function) {
		SpecFormulaInfo info;
		// Each branch copies the range settings into the info type that matches the function.
		if (function instanceof DateTimeIntervalGrpBy) {
			DateTimeIntervalGrpBy range = (DateTimeIntervalGrpBy) function;
			SpecFormulaDateTime dt = new SpecFormulaDateTime();
			dt.setUnit(range.getIntervalUnit());
			// The interval and start point are converted from number objects; a null start or
			// interval throws here.
			dt.setInterval(range.getInterval().intValue());
			dt.setBenchmarkPoint(range.getStartLine().longValue());
			dt.setZoneOffset(range.getTimeZoneOffset());
			dt.setFirstDayOfWeek(range.getFirstDayOfWeek());
			info = dt;
		} else if (function instanceof NumbericIntervalGrpBy) {
			NumbericIntervalGrpBy range = (NumbericIntervalGrpBy) function;
			// Value change keeps no start or interval; the engine starts a group at each change.
			if (range.isValueChangedInterval()) {
				info = new SpecFormulaValueChange();
			} else {
				SpecFormulaNum num = new SpecFormulaNum();
				num.setStartPoint(range.getStartLine().doubleValue());
				num.setInterval(range.getInterval().doubleValue());
				info = num;
			}
		} else if (function instanceof StringIntervalGrpBy) {
			StringIntervalGrpBy range = (StringIntervalGrpBy) function;
			SpecFormulaString str = new SpecFormulaString();
			str.setInterval(range.getInterval().intValue());
			str.setIgnorCase(range.isIngoreSubstringCase());
			info = str;
		} else {
			// Other functions get no info, and the others name below is skipped.
			return null;
		}
		// Reached only for the three range types above, which this cast takes as GroupByRange.
		GroupByRange range = (GroupByRange) function;
		// The others name is set only when grouping to others is on and a name is given.
		if (range.isGroupingToOthers() && range.getOthersGroupingName() != null) {
			info.setOtherGroupName(range.getOthersGroupingName());
		}
		return info;
	}
}
