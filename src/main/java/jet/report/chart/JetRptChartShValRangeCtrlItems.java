/*
 * Holds the list of range rules for the shown value's fill color. With them it keeps the based-on
 * type, a flag copied to and from the percent-value setting, the customized default label and an
 * other color. setChartValueFillRangeProperties copies a ChartValFillRangeProperties object into
 * these fields and children: one property control at index 0 for the other color, and one range
 * item per range, reused in order. getChartValueFillRangeProperties rebuilds the object from the
 * same children. It passes the based-on type to each item so the item reads back the same fields
 * it was given.
 */
package jet.report.chart;

import chart.graphics.ChartFillPattern;
import chart.properties.control.ChartValFillRangeProperties;
import chart.properties.control.ChartValFillRangeProperty;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.datastream.JetChartPropertyValues;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValRangeCtrlItems extends JetRptChartShValConditionalCtrl
{
    public JetRptChartShValRangeCtrlItems()
    {
        super();
       
        // The based-on type starts at 0 and the flag at false until the setter copies in the field
        // type and the percent-value setting.
        basedOnType = new JetNumber(this,"BasedOnType",0);
        basedOnType.enableAllChangeBys(false);
        enableBasedOnFunc =new JetBoolean(this,"EnableBasedOnFunc",false); 
        enableBasedOnFunc.enableAllChangeBys(false);
        
    }

    
    /**
     * Shared across instances; built once from the parent class map plus this class's two entries.
     */
    static private HashMap indecialMapCache = null;
    
    private JetNumber basedOnType;
    private JetBoolean enableBasedOnFunc;
    
    public HashMap getIndecialMap()
    {
        if(indecialMapCache==null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache==null)
                {
                    HashMap map = new HashMap();
                    //Basic From
                    map.putAll(super.getIndecialMap());
                    // If the inherited map has n entries, BasedOnType gets index n and
                    // EnableBasedOnFunc gets n+1.
                    int nStartIndex = map.size()+0;
                    
                    //Basic Range Property
                    map.put("BasedOnType",nStartIndex++);
                    map.put("EnableBasedOnFunc",nStartIndex++);
                    
                    
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }
    
    public String getInstancePrefix()
    {
        return "ChartShValRangeCtrlItems";
    }
    
    
    
    //------------------------------------------------------------------------------------------
    //Auxiliary Datas
    //-----------------------------------------------------------------------------------------
    
    public int getCalculteBasedOnType()
    {
        // Read by each range item's getCondition to pick the expression shape for 0, 2 or any
        // other value.
        return this.basedOnType.intValue();
    }
    
    public boolean isEnableBasedOnFunction()
    {
        return this.enableBasedOnFunc.booleanValue();
    }
    
    public void setChartValueFillRangeProperties(ChartValFillRangeProperties rangeProperties)
    {
        //The Common Value
        //Based On
        this.basedOnType.set(rangeProperties.getFieldType());
        // The field type stored just above also becomes the based-on type that getCondition reads,
        // and it is passed to each item below.
        this.enableBasedOnFunc.set(rangeProperties.getIsUsePercentValue());
       
        
        
        //Customize Default Label
        this.enableCustomizedDefaultLabel(rangeProperties.getIsUseCustomizeLabel());
        this.setCustomizedDefaultLabel(rangeProperties.getCutomizeLabel());
        
        //Collect the controlled properties and range items
        List vPropertyControl = new Vector();
        List vRangeItems= new Vector();
        Vector vChildren = this.getChildren();
        // A missing child vector is treated like an empty one, so both lists stay empty and every
        // needed child is created fresh below.
        if(vChildren!=null)
        {
            for (Iterator iter = vChildren.iterator(); iter.hasNext();) {
                JetObject elem = (JetObject) iter.next();
                if(elem instanceof JetRptChartConditionCtrlProp)
                {
                    vPropertyControl.add((JetRptChartConditionCtrlProp)elem);
                   
                }
                else if (elem instanceof JetRptChartShValRangeCtrlItem)
                {
                    vRangeItems.add((JetRptChartShValRangeCtrlItem)elem);
                }
            }
        }
        
        //Common Value
        //Default Color
        int nPropCtrlSize =  vPropertyControl.size();
        // A property control for the other color is created whenever none exists, whatever the
        // other color is; afterwards exactly one property control remains.
        if(nPropCtrlSize==0)
        {
            JetRptChartConditionCtrlProp property = new JetRptChartConditionCtrlProp();
            property.setEditable();
            String sValue  = JetChartPropertyValues.mapPatternString( rangeProperties.getOtherColor());
            property.resetProperty(0,sValue);
            
            ObjectLogicFactory.getBasicComponentLogic().add(this, property);
            
        }
        else
        {
            JetRptChartConditionCtrlProp property = (JetRptChartConditionCtrlProp)vPropertyControl.get(0);
            String sValue  = JetChartPropertyValues.mapPatternString( rangeProperties.getOtherColor());
            property.resetProperty(0,sValue);
            
            for(int i =1; i<nPropCtrlSize;++i)
            {
                property = (JetRptChartConditionCtrlProp)vPropertyControl.get(i);
                ObjectLogicFactory.getBasicComponentLogic().remove(property);
            }
        }
     
        
       //Item
        int nRangeSize = rangeProperties.getValFillRanges().size();
        int nItemSize = vRangeItems.size();
        // Items are synced by position up to the shorter length. With 2 ranges and 4 items, items
        // 0 and 1 are updated and items 2 and 3 are removed. With 4 ranges and 1 item, item 0 is
        // updated and 3 items are appended.
        int nForSize  = Math.min((nRangeSize), (nItemSize));
       
        
        for(int i =0; i<nForSize;++i)
        {
            JetRptChartShValRangeCtrlItem item= (JetRptChartShValRangeCtrlItem)vRangeItems.get(i);
            // The field type is passed so that the item stores start and end strings for type 0,
            // or the field text otherwise.
            item.setChartValueFillRangeProperty(rangeProperties.getFieldType(),(ChartValFillRangeProperty)rangeProperties.getValFillRanges().get(i));
            
        }
        // Equal sizes also land here, and then nothing is removed.
        if(nForSize==nRangeSize)
        {
            //delete all the left
            
            for(int i =nForSize; i<nItemSize;++i)
            {
                JetRptChartShValRangeCtrlItem item= (JetRptChartShValRangeCtrlItem)vRangeItems.get(i);
                ObjectLogicFactory.getBasicComponentLogic().remove(item);
            }
        }
        else
        {
            //Add new items
            for(int i =nForSize; i<nRangeSize;++i)
            {
                JetRptChartShValRangeCtrlItem item= new JetRptChartShValRangeCtrlItem();
                item.setEditable();
                
                item.setChartValueFillRangeProperty(rangeProperties.getFieldType(),(ChartValFillRangeProperty)rangeProperties.getValFillRanges().get(i));
                ObjectLogicFactory.getBasicComponentLogic().add(this, item);
            }
        }
        
        
        
    }
  
    public ChartValFillRangeProperties getChartValueFillRangeProperties()
    {
        ChartValFillRangeProperties properties = new ChartValFillRangeProperties();
        //Based on
        properties.setFieldType(this.basedOnType.intValue());
        properties.setIsUsePercentValue(this.enableBasedOnFunc.booleanValue());
       
        
        //CustometLabel
        properties.setIsUseCustomizeLabel(this.isCustomizedDefaultLabel());
        properties.setCutomizeLabel(this.getCustomizedDefaultLabel());
        
        //OtherColor
        List vPropertyControl = new Vector();
        List vRangeItems= new Vector();
        Vector vChildren = this.getChildren();
        //collect the children
        if(vChildren!=null)
        {
            for (Iterator iter = vChildren.iterator(); iter.hasNext();) {
                JetObject elem = (JetObject) iter.next();
                if(elem instanceof JetRptChartConditionCtrlProp)
                {
                    vPropertyControl.add((JetRptChartConditionCtrlProp)elem);
                   
                }
                else if (elem instanceof JetRptChartShValRangeCtrlItem)
                {
                    vRangeItems.add((JetRptChartShValRangeCtrlItem)elem);
                }
            }
        }
        
        //Default Color
        int nPropCtrlSize =  vPropertyControl.size();
        for(int i =0; i<nPropCtrlSize;++i)
        {
            JetRptChartConditionCtrlProp property = (JetRptChartConditionCtrlProp)vPropertyControl.get(i);
            // Only the first property control named 0 supplies the other color; without one,
            // setOtherColor is not called.
            if(property.getPropertyName()==0)
            {
                ChartFillPattern fillColor = JetChartPropertyValues.mapFillPattern(property.getUnitStringValue());
                properties.setOtherColor(fillColor);
                break;
            }
            
        }
        
        
        //Range
        int nRangeSize = vRangeItems.size();
        List vRanges = new Vector(nRangeSize);

        for(int i=0;i<nRangeSize;++i)
        {
            JetRptChartShValRangeCtrlItem item  =(JetRptChartShValRangeCtrlItem)vRangeItems.get(i);
            // The stored based-on type tells each item which strings to read back, matching the
            // field type the setter passed.
            vRanges.add(item.getChartValueFillRangeProperty(basedOnType.intValue()));
        }
       
        properties.setValFillRanges(vRanges);
        
        return properties;
        
    }
   
}
