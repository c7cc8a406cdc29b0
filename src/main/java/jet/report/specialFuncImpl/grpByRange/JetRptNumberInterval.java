/*
 * Number range grouping. It adds a start type and two flags, value-changed and increased, to the
 * base range properties and uses them in equality, the description and the property index map.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;

public class JetRptNumberInterval extends JetRptGrpByRangeFunc implements NumbericIntervalGrpBy {
	protected JetNumber startType = new JetNumber(this, "StartType", 0);  
	protected JetBoolean isValueChanged = new JetBoolean(this, "ValueChanged", false);
	protected JetBoolean isIncreased = new JetBoolean(this, "Increased", false);
	
	public JetRptNumberInterval(){
		startType.setCanChangeByOthers(false);
		isValueChanged.setCanChangeByOthers(false);
		isIncreased.setCanChangeByOthers(false);
	}
	
	public int getStartLineType() {
		return startType.intValue();
	}
	
	public int getGroupByRangeType() {
		return 2;
	}
	
	public String getInstancePrefix() {
		return "NumberIntervalGBR";
	}
	
	/**
	 * @see jet.report.specialFunc.grpByRange.GroupByRange#setStartType(int)
	 */
	public void setStartType(int type) {
		startType.set(type);
	}
	

	public boolean isIncreasedInterval() {
		return isIncreased.booleanValue();
	}

	public boolean isValueChangedInterval() {
		return isValueChanged.booleanValue();
	}

	public void setIsIncreasedInterval(boolean bIncrease) {
		isIncreased.set(bIncrease);
	}

	public void setIsValueChangedInterval(boolean bValueChanged) {
		isValueChanged.set(bValueChanged);
	}
	
	/**
	 * Compares interval and the value-changed flag, then the increased flag only when
	 * value-changed is set, then the other-group flag. When grouping into others it also compares
	 * the name. Start line and start type take no part.
	 */
	protected boolean isEquals(GroupByRange range){
		boolean bEquals = super.isEquals(range);
		if(bEquals){
			NumbericIntervalGrpBy groupBy = (NumbericIntervalGrpBy)range;
			
			bEquals = (groupBy.getInterval().equals(getInterval())) &&
			(groupBy.isValueChangedInterval() == isValueChangedInterval());
			
			if(bEquals && groupBy.isValueChangedInterval()){
				bEquals = groupBy.isIncreasedInterval() == isIncreasedInterval();
			}
			
			bEquals = bEquals && (groupBy.isGroupingToOthers() == isGroupingToOthers());
			if(bEquals && groupBy.isGroupingToOthers()){
				bEquals = groupBy.getOthersGroupingName().equals(getOthersGroupingName());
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
		// The description takes both flags and the raw interval string rather than the parsed
		// value.
		return SumrySpecKeyTool.getNumberDesc(isValueChanged.get(),isIncreased.get(),interval.get());
	}
	
	private static HashMap indecialMapCache = null;
	/**
	 * Appends after the parent's five indices: ValueChanged 5, Increased 6, StartType 7. This
	 * class keeps its own static cache, separate from the other subclasses'.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap parentMap = super.getIndecialMap();				
					
					map.putAll(parentMap);
					int propertyIndex = parentMap.size();
					map.put("ValueChanged", new Integer(propertyIndex++));
					map.put("Increased", new Integer(propertyIndex++));
					map.put("StartType", new Integer(propertyIndex++));
					
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
	
}
