/*
 * Keeps, for a conditional container, a mapping from each condition string to what it changes,
 * held in one JetMappingTable property named ConditionChg that also gets its own slot in the
 * static indecial map.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;

public class JetRptConditionalItem extends JetRptContainer {

	public JetRptConditionalItem()
	{
		initConditionChangeds();
	}
	
	@Override
	public boolean canBeBrowse() {
		return false;
	}
	
	private static HashMap indecialMapCache = null;
	//use cache.
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			 synchronized(getClass()){ // use thread safe class.
				 if(indecialMapCache == null){
					 HashMap myIndecialMap = new HashMap();
					 HashMap superIndecialMap = super.getIndecialMap();
					 myIndecialMap.putAll(superIndecialMap);
					 // put the elements
					 int start = superIndecialMap.size();
					 // With a superclass map of n entries, ConditionChg gets index n.
					 myIndecialMap.put("ConditionChg",  new Integer(start ++));
					 indecialMapCache = myIndecialMap;
				 }
			 }
		}
		return indecialMapCache;
	}
	
	private JetMappingTable conditionChangeds;
	
	private  void initConditionChangeds(){
		conditionChangeds = new JetMappingTable(this,"ConditionChg");
	}

	public String getInstancePrefix() {
		return "ConditionalItem";
	}
	
	public Map getConditionChangeds()
	{
		return conditionChangeds.getMappingHash();
	}
	
	public void appendConditionChanged(String condition,String changed)
	{
		appendConditionChanged(condition,changed,false);
	}
	
	/**
	 * Each mapping value is a two-element list: the changed text, then the flag as the string true
	 * or false.
	 */
	public void appendConditionChanged(String condition,String changed ,boolean dataSourceChanged)
	{
		List data = new Vector(2);
		data.add(changed);
		data.add(String.valueOf(dataSourceChanged));
		conditionChangeds.addMapping(condition,data);
	}
	
	public void clearAllConditionChanged()
	{
		conditionChangeds.clearMapping();
	}
}
