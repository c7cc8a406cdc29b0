/*
 * String range grouping. It adds a start type, an ignore-case flag and a group-name format index
 * to the base range properties. Case sensitivity is stored only as its inverse, in the IngoreCase
 * property.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;

public class JetRptStringInterval extends JetRptGrpByRangeFunc implements StringIntervalGrpBy {
	/**
	 * Defaults are start type 1, case honoured and name format 1.
	 */
	protected JetNumber startType = new JetNumber(this, "StartType",1);  
	protected JetBoolean ingoreCase = new JetBoolean(this, "IngoreCase", false);
	protected JetNumber grpNameFmtIndex = new JetNumber(this, "GroupNameFormat", 1);
	
	public JetRptStringInterval(){
		startType.setCanChangeByOthers(false);
		ingoreCase.setCanChangeByOthers(false);
		grpNameFmtIndex.setCanChangeByOthers(false);
	}
	
	public int getStartLineType() {
		return startType.intValue();
	}
	

	public boolean isIngoreSubstringCase() {
		return ingoreCase.get();
	}

	/**
	 * Inverse view of the IngoreCase flag; setCaseSensitive writes the same flag negated.
	 */
	public boolean getCaseSensitive(){
		return !ingoreCase.get();
	}
	
	public int getGroupByRangeType() {
		return 1;
	}
	
	public String getInstancePrefix() {
		return "StringIntervalGBR";
	}

	/**
	 * @see jet.report.specialFunc.grpByRange.GroupByRange#setStartType(int)
	 */
	public void setStartType(int type) {
		startType.set(type);
	}
	

	public void setIsCompareIngoreCase(boolean bIgnore) {
		ingoreCase.set(bIgnore);
	}
	
	public void setCaseSensitive(boolean caseSensitive){
		ingoreCase.set(!caseSensitive);
	}

	public int getFormatOfGrpName() {
		return grpNameFmtIndex.intValue();
	}
	
	public void setFormatOfGrpName(int format) {
		grpNameFmtIndex.set(format);
	}
	
	/**
	 * Compares start type, interval, ignore-case flag, name format and the other-group flag. When
	 * both group into others, names must match exactly under format 1 and ignoring case under any
	 * other format. This object's format decides, and by then it already equals the other's.
	 */
	protected boolean isEquals(GroupByRange range){
		boolean bEquals = super.isEquals(range);
		if(bEquals){
			StringIntervalGrpBy groupBy = (StringIntervalGrpBy)range;
			
			bEquals = (bEquals && groupBy.getStartLineType() == getStartLineType()) &&
			(groupBy.getInterval().equals(getInterval())) &&
			(groupBy.isIngoreSubstringCase() == isIngoreSubstringCase()) &&
			(groupBy.getFormatOfGrpName() == getFormatOfGrpName()) &&
			(groupBy.isGroupingToOthers() == isGroupingToOthers());		
			
			if(bEquals && groupBy.isGroupingToOthers()){
				if(grpNameFmtIndex.intValue() == 1){
					bEquals = groupBy.getOthersGroupingName().equals(getOthersGroupingName());
				}else{
					bEquals = groupBy.getOthersGroupingName().equalsIgnoreCase(getOthersGroupingName());
				}
			}
		}

		return bEquals;
	}

	public String toString() {
		return getSimpleDescription();
	}
	

	
	
	/* (non-Javadoc)
	 * @see jet.report.specialFunc.grpByRange.GroupByRange#getSimpleDescription()
	 */
	public String getSimpleDescription() {		
		// The description uses the start type and the raw interval string.
		return SumrySpecKeyTool.getStringDesc(startType.intValue(),interval.get());
	}
	
	private static HashMap indecialMapCache = null;
	/**
	 * Appends after the parent's five indices: GroupNameFormat 5, IngoreCase 6, StartType 7.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap parentMap = super.getIndecialMap();					
					
					map.putAll(parentMap);
					int propertyIndex = parentMap.size();
					map.put("GroupNameFormat", new Integer(propertyIndex++));
					map.put("IngoreCase", new Integer(propertyIndex++));
					map.put("StartType", new Integer(propertyIndex++));
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
}
