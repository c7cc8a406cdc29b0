/*
 * Builds the Action for editing properties of several map objects at once. When the property
 * values carry a UseDefault entry, build splits the objects into areas and area texts. It records
 * one edit-flag change for each non-empty group, using a cached list of editable property names,
 * and then sets UseDefault on every object. Otherwise it records a single multi-object property
 * edit from the property values and the integer flags built in the constructor.
 */
package jet.reportLogic.builder;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.MultiObjsPropertyAction;
import jet.util.HashVector;

/**
 * 生成批量修改地图对象属性(Action)
 *
 */
public class MapBatchEditPropActionBuilder extends EditingActionBuilder {

    JetRptMap map=null;
    /**
     * 报表对象列表
     */
    List objects;
	/**
	 * 以属性名称为键 属性操作后的值为值
	 */
	Hashtable propertyValues;
	
    /**
     * 以属性名为键， 值分别为0/-1(勾上/未勾)
     */
    Hashtable flags;

    public MapBatchEditPropActionBuilder() {
    	objects=new Vector();
    	propertyValues=new Hashtable();
    	flags=new Hashtable();
    }
    
    /**
     * Each Boolean flag becomes Integer 0 when true and -1 when false. booleanFlags must be
     * non-null and hold Boolean values, or the conversion throws.
     */
    public MapBatchEditPropActionBuilder(JetRptMap map,List objects, Hashtable propertyValues,Hashtable booleanFlags) {
    	this.map=map;
    	this.objects=objects;
    	this.propertyValues=propertyValues;
    	flags=new Hashtable();
    	Iterator iter=booleanFlags.entrySet().iterator();
    	while(iter.hasNext()){
    		Map.Entry entry=(Map.Entry)iter.next();
    		flags.put(entry.getKey(),((Boolean)entry.getValue()).booleanValue()?new Integer(0):new Integer(-1));
    	}
    }
    
    @Override
    public Action build() {
    	// Only the UseDefault key is read in this branch, so other entries in propertyValues are
    	// not applied when it is present.
    	String useDefaultProp=(String)propertyValues.get("UseDefault");
    	// A value of "true" in any letter case selects edit flag 0, and any other string selects
    	// 2. A missing key takes the plain property-edit branch below.
    	if(useDefaultProp !=null){//以使用缺省，作为修改编辑方式属性处理
    		//首先修改编辑方式属性值
    		int editFlag=Boolean.parseBoolean(useDefaultProp)?0:2;
    		//得到修改编辑方式的对象列表
    		List areas = new Vector();
    		List texts = new Vector();
    		List others = new Vector();
    		// JetRptArea is tested first, and both area text and area database text objects go
    		// into texts. This matches the order in which getEditablePropertyNames tests the
    		// types.
    		ListIterator iter=objects.listIterator();
    		while(iter.hasNext()){
    			Object obj=iter.next();
    			if (obj instanceof JetRptArea) {
					areas.add((JetRptArea) obj);
				} else if (obj instanceof JetRptAreaText
						|| obj instanceof JetRptAreaDBText) {
					texts.add((JetRptObject) obj);
				} else {
					others.add((JetRptObject) obj);
				}
    		}
    		// Property names are taken from the first area only and applied to the whole group,
    		// which relies on all areas sharing one property list.
    		if(areas.size()>0){//编辑方式属性名称列表相同，因此仅取第一个
    			List propertyNames=getEditablePropertyNames((JetRptObject) areas.get(0));
    			MultiObjsPropertyAction editFlagAction=new MultiObjsPropertyAction();
    			editFlagAction.prepareEditEditFlag(map,areas,propertyNames,editFlag);
    			getAction().addAtomicAction(editFlagAction);
    		}
    		if(texts.size()>0){
    			List propertyNames=getEditablePropertyNames((JetRptObject) texts.get(0));
    			MultiObjsPropertyAction editFlagAction=new MultiObjsPropertyAction();
    			editFlagAction.prepareEditEditFlag(map,texts,propertyNames,editFlag);
    			getAction().addAtomicAction(editFlagAction);
    		}
    		//修改自身的属性
    		MultiObjsPropertyAction useDefaultAction=new MultiObjsPropertyAction();
    		// UseDefault itself is set on every object in the original list, including those that
    		// fell into neither group.
    		useDefaultAction.prepareEditProperty(map,objects,"UseDefault",useDefaultProp,-1);
    		getAction().addAtomicAction(useDefaultAction);
    	}else{
    		MultiObjsPropertyAction action = new MultiObjsPropertyAction();
    		action.prepareEditProperty(map,objects, propertyValues, flags,new Hashtable());
    		getAction().addAtomicAction(action);
    	}
        return getAction();
    }
    
    /**
     * Static caches, filled on first use and shared by every builder. Once built, the same list
     * instance is returned for all later objects of that kind.
     */
    private static List areaPropertyNames=null;
	private static List textPropertyNames=null;
    
    /**
     * 得到批量修改时可以统一设置的对象属性列表，按对象类型缓存
     * @param obj 报表对象
     * @return 属性名称列表
     */
    private List getEditablePropertyNames(JetRptObject obj){
    	if(obj instanceof JetRptArea){
    		if(areaPropertyNames==null){
    			areaPropertyNames=new Vector();
    			// getPropGrpsDesc maps group positions to group names and group names to their
    			// property-name lists. The Shape and General groups and the Name property are left
    			// out.
    			HashVector ht = obj.getPropGrpsDesc();
    			for(int index = 0; index < ht.size(); index++){
    				String objkey = (String)ht.get(index);
    				if(objkey.equals("Shape")
    						||objkey.equals("General"))//跳过外形、一般属性类别
    					continue;
    				List proplist = (List)ht.get(objkey);
    				for(int i = 0; i < proplist.size(); i++){
    					String proptype = (String)proplist.get(i); 
    					if(!proptype.equals("Name"))
    					areaPropertyNames.add(proptype);
    				}		
    			}
    		}
    		return areaPropertyNames;
    	}else if(obj instanceof JetRptAreaDBText||
    			obj instanceof JetRptAreaText){
    		if(textPropertyNames==null){
    			textPropertyNames=new Vector();
    			// For text objects only the General group is skipped. X, Y, Width, Height,
    			// ColumnName and Text are left out of the list.
    			HashVector ht = obj.getPropGrpsDesc();
    			for(int index = 0; index < ht.size(); index++){
    				String objkey = (String)ht.get(index);
    				if(objkey.equals("General"))//跳过一般属性类别
    					continue;
    				List proplist = (List)ht.get(objkey);
    				for(int i = 0; i < proplist.size(); i++){
    					String proptype = (String)proplist.get(i); 
    					if(!proptype.equals("X")
    							&&!proptype.equals("Y")
    							&&!proptype.equals("Width")
    							&&!proptype.equals("Height")
    							&&!proptype.equals("ColumnName")
    							&&!proptype.equals("Text"))
    					textPropertyNames.add(proptype);
    				}		
    			}
    		}
    		return textPropertyNames;
    	}
    	// Objects of any other type get a new empty list, which is not cached.
    	return new Vector();
    }
}
