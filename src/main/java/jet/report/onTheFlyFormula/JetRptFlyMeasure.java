/*
 * Describes one measure as an aggregate function applied to a based field and mapping, kept in
 * persisted string properties registered with this object. It lives as a child of
 * JetRptFlyFormulaMeasureSet, which finds it by name or by display name; the constructor and
 * modify write one value to both, so either lookup reaches it. Its business-logic qualified name
 * is formed from the parent set's RC name, so the measure must sit under such a set before that
 * name is requested. Property indexes are appended to the parent's index map and cached in a
 * static field.
 */
package jet.report.onTheFlyFormula;

import java.util.HashMap;

import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

public class JetRptFlyMeasure extends JetRptObject implements MeasureInfo {
	/**
	 * Each property is created with this object as owner and with the key listed in
	 * getIndecialMap.
	 */
	private JetString function = new JetString(this, "Function");
	private JetString basedFieldName = new JetString(this, "BasedFieldName");
	private JetString name = new JetString(this, "Name");
	private JetString basedMappingName = new JetString(this, "BasedMappingName");
	
	@Override
	public String getInstancePrefix() {
		return "FlyMeasure";
	}
	
	/**
	 * 获取定义指标所基于的字段名称。
	 * 
	 * @return JetString类型的对象中存放的字符串
	 */
	public String getBasedFieldName() {
		return basedFieldName.get();
	}
	
	/**
	 * 获取全名，即显示名。
	 * 
	 * @return 显示名
	 */
	public String getQualifiedDisplayName(){
		// Returns the display name inherited from the base object; getQualifyDisplayName also
		// delegates here.
		return this.getDisplayName();
	}
	
	public String getName() {
		return name.get();
	}
	
	public String getBLQualifyName(){
		// The parent must be a JetRptFlyFormulaMeasureSet, or the cast throws ClassCastException.
		// With RC name "RC1" and display name "Total", the result is "RC1.Total".
		JetRptFlyFormulaMeasureSet parentSet = (JetRptFlyFormulaMeasureSet)this.getParent();
		return parentSet.getRCName() + "." + this.getQualifiedDisplayName();
	}
	
	public JetRptFlyMeasure() {
	}
	
	private static HashMap indecialMapCache = null;
	
	public HashMap getIndecialMap() {
		// Built once under the class lock with a double check, then shared by all instances.
		if (indecialMapCache == null)
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap cacheParent = super.getIndecialMap();
					map.putAll(cacheParent);
					
					// With a parent map of n entries, BasedMappingName takes n, Name n+1, Function
					// n+2 and BasedFieldName n+3, which differs from the order in which the fields
					// are declared.
					int i = cacheParent.size();
					map.put("BasedMappingName", new Integer(i++));
					map.put("Name", new Integer(i++));
					map.put("Function", new Integer(i++));
					map.put("BasedFieldName", new Integer(i++));
					indecialMapCache = map;
				}
			}
		return indecialMapCache;
	}
	
	/**
	 * Arguments come in the same order as in the four-argument constructor: function, name, based
	 * field, mapping.
	 */
	public void modify(String function, String name, String basedFieldName, String basedMapping) {
		this.function.set(function);
		this.basedFieldName.set(basedFieldName);
		// The name is written both as display name and as name, so lookups by either one stay in
		// step.
		displayName.set(name);
		this.name.set(name);
		this.basedMappingName.set(basedMapping);
	}
	
	
	
	public JetRptFlyMeasure(String aggregateFun, String newName, String fieldName,String BasedMappingName) {
		this();
		this.function.set(aggregateFun);
		// Sets the same properties as modify; the new name likewise becomes both the display name
		// and the name.
		displayName.set(newName);
		this.name.set(newName);
		this.basedFieldName.set(fieldName);
		this.basedMappingName.set(BasedMappingName);
	}
	
	
	public String getAggFunction() {
		return function.get();
	}
	
	/**
	 * 获取对象类型
	 * 
	 */

	public int getElementType() {
		return 5;
	}
	
	public BLContainer getBLParent() {
		// Uses the same cast as getBLQualifyName, so the parent is expected to be a measure set.
		return (JetRptFlyFormulaMeasureSet) this.getParent();
	}
	
	public String getRefMappingName() {
		return this.basedMappingName.get();
	}
	
	public void clear() {
		
	}
	
	public BLNode[] getBLChildren() {
		// A measure is a leaf in the business-logic tree, and this is reported as null rather than
		// as an empty array.
		return null;
	}
	
	public MeasureInfo copy() {
		throw new Error("Not Implemented");
	}
	
	public DetailInformation[] getInformations() {
		throw new Error("Not Implemented");
	}
	
	public void setAggFunction(String function) {
		throw new Error("Not Implemented");
	}
	
	public String getPrompt() {
		throw new Error("Not Implemented");
	}
	
	public void setPrompt(String prompt) {
		throw new Error("Not Implemented");
	}
	
	public void setRefMappingName(String refMappingName) {
		throw new Error("Not Implemented");
	}
	
	public JBusinessLogic getBusinessLogic() {
		throw new Error("Not Implemented");
	}
	
	public String getComment() {
		throw new Error("Not Implemented");
	}
	
	public BLNode getNextNode() {
		throw new Error("Not Implemented");
	}
	
	public BLNode getPreviousNode() {
		throw new Error("Not Implemented");
	}
	
	public boolean isSimilar(BLNode blnode) {
		throw new Error("Not Implemented");
	}
	
	public void setBLParent(BLContainer container) {
		throw new Error("Not Implemented");
	}
	
	public void setDescription(String description) {
		throw new Error("Not Implemented");
	}
	
	public void setName(String name) throws BLDupleNameException, BLIlegalNameException {
		throw new Error("Not Implemented");
	}
	
	public void setNextNode(BLNode nextNode) {
		throw new Error("Not Implemented");
	}
	
	public void setPreviousNode(BLNode previousNode) {
		throw new Error("Not Implemented");
	}
	
	public DetailInformation addInfo(DetailInformation info) throws BLDupleNameException {
		throw new Error("Not Implemented");
	}
	
	public DetailInformation getInfoByName(String name) {
		throw new Error("Not Implemented");
	}
	
	public DetailInformation removeInfoByName(String name) {
		throw new Error("Not Implemented");
	}
	
	public BLNode getChildByName(String name) {
		throw new Error("Not Implemented");
	}
	
	public boolean isUsedName(String name) {
		throw new Error("Not Implemented");
	}
	
	public BLNode removeChildByName(String removeName) {
		throw new Error("Not Implemented");
	}
	
	public BLNode getChildByDisplayName(String displayName) {
		throw new Error("Not Implemented");
	}
	
	public boolean isUsedDisplayName(String usedDisplayName) {
		throw new Error("Not Implemented");
	}
	
	public String getQualifyDisplayName() {
		// Gives the same value as getQualifiedDisplayName, which is the display name.
		return this.getQualifiedDisplayName();
	}
	
	public String getRecommendedDisplayName(String preName) {
		throw new Error("Not Implemented");
	}
}
