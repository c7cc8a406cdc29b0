/*
 * Builds group-by-range objects for date, string and number intervals, with every overload
 * funnelling into one protected worker per kind. Convenience overloads turn their start and
 * interval into strings and pick a java.sql.Types code for them. Each worker gets a fresh editable
 * instance from createGroupByInstance, runs initRange to parse-check and store the start, interval
 * and other-group settings, then sets the kind-specific properties. A malformed number surfaces as
 * NumberFormatException before the start or interval is stored.
 */
package jet.report.specialFuncImpl;

import java.math.BigDecimal;
import java.sql.Types;

import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFuncImpl.grpByRange.JetRptDateInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptGrpByRangeFunc;
import jet.report.specialFuncImpl.grpByRange.JetRptNumberInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptStringInterval;

public class SpecialFunctionFactory {
	
	/**
	 * Public date overloads pass useRuntimeTimezone false and keep the caller's offset. The
	 * protected twins pass true with offset 0, so the resulting object reports the JVM default
	 * zone's offset instead.
	 */
	public static GroupByRange createDateIntervalGrpBy(long groupStart, long interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek, int timeZoneOffset){
		return createDateIntervalGrpBy(new Long(groupStart), Long.toString(interval), Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, false, timeZoneOffset);		
	}
	
	protected static GroupByRange createDateIntervalGrpBy(long groupStart, long interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek){
		return createDateIntervalGrpBy(new Long(groupStart), Long.toString(interval), Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, true, 0);		
	}

	public static GroupByRange createDateIntervalGrpBy(long groupStart, String interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek, int timeZoneOffset){
		return createDateIntervalGrpBy(new Long(groupStart), interval, Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, false, timeZoneOffset);		
	}
	
	protected static GroupByRange createDateIntervalGrpBy(long groupStart, String interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek){
		return createDateIntervalGrpBy(new Long(groupStart), interval, Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, true, 0);		
	}

	/**
	 * A BigDecimal interval is tagged NUMERIC; any other Number, Double or Float included, is
	 * tagged BIGINT, so an interval of 2.5f becomes "2.5" and fails Long parsing in initRange.
	 */
	public static GroupByRange createDateIntervalGrpBy(Number groupStart, Number interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek, int timeZoneOffset){
		if(interval instanceof BigDecimal){
			return createDateIntervalGrpBy(groupStart, String.valueOf(interval), Types.NUMERIC, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, false, timeZoneOffset);	
		}else{
			return createDateIntervalGrpBy(groupStart, String.valueOf(interval), Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, false, timeZoneOffset);
		}		
	}

	protected static GroupByRange createDateIntervalGrpBy(Number groupStart, Number interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek){
		if(interval instanceof BigDecimal){
			return createDateIntervalGrpBy(groupStart, String.valueOf(interval), Types.NUMERIC, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, true, 0);		
		}else{
			return createDateIntervalGrpBy(groupStart, String.valueOf(interval), Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, true, 0);
		}		
	}
	
	public static GroupByRange createDateIntervalGrpBy(Number groupStart, String interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek, int timeZoneOffset){
		return createDateIntervalGrpBy(groupStart, interval, Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, false, timeZoneOffset);		
	}
	
	protected static GroupByRange createDateIntervalGrpBy(Number groupStart, String interval, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek){
		return createDateIntervalGrpBy(groupStart, interval, Types.BIGINT, dateUnit, bGroupingOther, groupingOtherName, firstDayOfWeek, true, 0);		
	}
	
	/**
	 * Shared date worker. One valueType tags both start and interval, so a NUMERIC interval also
	 * makes the start be parsed and stored as NUMERIC. A null groupStart becomes the text "null"
	 * and fails parsing.
	 */
	protected static GroupByRange createDateIntervalGrpBy(Number groupStart, String interval, int valueType, int dateUnit, boolean bGroupingOther, String groupingOtherName, int firstDayOfWeek, boolean useRuntimeTimezone, int timeZoneOffset){		
		// Type code 3 yields a JetRptDateInterval, which makes this cast hold.
		JetRptDateInterval grpFunc = (JetRptDateInterval)createGroupByInstance(3);
		initRange(grpFunc, String.valueOf(groupStart), interval, valueType, bGroupingOther, groupingOtherName);		
		grpFunc.setIntervalUnit(dateUnit);
		grpFunc.setFirstDayOfWeek(firstDayOfWeek);
		grpFunc.setTimeZone(timeZoneOffset);
		grpFunc.setRuntimeTimezoneUsed(useRuntimeTimezone);
		
		return grpFunc;
	}
	
	/**
	 * The long argument is stored as the interval text. The string worker always fixes the start
	 * at "0".
	 */
	public static GroupByRange createStringIntervalGrpBy(long intervalStart, boolean bGroupingOther, String groupingOtherName, int startType, boolean caseSensitive, int grpNameFormat){
		return createStringIntervalGrpBy(Long.toString(intervalStart), Types.BIGINT, bGroupingOther, groupingOtherName, startType, caseSensitive, grpNameFormat);
	}
	
	public static GroupByRange createStringIntervalGrpBy(String interval, boolean bGroupingOther, String groupingOtherName, int startType, boolean caseSensitive, int grpNameFormat){
		return createStringIntervalGrpBy(interval, Types.BIGINT, bGroupingOther, groupingOtherName, startType, caseSensitive, grpNameFormat);
	}

	public static GroupByRange createStringIntervalGrpBy(Number intervalStart, boolean bGroupingOther, String groupingOtherName, int startType, boolean caseSensitive, int grpNameFormat){
		if(intervalStart instanceof BigDecimal){
			return createStringIntervalGrpBy(String.valueOf(intervalStart), Types.NUMERIC, bGroupingOther, groupingOtherName, startType, caseSensitive, grpNameFormat);
		}else{
			return createStringIntervalGrpBy(String.valueOf(intervalStart), Types.BIGINT, bGroupingOther, groupingOtherName, startType, caseSensitive, grpNameFormat);
		}
	}
	
