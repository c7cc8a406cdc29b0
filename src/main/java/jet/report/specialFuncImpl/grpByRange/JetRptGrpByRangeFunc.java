/*
 * Abstract base for range grouping functions. It holds the interval and its type code, the group
 * start and its type code, and the grouping-into-others flag with its name, all as named
 * properties. Values are stored as strings and parsed on read according to the stored
 * java.sql.Types code. Subclasses supply getGroupByRangeType and extend isEquals and
 * getIndecialMap, and both equals methods delegate to isEquals after a type check.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.GroupByRange;

abstract public class JetRptGrpByRangeFunc extends JetRptObject implements GroupByRange {
	protected JetString interval;
	protected JetNumber intervalType;
	protected JetNumber grpStartType;
	protected JetString otherGrpName;
	protected JetString grpStart;
	protected JetBoolean isGrpOther;
	
	/**
	 * Subclass field initialisers run after this constructor returns, so their properties are
	 * created after these.
	 */
	JetRptGrpByRangeFunc(){
		removePropertiesAndGroups();		
		interval = new JetString(this, "Interval","0");
		otherGrpName = new JetString(this, "OtherGrpName","Others");
		grpStart = new JetString(this, "GroupStart","0");
		isGrpOther = new JetBoolean(this, "IsGroupingOther",false);
		
		intervalType = new JetNumber(this, "IntervalType", Types.BIGINT);
		grpStartType = new JetNumber(this, "GroupStartType", Types.BIGINT);
		
		interval.setCanChangeByOthers(false);
		otherGrpName.setCanChangeByOthers(false);
		grpStart.setCanChangeByOthers(false);
		isGrpOther.setCanChangeByOthers(false);		
	}
	
	/**
	 * For an integer-typed start, drops everything from the last '.' so a stored "5.0" becomes "5"
	 * and parses as Long. A dot at position 0 is left alone. This runs before the inherited
	 * afterInit.
	 */
	public void afterInit() {
		if(grpStartType.intValue() == Types.BIGINT){
			String start = grpStart.get();
			int pos = start.lastIndexOf('.');
			if(pos > 0){
				grpStart.set(start.substring(0, pos));
			}
		}
		super.afterInit();
	}

	/**
	 * Parses with the stored type, then narrows to int: "7" as BIGINT gives 7, and "2.5" as DOUBLE
	 * gives 2. Parse failures propagate as NumberFormatException.
	 */
	public Number getInterval() {
		return toNumber(interval.get(), intervalType.intValue()).intValue();
	}
	
	/**
	 * Unlike the factory's parser it takes no radix. An unknown type code throws
	 * NumberFormatException.
	 */
	private Number toNumber(String str, int type) throws NumberFormatException{
		switch(type){			
			case Types.TINYINT :
				return new Byte(str);
			case Types.SMALLINT :
				return new Short(str);
			case Types.INTEGER :
				return new Integer(str);
			case Types.BIGINT :
				return Long.valueOf(str);
			case Types.REAL :
			case Types.FLOAT :
				return new Float(str);
			case Types.DOUBLE:
				return new Double(str);
			case Types.DECIMAL :				
			case Types.NUMERIC :
				return new BigDecimal(str);
			default :
				throw new NumberFormatException(str);
		}
	}
	
	public String getOthersGroupingName() {
		return otherGrpName.get();
	}

	public Number getStartLine() {
		return toNumber(grpStart.get(), grpStartType.intValue()).intValue();
	}

	/**
	 * Full-width counterpart of getStartLine. It is final so subclasses such as the date range can
	 * expose it unchanged.
	 */
	protected final Number getStartLineNumber() {
		return toNumber(grpStart.get(), grpStartType.intValue());
	}
	
	public boolean isGroupingToOthers() {
		return isGrpOther.get();
	}

	public int getFunctionType() {
		return 1;
	}


	/**
	 * @see jet.report.specialFunc.grpByRange.GroupByRange#setStartLine(java.lang.String, int)
	 */
	public void setStartLine(Number startLine) {
		// Single-argument setters tag the value BIGINT. Nothing is parsed here, so a bad value
		// shows up only when it is read.
		setStartLine(String.valueOf(startLine), Types.BIGINT);
	}
	public void setStartLine(String grpStart) {
		setStartLine(grpStart, Types.BIGINT);
	}
	
	public void setStartLine(String grpStart, int grpStartType) {
		this.grpStart.set(grpStart);
		this.grpStartType.set(grpStartType);
	}
	
	public void setInterval(String interval) {
		setInterval(interval, Types.BIGINT); 
	}

	public void setInterval(String interval, int valueType) {
		this.interval.set(interval);
		this.intervalType.set(valueType);
	}

	
	public void setOtherGroupName(String grpName) {
		otherGrpName.set(grpName);
	}
	
	public void setIsGroupingOther(boolean bGroupOther) {
		isGrpOther.set(bGroupOther);
	}

	public boolean canBeBrowse() {
		return false;
	}

	/**
	 * Function type 1 matches getFunctionType for range groupings, which makes the cast hold.
	 */
	public boolean equals(SpecialFunction obj) {
		boolean bEquals = false;
		if(obj != null && obj.getFunctionType() == 1){
			GroupByRange range = (GroupByRange)obj;
			bEquals = isEquals(range);
				
		}
		
		return bEquals;
	}
	
	public boolean equals(Object obj) {
		boolean bEquals = false;
		if(obj != null && (obj instanceof GroupByRange)){
			bEquals = isEquals((GroupByRange)obj);
		}
		return bEquals;
	}
	
	/**
	 * Base equality checks only the range type. Subclasses call this first and then compare their
	 * own properties.
	 */
	protected boolean isEquals(GroupByRange range){
		if(range.getGroupByRangeType() == getGroupByRangeType())
			return true;
		return false;
	}
	/**
	 * @see jet.report.JetRptObject#getIndecialMap()
	 */
	private static HashMap indecialMapCache = null;
	/**
	 * Built lazily once into a static map under a lock on the class, with IntervalType 0, Interval
	 * 1, OtherGrpName 2, IsGroupingOther 3 and GroupStart 4. Subclasses start numbering at this
	 * map's size.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					int propertyIndex = 0;
					map.put("IntervalType", new Integer(propertyIndex++));
					map.put("Interval", new Integer(propertyIndex++));
					map.put("OtherGrpName", new Integer(propertyIndex++));
					map.put("IsGroupingOther", new Integer(propertyIndex++));
					map.put("GroupStart", new Integer(propertyIndex++));
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
