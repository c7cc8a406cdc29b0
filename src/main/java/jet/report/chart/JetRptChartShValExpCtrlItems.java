/*
 * Copies a ChartValFillIExpressionProperties object into this control's children, and rebuilds one
 * from them. The setter sorts the children into expression item controls and property controls,
 * and stores the customized default label on this control. It keeps a single property control that
 * holds the other color at property index 0. It then reuses existing item controls in order,
 * removing surplus ones or appending new ones. The getter walks the same children the same way, so
 * expressions come back in child order and the other color comes from the first property control
 * named 0.
 */
package jet.report.chart;

import chart.graphics.ChartFillPattern;
import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillIExpressionProperty;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.JetChartPropertyValues;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValExpCtrlItems extends JetRptChartShValConditionalCtrl 
{
    public JetRptChartShValExpCtrlItems()
    {
        super();
    }

    public String getInstancePrefix()
    {
        return "ChartShValExpCtrlItems";
    }

    /**
     * No Properties
     */
    //---------------------------------------------------------------------------------------------
    //Auxiliary Datas
    //---------------------------------------------------------------------------------------------

    /**
     * Format
     * Properties
     *  Other Color
     * Items
     */

    public void setChartValFillIExpressionProperties(
            ChartValFillIExpressionProperties aProperties) {
        // Children are split by type on every call; children of any other type are left in place
        // and ignored.
        Vector vChildren = this.getChildren();

        List vPropertyControls = new Vector();
        List vItems = new Vector();

        for (Iterator iter = vChildren.iterator(); iter.hasNext();) 
        {
            JetObject elem = (JetObject) iter.next();
            if (elem instanceof JetRptChartShValExpCtrlItem) 
            {
                vItems.add((JetRptChartShValExpCtrlItem) elem);
            }
            else if (elem instanceof JetRptChartConditionCtrlProp) 
            {
                vPropertyControls.add((JetRptChartConditionCtrlProp) elem);
            }
            
        }
        //Customize Default Label
        this.enableCustomizedDefaultLabel(aProperties.getIsUseCustomizeLabel());
        this.setCustomizedDefaultLabel(aProperties.getCutomizeLabel());


        ChartFillPattern chartOtherColor = aProperties.getOtherColor();
        
      //Other Color
        if(vPropertyControls.size()==0)
        {
            if(chartOtherColor!=null)
            {
                JetRptChartConditionCtrlProp controlProperty = new JetRptChartConditionCtrlProp();
                controlProperty.setEditable();

                String sFillPattern = JetChartPropertyValues.mapPatternString(chartOtherColor);
                controlProperty.resetProperty(0, sFillPattern);

                ObjectLogicFactory.getBasicComponentLogic().add(this,controlProperty);
            }
        }
        else
        {
            // The first existing property control is reused for the other color and any further
            // ones are removed, so exactly one remains after this branch.
            JetRptChartConditionCtrlProp controlProperty = (JetRptChartConditionCtrlProp)vPropertyControls.get(0);
            String sFillPattern = JetChartPropertyValues.mapPatternString(chartOtherColor);
            controlProperty.resetProperty(0, sFillPattern);
            
            for(int i =1; i< vPropertyControls.size();++i)
            {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)vPropertyControls.get(i));
            }
        }


        //Expressions
        List vRanges = aProperties.getValFillExpressions();
        int nRangesSize  = vRanges.size();
        int nOldItemsSize = vItems.size();


        // Existing items are updated in place up to the shorter length. With 3 expressions and 5
        // items, items 0 to 2 are updated and items 3 and 4 are removed. With 5 expressions and 2
        // items, items 0 and 1 are updated and 3 new items are appended.
        int nSetSize = Math.min(nRangesSize,nOldItemsSize);

        
        for(int i=0;i<nSetSize;++i)
        {
            JetRptChartShValExpCtrlItem item = (JetRptChartShValExpCtrlItem)vItems.get(i);
            item.setChartValueFillIExpressionProperty((ChartValFillIExpressionProperty)vRanges.get(i));
            
        }
        // This branch also covers equal sizes, where the removal loop runs zero times.
        if(nSetSize==nRangesSize)
        {
             //delete all the others
            for(int i=nSetSize;i<nOldItemsSize;++i)
            {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)vItems.get(i));
            }
            
        }
        else
        {
            //add new item
            for(int i=nSetSize;i<nRangesSize;++i)
            {
                JetRptChartShValExpCtrlItem item = new JetRptChartShValExpCtrlItem();
                // New items are made editable and filled before they are attached through the
                // component logic, the same order used for the property control above.
                item.setEditable();
                item.setChartValueFillIExpressionProperty((ChartValFillIExpressionProperty)vRanges.get(i));
                ObjectLogicFactory.getBasicComponentLogic().add(this,item);
            }
        }
    }
    
    public ChartValFillIExpressionProperties getChartValFillIExpressionProperties() {
        ChartValFillIExpressionProperties properties = new ChartValFillIExpressionProperties();

        Vector vChildren = this.getChildren();

        List vPropertyControls = new Vector();
        List vItems = new Vector();

        for (Iterator iter = vChildren.iterator(); iter.hasNext();) 
        {
            JetObject elem = (JetObject) iter.next();
            if (elem instanceof JetRptChartShValExpCtrlItem) 
            {
                vItems.add((JetRptChartShValExpCtrlItem) elem);
            }
            else if (elem instanceof JetRptChartConditionCtrlProp) 
            {
                vPropertyControls.add((JetRptChartConditionCtrlProp) elem);
            }
            
        }
        //Customize Default Label
        properties.setIsUseCustomizeLabel(this.isCustomizedDefaultLabel());
        properties.setCutomizeLabel(this.getCustomizedDefaultLabel());

        //Other Color
        for (Iterator iter = vPropertyControls.iterator(); iter.hasNext();) 
        {
            JetRptChartConditionCtrlProp jetPropertyControl = (JetRptChartConditionCtrlProp) iter.next();

            // Only the first property control whose property name is 0 supplies the other color;
            // if none matches, setOtherColor is not called.
            if(jetPropertyControl.getPropertyName()==0)
            {
                properties.setOtherColor(JetChartPropertyValues.mapFillPattern(
                        jetPropertyControl.getUnitStringValue()));
                break;
            }
        }

        //Expressions
        List vRanges = new Vector(vItems.size());
        for (Iterator iter = vItems.iterator(); iter.hasNext();) 
        {
            JetRptChartShValExpCtrlItem item = (JetRptChartShValExpCtrlItem) iter.next();
            vRanges.add(item.getChartValueFillIExpressionProperty());
        }
        properties.setValFillExpressions(vRanges);
        
        return properties;
    }
    



}