	/**
	 * caseSensitive is stored inverted as the ignore-case flag, so true here means comparisons
	 * that honour case.
	 */
	protected static GroupByRange createStringIntervalGrpBy(String interval, int valueType, boolean bGroupingOther, String groupingOtherName, int startType, boolean caseSensitive, int grpNameFormat){
		JetRptStringInterval grpFunc = (JetRptStringInterval)createGroupByInstance(1);
		initRange(grpFunc, "0", interval, valueType, bGroupingOther, groupingOtherName);
		grpFunc.setStartType(startType);
		grpFunc.setIsCompareIngoreCase(!caseSensitive);
		grpFunc.setFormatOfGrpName(grpNameFormat);
		
		return grpFunc;
	}
	
	/**
	 * Every number overload fixes the start at "0" and the start type at 0; only the interval and
	 * its type code vary.
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, long interval, boolean bGroupingOther, String groupingOtherName){
		return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", Long.toString(interval), Types.BIGINT, 0, bGroupingOther, groupingOtherName);
	}
	
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, double interval, boolean bGroupingOther, String groupingOtherName){
		return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", Double.toString(interval), Types.DOUBLE, 0, bGroupingOther, groupingOtherName);
	}

	/**
	 * BigDecimal gives NUMERIC, and Double or Float gives DOUBLE. Every other Number, such as
	 * Integer, Long or Short, gives BIGINT.
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, Number interval, boolean bGroupingOther, String groupingOtherName){
		if(interval instanceof BigDecimal){
			return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", String.valueOf(interval), Types.NUMERIC, 0, bGroupingOther, groupingOtherName);			
		}else if(interval instanceof Double || interval instanceof Float){
			return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", String.valueOf(interval), Types.DOUBLE, 0, bGroupingOther, groupingOtherName);
		}else{
			return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", String.valueOf(interval), Types.BIGINT, 0, bGroupingOther, groupingOtherName);
		}
	}
	
	/**
	 * The caller supplies the type code. It must be one that toNumber accepts, or initRange throws
	 * NumberFormatException.
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, String interval, int valueType, boolean bGroupingOther, String groupingOtherName){
		return createNumbericIntervalGrpBy(isValueChanged, isIncreased, "0", interval, valueType, 0, bGroupingOther, groupingOtherName);
	}
	
	protected static GroupByRange createNumbericIntervalGrpBy(boolean isValueChanged, boolean isIncreased, String groupStart, String interval, int valueType, int startType, boolean bGroupingOther, String groupingOtherName){
		JetRptNumberInterval grpFunc = (JetRptNumberInterval)createGroupByInstance(2);
		grpFunc.setEditable();
		initRange(grpFunc, groupStart, interval, valueType, bGroupingOther, groupingOtherName);	
		grpFunc.setIsValueChangedInterval(isValueChanged);
		grpFunc.setIsIncreasedInterval(isIncreased);
		grpFunc.setStartType(startType);

		return grpFunc;
	}

	/**
	 * Maps a range type code to a new editable instance: 3 is date, 2 is number and 1 is string,
	 * matching each class's getGroupByRangeType. Any other code returns null.
	 */
	public static GroupByRange createGroupByInstance(int type){
		JetRptGrpByRangeFunc func = null;
		switch(type){
			case 3:
				func = new JetRptDateInterval();
				func.setEditable();
				break;
			case 2:
				func = new JetRptNumberInterval();
				func.setEditable();
				break;			
			case 1:
				func = new JetRptStringInterval();
				func.setEditable();
				break;				
			default:
				return null;
		}
		
		return func;
	}
	
	/**
	 * Start and interval are checked with the same valueType. Because a failure throws before
	 * setStartLine runs, the caller never receives an object with only one of the two values
	 * written.
	 */
	private static void initRange(GroupByRange range, String groupStart, String interval, int valueType, boolean bGroupingOther, String groupingOtherName){
		// parse both values only to reject malformed input
		toNumber(groupStart, valueType, 10);
		toNumber(interval, valueType, 10);
		
		range.setStartLine(groupStart, valueType);
		range.setInterval(interval, valueType);
		// The other-group name is written only when grouping into others is on. Otherwise only the
		// flag is cleared and the name keeps its current value, "Others" on a fresh instance.
		if(bGroupingOther){
			range.setOtherGroupName(groupingOtherName);
			range.setIsGroupingOther(bGroupingOther);
		}else{
			range.setIsGroupingOther(false);
		}
	}
	
	/**
	 * Radix applies only to the integer types. REAL and FLOAT parse as Float, DOUBLE as Double,
	 * and DECIMAL and NUMERIC as BigDecimal. Any other code, e.g. Types.VARCHAR, throws
	 * NumberFormatException carrying the input. Under BIGINT, "10" yields 10L while "2.5" or "1e3"
	 * throw.
	 */
	private static Number toNumber(String str, int valueType, int radix) throws NumberFormatException{
		switch(valueType){			
			case Types.TINYINT :
				return Byte.valueOf(str, radix);
			case Types.SMALLINT :
				return Short.valueOf(str, radix);
			case Types.INTEGER :
				return Integer.valueOf(str, radix);
			case Types.BIGINT :
				return Long.valueOf(str, radix);
			case Types.REAL :
			case Types.FLOAT :
				return Float.valueOf(str);
			case Types.DOUBLE:
				return Double.valueOf(str);
			case Types.DECIMAL :				
			case Types.NUMERIC :
				return new BigDecimal(str);
			default :
				throw new NumberFormatException(str);
		}
	}
}
