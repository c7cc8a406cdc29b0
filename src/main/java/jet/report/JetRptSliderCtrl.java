/*
 * Defines a numeric slider filter control with two extra properties: a slider type limited to the
 * choices "0" and "1", and a unit increment that defaults to 0.01. Scripts may not change either
 * of them. The constructor sets the default size and hides the title, and setEditable re-applies
 * the size to the width and height properties. getIndecialMap and getPropGrpsDesc extend the
 * parent's index map and group description once, caching them in static fields shared by every
 * instance. The custom start and end values are the first and last entries of the parent's custom
 * value list.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.util.HashVector;
import jet.util.ValueToUnit;

/**
 * 本类代表筛选条件控件-数字滑块对象类。
 */
public class JetRptSliderCtrl extends JetRptFilterControl {
	private JetNumber sliderType,sliderUnitIncrement;
    /**
     * 构造初始化
     */
    public JetRptSliderCtrl() {
        // Sizes are given in inches and converted to report units before storing; setEditable
        // later uses a height of 0.83 inches rather than 0.805.
        iNWidth = ValueToUnit.convertInchToUnit(5.21);
        iNHeight = ValueToUnit.convertInchToUnit(0.805);
        sliderType = new JetNumber(this,"SliderType",0);
        sliderType.setEditorType(JetNumber.CHOICE_EDITOR);
        Vector vec = new Vector();
        vec.add(String.valueOf(0));
        vec.add(String.valueOf(1));
        sliderType.setPropertyChoice(vec);
        // Turns off every way of changing the type, in the same way as for the increment below.
        sliderType.enableAllChangeBys(false);
        
        sliderUnitIncrement = new JetNumber(this,"NumberSliderUnitIncrement");
        sliderUnitIncrement.set(0.01F);
        // 设置它不允许脚本更改
        sliderUnitIncrement.enableAllChangeBys(false);
        // 默认活塞滑块控件不显示标题
        getIsShowTitleProperty().set(false);
        
    }

    public void setEditable() {
    	super.setEditable();
        this.width.setUnitValue(ValueToUnit.convertInchToUnit(5.21));
        this.height.setUnitValue(ValueToUnit.convertInchToUnit(0.83));
    }
    
    /**
     * 设置滑块类型
     * @param type Slider Type 
     */
    public void setSliderType(int type){
    	sliderType.set(type);
    }
    
    /**
     * 得到活塞滑块的类型
     * @return slider type
     */
    public int getSliderType(){
    	return sliderType.intValue();
    }
    /**
     * 得到已经设置的滑块增量
     * @return滑块增量
     */
    public float getSliderUnitIncrementIfNumType() {
    	return sliderUnitIncrement.floatValue();
    }
    /**
     * 设置滑块增量
     * @param x 增量
     */
    public void setSliderUnitIncrementIfNumType(float x) {
    	sliderUnitIncrement.set(x);
    }
    /**
     * 得到自定义列表最大的值
     * @return 最大值
     */
    public String getCustomEndValue(){
        // An absent or empty custom list throws an error instead of returning null. Otherwise the
        // last entry is returned, so the list order alone decides which value counts as the end.
        List l = getCustomValueList();
        if(l ==null || l.size()==0)
        	throw new IllegalAccessError("didn't use Custom Value List");
        return (String) l.get(l.size()-1);
    }
    /**
     * 得到自定义列表最小值
     * @return 最小值
     */
    public String getCustomStartValue(){
    	List l = getCustomValueList();
    	if(l ==null || l.size()==0)
    		throw new IllegalAccessError("didn't use Custom Value List");
    	// The first list entry is taken as the start value, mirroring the end value above.
    	return (String) l.get(0);
    }
	/**
	 * Returns a fixed type code rather than one stored by the constructor.
	 */
	public int getObjectType() {
		return 65542;
	}
    
	public String getInstancePrefix() {
		return "SliderControl";
	}
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(this.getClass()){
				if(indecialMapCache == null){
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// Indices continue after the parent's entries: with a parent map of size n,
					// SliderType is n and NumberSliderUnitIncrement is n+1.
					int index = superMap.size();
					map.put("SliderType",new Integer(index++));
					map.put("NumberSliderUnitIncrement",new Integer(index++));
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}
	private static HashVector propGrpsCache = null;

    /**
     * 得到属性分组描述。 
     * @return HashVector 属性分组描述
     */
    public HashVector getPropGrpsDesc() {
        if (bEditable) {
        	if (propGrpsCache != null){
        		return propGrpsCache;
        	}
        	propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        	if(propGrpsCache == null ){
        		propGrpsCache = new HashVector();
        	}
        	// Border, Title and TextFormat groups are removed from the slider's property sheet. A
        	// new Slider group is then inserted at position 0, so it comes first.
        	propGrpsCache.remove("Border");
        	propGrpsCache.remove("Title");
        	propGrpsCache.remove("TextFormat");
        	String key= "Slider";
        	List newNumProps = new Vector(6);
        	newNumProps.add("FontFace");
        	newNumProps.add("FontSize");
        	newNumProps.add("Format");
        	newNumProps.add("NumberSliderUnitIncrement");
        	propGrpsCache.putAt(key,newNumProps, 0);
        	// Requires the parent description to contain an "Others" group, to which RunInFlash is
        	// added.
        	List others = (List)propGrpsCache.get("Others");
        	others.add("RunInFlash");
        	
        	// The Accessibility group is taken out and put back under the same key with the same
        	// list, so its position follows from put rather than from the parent's order.
        	String accessKey = "Accessibility";
        	List accessList = (List)propGrpsCache.get(accessKey);
        	propGrpsCache.remove(accessKey);
        	propGrpsCache.put(accessKey, accessList);
            return propGrpsCache;
        }
        return null;
    }
}
