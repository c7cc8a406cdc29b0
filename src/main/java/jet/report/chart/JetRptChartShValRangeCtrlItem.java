/*
 * Represents one range rule for the shown value's fill color: a start string and an end string,
 * plus child controlled properties in which property 0 holds the fill color. It converts between a
 * ChartValFillRangeProperty and its own fields. The parent items control passes its based-on type
 * to choose whether start and end strings or a single field text are stored. getCondition walks up
 * the parent chain to the chart platform and builds an expression matching the range. isEquals
 * compares two items by their strings and controlled properties.
 */
package jet.report.chart;

import chart.graphics.ChartFillPattern;
import chart.properties.control.ChartValFillRangeProperty;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.datastream.JetChartPropertyValues;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShValRangeCtrlItem extends JetRptChartShValConditionalItem 
{
  

    public JetRptChartShValRangeCtrlItem()
    {
        super();
        startValue=  new JetString(this,"RangeStart");
        startValue.enableAllChangeBys(false);
        endValue=  new JetString(this,"RangeEnd");
        endValue.enableAllChangeBys(false);
    }

    /**
     * Shared across instances; built once from the parent class map plus this class's two entries.
     */
    static private HashMap indecialMapCache = null;

    // common control properties
    private JetString startValue ;



    public String getStartValue()
    {
        return this.startValue.get();
    }
    
    public String getEndValue()
    {
        return this.endValue.get();
    }
    
    private JetString endValue;  
    
    public boolean canBeBrowse()
    {
        return false;
    }

    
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
                    // New entries continue after the inherited ones: if the parent map has n
                    // entries, RangeStart gets index n and RangeEnd gets n+1.
                    int nStartIndex = map.size()+0;
                    
                    //Common Conditional Property
                    map.put("RangeStart",nStartIndex++);
                    map.put("RangeEnd",nStartIndex++);
                    
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }
    
    public String getInstancePrefix()
    {
        return "ChartShValRangeCtrlItem";
    }

    
    //-------------------------------------------------------------------------------------------
    //Auxiliary datas
    //-------------------------------------------------------------------------------------------
    public IExpression getCondition()
    {
        JetRptChartShValRangeCtrlItems parent = (JetRptChartShValRangeCtrlItems)this.getParent();
        // If the item or its parent is not attached, the first three ancestors may be missing; no
        // condition can then be built and null is returned.
        if(parent==null)
            return null;
        
        // The parent's based-on type picks the expression shape. A value of 0 builds a two-sided
        // condition on the shown value, 2 compares the series with the start value, and any other
        // value compares the category with the start value.
        int nBasedOn = parent.getCalculteBasedOnType();
        //Trace back to the chart platform
        JetRptChartShValFillColorFunction functions = (JetRptChartShValFillColorFunction)parent.getParent();
        if(functions==null)
            return null;
        JetRptChartShowValueFunc showValueFunc = (JetRptChartShowValueFunc)functions.getParent();
        if(showValueFunc==null)
            return null;
        // The platform sits two levels above the show value function, behind its container.
        JetRptChartPlatform jcp = (JetRptChartPlatform)((JetRptChartShowValueFuncContainer)showValueFunc.getParent()).getParent();
        
        try
        {
            IExpressionFactory expressFactory = ExpressionFactoryCreator.getIExpressionFactory();
            IOperatorFactory opFactory = ExpressionFactoryCreator.getIOperatorFactory();
            
            if(nBasedOn==0)
            {
                
                IVariableExpression ref ;
                // Show value type 0 refers to the value by name, with the platform's isBVData
                // flag; other types refer to a data container by the displayed text.
                if(showValueFunc.getShowValueType()==0)
                {
                    ref = expressFactory.createReference(showValueFunc.getShowValueName(),jcp.isBVData.booleanValue());
                }
                else
                {
                    ref = expressFactory.createDataContainerReference(showValueFunc.getShowValueDisp());
                }
                // One condition compares the reference with the end value and the other with the
                // start value, each built from its own operator code, which is passed as given.
                IBinaryConditionExpression from = expressFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp
                        (556794112),ref, 
                        expressFactory.createConstant(this.endValue.get()));
                IBinaryConditionExpression end = expressFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp
                        (556793984),ref, 
                        expressFactory.createConstant(this.startValue.get()));
                
                // The start condition is passed first and the end condition second to the logic
                // operator.
                return expressFactory.createBinaryLogicExp
                        (opFactory.createBinaryLogicOp(-2125463550),end,from);
            }
            else if (nBasedOn==2)
            {
                
                IReference ref = expressFactory.createReference(jcp.getDefinition().getSeries(),jcp.isBVData.booleanValue());
                
                // Series and category conditions use only the start value, because for nonzero
                // types the setter stores the same field text in both strings.
                return expressFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp
                        (556793872),ref, 
                        expressFactory.createConstant(this.startValue.get()));
            }
            else
            {
                
                IReference ref = expressFactory.createReference(jcp.getDefinition().getCategory(),jcp.isBVData.booleanValue());
                
                return expressFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp
                        (556793872),ref, 
                        expressFactory.createConstant(this.startValue.get()));
            }
            
        }
        catch(ConditionException exp)
        {
            // A failed conversion is traced and returns null instead of throwing.
            JRLog.trace(5,"[CHART,VALUEFILLRANGE]Can not convert to IExp",exp);
            return null;
        }
    }
    
    public List getControlledProperties()
    {
        // Only children that implement ControlledProperty are included; with no children the list
        // is empty.
        List vProperties = new Vector();
        
        Vector vChildren = this.getChildren();
        if(vChildren!=null)
        {
            for (Iterator iter = vChildren.iterator(); iter.hasNext();) 
            {
                JetObject child = (JetObject)iter.next();
                if(child instanceof ControlledProperty)
                    vProperties.add((ControlledProperty)child);
            }
        }
        
        
        return vProperties;
    }
    
    public boolean isEquals(ConditionalControlItem aItem)
    {
        boolean bEquals = true;
        // An item of any other type is never equal. The strings are compared first, and the
        // controlled properties only when both strings match.
        if(aItem instanceof JetRptChartShValRangeCtrlItem)
        {
            JetRptChartShValRangeCtrlItem item = (JetRptChartShValRangeCtrlItem)aItem;
            
            //CommonValue
            bEquals = bEquals && startValue.get().equals(item.startValue.get());
            bEquals = bEquals && endValue.get().equals(item.endValue.get());
            
            //Controller Value
            if(bEquals)
            {
                bEquals = isControlledPropertiesEqual(aItem);
            }
        }
        else
        {
            bEquals = false;
        }
        return bEquals;
    }
    
    protected void setChartValueFillRangeProperty(int nValueType , ChartValFillRangeProperty prop)
    {
        this.enableCustomizedLabel(prop.getIsUseConditionLabel());
        this.setCustomizedLabel(prop.getConditionLabel());
    
        // nValueType comes from the parent's field type. A value of 0 stores explicit start and
        // end strings; any other value stores the field text in both, and getCondition then reads
        // it from the start string.
        if(nValueType ==0)
        {
            this.startValue.set(prop.getStartValueStr());
            this.endValue.set(prop.getEndValueStr());
        }
        else
        {
            this.startValue.set(prop.getFieldText());
            this.endValue.set(prop.getFieldText());
        }
            
  
        //Controlled Properties
        List list = this.getControlledProperties();
        ChartFillPattern fillColor  = prop.getFillColor();
        // Afterwards exactly one controlled property holds the fill color at property 0: it is
        // created when absent; otherwise the first is reset and any extra ones are removed.
        if(list.size()==0)
        {
            JetRptChartConditionCtrlProp property = new JetRptChartConditionCtrlProp();
            property.setEditable();
            String sValue  = JetChartPropertyValues.mapPatternString( fillColor);
            property.resetProperty(0,sValue);
            
            ObjectLogicFactory.getBasicComponentLogic().add(this, property);
        }
        else
        {
            JetRptChartConditionCtrlProp property = (JetRptChartConditionCtrlProp)list.get(0);
            String sValue  = JetChartPropertyValues.mapPatternString( fillColor);
            property.resetProperty(0,sValue);
            
            for(int i =1; i<list.size();++i)
            {
                JetRptChartConditionCtrlProp toRemove = (JetRptChartConditionCtrlProp)list.get(i);
                ObjectLogicFactory.getBasicComponentLogic().remove(toRemove);
            }
        }
        
    }
    
    protected ChartValFillRangeProperty getChartValueFillRangeProperty(int nValueType)
    {
        ChartValFillRangeProperty prop = new ChartValFillRangeProperty();
         
        prop.setIsUseConditionLabel(this.isCustomizedLabel());
        prop.setConditionLabel(this.getCustomizedLabel());
        
        if(nValueType==0)
        {
            prop.setStartValueStr(this.startValue.get());
            prop.setEndValueStr(this.endValue.get());
        }
        else
        {
            // For nonzero types only the start string is read back, since both strings hold the
            // same field text.
            prop.setFieldText(this.startValue.get());
            
        }
        List vControlledProperties = this.getControlledProperties();
        for(Iterator iter = vControlledProperties.iterator();iter.hasNext();)
        {
            ControlledProperty property =(ControlledProperty)iter.next();
            // The first controlled property named 0 supplies the fill color; if none matches,
            // setFillColor is not called.
            if(property.getPropertyName()==0)
            {
                ChartFillPattern fillColor = JetChartPropertyValues.mapFillPattern(property.getUnitStringValue());
                prop.setFillColor(fillColor);
                break;
            }
            
        }
       
        
        
        return prop;
    }
 
}
