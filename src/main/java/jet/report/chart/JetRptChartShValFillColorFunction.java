/*
 * Holds a fill color type number and a child control that describes how the shown value's fill
 * color is chosen. Each setFillColorFunction overload first stores the type. It then removes every
 * child except one of the wanted control kind, creating that control when absent and passing it
 * the properties; the one-argument overload removes all children. getFillColorFunctionSetting
 * reads back the first child, and getIndecialMap gives a property index table shared by all
 * instances.
 */
package jet.report.chart;

import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillRangeProperties;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValFillColorFunction extends JetRptContainer 
{
    public JetRptChartShValFillColorFunction()
    {
        super();

        // Properties inherited from the container are dropped, so only FillColorType, created
        // next, is exposed.
        removePropertiesAndGroups();

        fillColorType =  new JetNumber(this,"FillColorType",0);
        fillColorType.enableAllChangeBys(false);
    }

    public boolean canBeBrowse()
    {
        return false;
    }


    private JetNumber fillColorType;
    
    /**
     * Shared by all instances and filled once on first use.
     */
    static private HashMap indecialMapCache = null;
    public HashMap getIndecialMap()
    {
        if(indecialMapCache==null)
        {
            // The null check is repeated inside the lock so that two threads passing the first
            // check together build the map only once.
            synchronized(getClass())
            {
                if(indecialMapCache==null)
                {
                    HashMap map = new HashMap();
                    int nStartIndex = 0;
                    map.put("FillColorType",nStartIndex++);
                    
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }
    
    public String getInstancePrefix()
    {
        return "ChartShowValueFillColorFunc";
    }


    

    
    
    public int getFillColorType()
    {
        return this.fillColorType.intValue();
    }
    
    public JetRptChartShValConditionalCtrl getFillColorFunctionSetting()
    {
        JetRptChartShValConditionalCtrl ctrl = null;
        Vector vChildren = this.getChildren();
        // With no child there is no setting, so the type is reset to 0 to match.
        if(vChildren==null||vChildren.size()==0)
        {
            fillColorType.set(0);
            return null;
        }
        
        // The first child is cast to the conditional control; the setters below remove every child
        // of another kind.
        ctrl = (JetRptChartShValConditionalCtrl)vChildren.get(0);
        return ctrl;
    }

    //--------------------------------------------------------------------------------------------------
    //Auxiliary Datas
    //--------------------------------------------------------------------------------------------------
    protected void setFillColorFunction(int fillColorType , ChartValFillRangeProperties rangeProperties)
    {
       //Delete Fill Color Function if it is Null
        //Add the new Fill Color Function
        this.fillColorType.set(fillColorType);
        
        Vector vChildren = this.getChildren();
        JetRptChartShValRangeCtrlItems range = null;
        // Unwanted children are collected first and removed after the loop, so the child vector is
        // not changed while it is being iterated.
        Vector toRemove = new Vector(); 
        for(Object elem :vChildren )
        {
            if(elem instanceof JetRptChartShValRangeCtrlItems )
                range = (JetRptChartShValRangeCtrlItems)elem;
            else
                toRemove.add((JetObject)elem);
        }
        for(JetObject object :(Vector<JetObject>) toRemove)
        {
            ObjectLogicFactory.getBasicComponentLogic().remove(object);
        }
        
        // A range control is created only when none was found, so an existing one keeps its
        // children and is updated in place.
        if(range ==null)
        {
            range = new JetRptChartShValRangeCtrlItems();
            range.setEditable();
            ObjectLogicFactory.getBasicComponentLogic().add(this,range);
        }
        
        range.setChartValueFillRangeProperties(rangeProperties);
        
        
    }

    protected void setFillColorFunction(int fillColorType , ChartValFillIExpressionProperties iExpProperties)
    {
       //Delete Fill Color Function if it is Null
        //Add the new Fill Color Function
        this.fillColorType.set(fillColorType);
        
        Vector vChildren = this.getChildren();
        JetRptChartShValExpCtrlItems exp = null;
        Vector toRemove = new Vector(); 
        for(Object elem :vChildren )
        {
            if(elem instanceof JetRptChartShValExpCtrlItems )
                exp = (JetRptChartShValExpCtrlItems)elem;
            else
                toRemove.add((JetObject)elem);
        }
        for(JetObject object :(Vector<JetObject>) toRemove)
        {
            ObjectLogicFactory.getBasicComponentLogic().remove(object);
        }
        
        // Same pattern as the range overload: an existing expression control is reused, and a new
        // one is created only when none was found.
        if(exp ==null)
        {
            exp = new JetRptChartShValExpCtrlItems();
            exp.setEditable();
            ObjectLogicFactory.getBasicComponentLogic().add(this,exp);
        }
        
        exp.setChartValFillIExpressionProperties(iExpProperties);
        
        
    }
    
    protected void setFillColorFunction(int fillColorType)
    {
       //Delete all Fill Color Functions
        this.fillColorType.set(fillColorType);
        
        Vector vChildren = this.getChildren();
        
        // A copy of the children is iterated because each removal changes the live child vector.
        Vector toRemove = new Vector(vChildren); 
        
        for(Object elem :(Vector<JetObject>) toRemove )
        {
            ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)elem);
        }
         
           
        
    }

    
    
}
