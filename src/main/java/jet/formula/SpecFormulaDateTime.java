/*
 * Holds the settings for grouping date and time values into intervals: a unit code, an interval
 * count, a benchmark point, a zone offset with its derived TimeZone, and the first day of the
 * week. Unit codes and day codes are plain int constants. The SpecFormula classes pass this object
 * to the formula functions that compute the key and the name. clone copies each setting through
 * the setters, so the copy gets its own TimeZone.
 */
package jet.formula;

import java.util.TimeZone;

public class SpecFormulaDateTime extends SpecFormulaInterval{
	public static final int YEAR        =   1;
	public static final int MONTH       =   2;
	public static final int DATE        =   5;
  public static final int HOUR        =  10;
  public static final int MINUTE      =  12;
  public static final int SECOND      =  13;
  public static final int HALFYEAR    =  20;
  public static final int HALFMONTH   =  21;
  public static final int QUATER			= 22;
  public static final int BIWEEK			= 23;
  public static final int WEEK				= 24;  
  
  /**
   * The default equals SUNDAY below.
   */
  private int firstDayOfWeek = 1;
  
  public static final int SUNDAY			= 1;
  public static final int MONDAY			= 2;
  public static final int TUESDAY			= 3;
  public static final int WEDNESDAY		= 4;
  public static final int THURSDAY 		= 5;
  public static final int FRIDAY			= 6;
  public static final int SATURDAY		= 7;  
  
  private int unit;
  private int    interval;
  /**
   * The default matches SpecFormulaInfo.DEFAULT_DATETIME_BENCHMARKPOINT.
   */
  private long benchmarkPoint = -2206339552000L;
  /**
   * Offset in minutes; timeZone stays null until setZoneOffset is called.
   */
  private int zoneOffset = 0;
  private TimeZone  timeZone;
  
  public int getType(){
  	return SpecFormulaInfo.DATETIME_INTERVALS;
  }
  
	public long getBenchmarkPoint() {
		return benchmarkPoint;
	}

	public void setBenchmarkPoint(long basePoint) {
		this.benchmarkPoint = basePoint;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getZoneOffset() {
		return zoneOffset;
	}
	
	public TimeZone getTimeZone(){
		return timeZone;
	}
	
	public void setZoneOffset(int offset) {
		this.zoneOffset = offset;
		// TimeZone.getDefault returns a copy with the default zone's ID. Setting its raw offset to
		// offset minutes in milliseconds (480 gives 480*60*1000 = 28,800,000) leaves the JVM
		// default unchanged.
		TimeZone timeZone = TimeZone.getDefault();
		timeZone.setRawOffset(this.zoneOffset*60*1000);
		this.timeZone = timeZone;
	}
	

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}
	
	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}
	
	public void setFirstDayOfWeek(int firstDayOfWeek) {
    this.firstDayOfWeek = firstDayOfWeek;
	}
	
	public SpecFormulaInfo clone() {
		SpecFormulaDateTime newSpecFormulaDateTime = new SpecFormulaDateTime();
		newSpecFormulaDateTime.setFirstDayOfWeek(getFirstDayOfWeek());
		newSpecFormulaDateTime.setBenchmarkPoint(getBenchmarkPoint());
		newSpecFormulaDateTime.setInterval(getInterval());
		newSpecFormulaDateTime.setKeepNullGroup(isKeepNullGroup());
		newSpecFormulaDateTime.setOtherGroupName(getOtherGroupName());
		newSpecFormulaDateTime.setUnit(getUnit());
		// Going through setZoneOffset rebuilds the TimeZone instead of sharing the original's.
		newSpecFormulaDateTime.setZoneOffset(getZoneOffset());	
		
		return newSpecFormulaDateTime;
	}
}
