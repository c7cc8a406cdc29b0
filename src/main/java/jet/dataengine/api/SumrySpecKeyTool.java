package jet.dataengine.api;

import jet.formula.SpecFormulaDateTime;
import jet.formula.SpecFormulaInfo;
import jet.formula.SpecFormulaNum;
import jet.formula.SpecFormulaString;

/**
 * Names the special group functions (grouping by date, number or string intervals, or by value
 * change). getSpecKey gives the key that identifies a special function: two functions that
 * group the same way have the same key, and the keys are interned, so equal keys are the same
 * String object. The get...Desc methods give the short text shown for a function.
 */
public class SumrySpecKeyTool {

	/**
	 * Gets the key of a special function.
	 * @return the interned key, or null for no function.
	 */
	public static String getSpecKey(SpecFormulaInfo info) {
		// Null gives null, not a key, so callers can compare keys with == only when both are
		// non-null.
		if (info == null) {
			return null;
		}
		StringBuffer key = new StringBuffer();
		switch (info.getType()) {
		case SpecFormulaInfo.DATETIME_INTERVALS: {
			SpecFormulaDateTime dt = (SpecFormulaDateTime) info;
			// Every setting that changes the grouping is in the key, so functions differing in any
			// one get different keys.
			key.append("DATETIME:").append(dt.getUnit()).append(':').append(dt.getInterval()).append(':')
					.append(dt.getBenchmarkPoint()).append(':').append(dt.getZoneOffset()).append(':')
					.append(dt.getFirstDayOfWeek());
			break;
		}
		case SpecFormulaInfo.NUM_INTERVALS: {
			SpecFormulaNum num = (SpecFormulaNum) info;
			// Doubles print in Java form: start 0, interval 10 gives "NUMBER:0.0:10.0".
			key.append("NUMBER:").append(num.getStartPoint()).append(':').append(num.getInterval());
			break;
		}
		case SpecFormulaInfo.STRING_INTERVALS: {
			SpecFormulaString str = (SpecFormulaString) info;
			key.append("STRING:").append(str.getInterval()).append(':').append(str.isIgnorCase());
			break;
		}
		case SpecFormulaInfo.VALUE_CHANGE:
			key.append("VALUECHANGE");
			break;
		default:
			// Other types get only their type number, so two such functions with the same type
			// share a key.
			key.append("TYPE").append(info.getType());
		}
		// A null others name appends "null", as in "NUMBER:0.0:10.0:false:null".
		key.append(':').append(info.isKeepNullGroup()).append(':').append(info.getOtherGroupName());
		// Interning lets equal keys be compared with ==.
		return key.toString().intern();
	}

	/**
	 * Gets the text of a grouping by date intervals, such as "2 month(s)".
	 * @param unit a unit of SpecFormulaDateTime (the java.util.Calendar field codes and 20 to 24).
	 * @param interval the number of units of an interval.
	 * @throws DSException for an unknown unit.
	 */
	public static String getDateDesc(int unit, String interval) throws DSException {
		String unitName;
		switch (unit) {
		case SpecFormulaDateTime.YEAR:
			unitName = "year(s)";
			break;
		case SpecFormulaDateTime.HALFYEAR:
			unitName = "half-year(s)";
			break;
		case SpecFormulaDateTime.QUATER:
			unitName = "quarter(s)";
			break;
		case SpecFormulaDateTime.MONTH:
			unitName = "month(s)";
			break;
		case SpecFormulaDateTime.HALFMONTH:
			unitName = "half-month(s)";
			break;
		case SpecFormulaDateTime.BIWEEK:
			unitName = "bi-week(s)";
			break;
		case SpecFormulaDateTime.WEEK:
			unitName = "week(s)";
			break;
		case SpecFormulaDateTime.DATE:
			unitName = "day(s)";
			break;
		case SpecFormulaDateTime.HOUR:
			unitName = "hour(s)";
			break;
		case SpecFormulaDateTime.MINUTE:
			unitName = "minute(s)";
			break;
		case SpecFormulaDateTime.SECOND:
			unitName = "second(s)";
			break;
		default:
			throw new DSException("Unknown date unit: " + unit);
		}
		// The interval is used as given: "2" and MONTH give "2 month(s)".
		return interval + " " + unitName;
	}

	/**
	 * Gets the text of a grouping by string intervals, such as "first 3 character(s)".
	 * @param startType 1 when the characters are counted from the start of the string, 0 from its
	 *            end.
	 */
	public static String getStringDesc(int startType, String interval) {
		// Any start type other than 0 counts from the start.
		return (startType == 0 ? "last " : "first ") + interval + " character(s)";
	}

	/**
	 * Gets the text of a grouping by number intervals or by value change.
	 * @param valueChanged whether a group starts at each change of the value.
	 * @param increased for a value change, whether the values increase.
	 */
	public static String getNumberDesc(boolean valueChanged, boolean increased, String interval) {
		// increased matters only for a value change.
		if (valueChanged) {
			return (increased ? "increase" : "decrease") + " by " + interval;
		}
		return "interval " + interval;
	}
}
