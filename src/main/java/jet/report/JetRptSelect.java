/*
 * Defines a report select control with four properties: a multiple-choice flag, a value list, a
 * text list and the selected value. They are created when the control is built. getIndecialMap
 * extends the parent's name-to-index map by appending those four names after the parent's indices.
 * getPropGrpsDesc adds the same names to the parent's "Attribute" group. Both results are built
 * once and kept in static fields shared by every instance.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.util.HashVector;

/**
 * 选择控件对象类.
 */
public class JetRptSelect extends JetRptControl {
    /**
     * 是否多选.
     */
    public JetBoolean multiple;

    /**
     * 值列表.
     */
    public JetVector valItems;

    /**
     * 文本列表.
     */
    public JetVector textItems;

    /**
     * 选定项.
     */
    public JetString selected;

    /**
     * 构造函数
     */
    public JetRptSelect() {
        // The properties are created before the object type code is set, so they exist by the time
        // anything else runs.
        initFields();
        setObjectType(65538);
    }
    
    public String getPrefix(){
    	return JResource.getMessage("SelectCtrlPrefix");
    }
    
    @Override
    public String getInstancePrefix(){
    	return JResource.getMessage("SelectCtrlPrefix");
    }
    /**
     * Shared by all instances and filled on the first call under a lock on the runtime class, so
     * the map is computed only once.
     */
    private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap(){
    	if(indecialMapCache == null){
    		synchronized(this.getClass()){
    			if(indecialMapCache == null){
    				HashMap map = new HashMap();
			        HashMap superMap = super.getIndecialMap();
			        map.putAll(superMap);
			        // New indices start at the parent's map size. With 10 parent entries,
			        // ValueItems gets 10, Multiple 11, TextItems 12 and Selected 13. The put order
			        // fixes the indices, not the order in which the fields are declared.
			        int index = superMap.size();
			    
			        map.put("ValueItems", index++);
			        map.put("Multiple", index++);
			        map.put("TextItems", index++);
			        map.put("Selected", index++);
			        indecialMapCache = map;
    			}
    		}
    	}
    	return indecialMapCache;
    }
    /**
     * 初始化本类的私有属性。
     */
    private void initFields() {
        multiple = new JetBoolean(this, "Multiple");
        valItems = new JetVector(this, "ValueItems");
        textItems = new JetVector(this, "TextItems");
        selected = new JetString(this, "Selected");

        // Only the value and text lists get the select-items editor; the flag and the selected
        // value keep their default editors.
        valItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);// 编辑项属性编辑器
        textItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
    }
    private static HashVector propGrpsCache = null;

    /**
     * 得到属性分组描述 <br>
     * @return HashVector 属性分组描述
     */
    public HashVector getPropGrpsDesc() {
        // Only editable controls get a group description; for any other control null is returned
        // and nothing is cached.
        if (bEditable) {
            if (propGrpsCache!= null){
            		return propGrpsCache;
            }
            // The parent's groups are duplicated and the result is stored statically, so the four
            // names are appended only on the first editable call and later calls return that same
            // object.
            propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if (propGrpsCache == null) {
            	propGrpsCache = new HashVector();
            }
            List prop= (List)propGrpsCache.get("Attribute");
            prop.add("Multiple");
            prop.add("ValueItems");
            prop.add("TextItems");
            prop.add("Selected");
            return propGrpsCache;
        }
        return null;
    }

}
