/*
 * Date and time range grouping. On top of the shared start, interval and other-group properties it
 * stores a date unit code, a first day of week, a fixed time-zone offset and a flag to use the JVM
 * zone instead. Equality, description and the property index map all extend the base versions with
 * these four properties.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;

public class JetRptDateInterval extends JetRptGrpByRangeFunc implements DateTimeIntervalGrpBy {
	/**
	 * Default unit 13 is described as "second(s)" by stringOfDateUnit.
	 */
	private JetNumber dateUnit = new JetNumber(this, "DateUnit", 13);
	private JetNumber firstDayOfWeek = new JetNumber(this, "FirstDayOfWeek",Calendar.SUNDAY);
	private JetNumber timeZoneOffset = new JetNumber(this, "TimeZoneOffset",0);
	private JetBoolean useRuntimeTimeZone = new JetBoolean(this,"UseRuntimeTimeZone",false);
	
	public JetRptDateInterval(){
		dateUnit.setCanChangeByOthers(false);
		firstDayOfWeek.setCanChangeByOthers(false);
		timeZoneOffset.setCanChangeByOthers(false);
		useRuntimeTimeZone.setCanChangeByOthers(false);
		grpStart.set("0");
	}
	

	/**
	 * @see jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy#setIntervalUnit(int)
	 */
	public void setIntervalUnit(int unit) {
		dateUnit.set(unit);
	}

	public int getIntervalUnit() {
		return dateUnit.intValue();
	}
	
	/**
	 * Returns the full parsed Number rather than the base class's int value, so a start of
	 * 3000000000 keeps its value.
	 */
	public Number getStartLine() {
		return super.getStartLineNumber();
	}
	
	public int getGroupByRangeType() {
		return 3;
	}
	
	public String getInstancePrefix() {
		return "DateTimeIntervalGBR";
	}
	
	//DateTimeIntervalGrpBy
	public void setDateUnit(int unit) {
		setIntervalUnit(unit);
	}
	public int getFirstDayOfWeek(){
		return this.firstDayOfWeek.intValue();
	}
	/**
	 * With the runtime flag on, the stored offset is ignored. The default zone's raw offset, which
	 * excludes daylight saving, is converted from milliseconds to minutes: UTC+05:30 gives
	 * 19800000 / 60000 = 330.
	 */
	public int getTimeZoneOffset(){
		if(useRuntimeTimeZone.get()){
			return (TimeZone.getDefault().getRawOffset() / 60000);			
		}else{
			return this.timeZoneOffset.intValue();
		}
	}
	public boolean isRuntimeTimezoneUsed(){
		return useRuntimeTimeZone.get();
	}
	//-----------------------------------------------------------------------------

	public void setFirstDayOfWeek(int firstDay){
		this.firstDayOfWeek.set(firstDay);
	}
	
	public void setTimeZone(int timeZone){
		this.timeZoneOffset.set(timeZone);
	}
	
	public void setRuntimeTimezoneUsed(boolean use){
		useRuntimeTimeZone.set(use);
	}
	
	/**
	 * The super check has already matched range types, which the cast relies on. Starts are
	 * compared with Number.equals, so a Long start never equals a BigDecimal one of the same
	 * value. Offsets go through getTimeZoneOffset, so two runtime-zone ranges compare by the
	 * current default zone.
	 */
	protected boolean isEquals(GroupByRange range) {
		boolean bEquals = super.isEquals(range);
		if(bEquals){
			DateTimeIntervalGrpBy groupBy = (DateTimeIntervalGrpBy)range;
			
			bEquals = (groupBy.getStartLine().equals(getStartLine())) &&
			(groupBy.getInterval().equals(getInterval())) &&
			(groupBy.getIntervalUnit() == getIntervalUnit()) &&
			(groupBy.getFirstDayOfWeek() == getFirstDayOfWeek()) &&
			(groupBy.getTimeZoneOffset() == getTimeZoneOffset()) &&
			(groupBy.isGroupingToOthers() == isGroupingToOthers());
			
			// Names matter only when grouping into others; the clause above has already made both
			// flags equal.
			if(bEquals && groupBy.isGroupingToOthers())
				bEquals = groupBy.getOthersGroupingName().equals(getOthersGroupingName());
		}

		return bEquals;
	}
	

	public String toString() {
		return getSimpleDescription();
	}
	
	/**
	 * Maps unit codes to plural labels. A code that is not listed, e.g. 3, falls to "<UNKOWN
	 * UNIT>".
	 */
	public String stringOfDateUnit(int unit){
		switch(unit){
			case 1:
				return "year(s)".intern();
			case 2:
				return "month(s)".intern();
			case 5:			
				return "day(s)".intern();
			case 10:
				return "hour(s)".intern();
			case 12:				
				return "minute(s)".intern();
			case 13:					
				return "second(s)".intern();		
			case 24:
				return "week(s)".intern();
			case 21:
				return "half-month(s)".intern();
			case 20:
				return "half-year(s)".intern();
			case 23:
				return "bi-week(s)".intern();
			case 22:
				return "quarter(s)".intern();
			default:
				return "<UNKOWN UNIT>".intern();
		}
	}

	/**
	 * A DSException from the description helper is rethrown unchecked, so toString can throw a
	 * RuntimeException.
	 */
	public String getSimpleDescription() {
		try {
			return SumrySpecKeyTool.getDateDesc(dateUnit.intValue(), interval.get());
		} catch (DSException e) {
			throw new RuntimeException(e);
		}

	}
	
	private static HashMap indecialMapCache = null;
	/**
	 * Builds one map shared by every instance of this class, checked before and inside a lock on
	 * the class so only one thread fills it. Indices continue after the parent's five entries:
	 * UseRuntimeTimeZone 5, TimeZoneOffset 6, DateUnit 7, FirstDayOfWeek 8. The order of the puts
	 * fixes these numbers.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap parentMap = super.getIndecialMap();					
					
					map.putAll(parentMap);
					int propertyIndex = parentMap.size();
					map.put("UseRuntimeTimeZone", new Integer(propertyIndex++));
					map.put("TimeZoneOffset", new Integer(propertyIndex++));
					map.put("DateUnit", new Integer(propertyIndex++));
					map.put("FirstDayOfWeek", new Integer(propertyIndex++));

					indecialMapCache = map;
				}
			}		
		}
		return indecialMapCache;
	}
}
