/*
 * Represents the display settings of one chart value (axis type, chart type, value type, display
 * name and name) and converts them to and from a ChartValProperty. Conditional fill colour is kept
 * in a JetRptChartShValFillColorFunction child. setChartValProperty copies the info fields, drops
 * every other child, and then removes, creates or updates that child according to the condition
 * fill type. getChartValProperty reads the fields and that child back. Fill types 1 and 2 carry
 * range settings, type 5 carries an expression, and type 0 means no conditional fill.
 */
package jet.report.chart;

import chart.properties.control.ChartValInfo;
import chart.properties.control.ChartValProperty;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShowValueFunc extends JetRptContainer
{
    /**
     * Axis and chart types default to -1 and the value type to 0 until set.
     */
    private JetNumber axisType = null;
    private JetNumber chartType = null;
    private JetString valueName = null;
    private JetString valueDisp = null;
    private JetNumber valueType = null;
    
    public JetRptChartShowValueFunc()
    {
        removePropertiesAndGroups();

        axisType = new JetNumber(this, "ForAxisType", -1);
        axisType.enableAllChangeBys(false);
        
        chartType = new JetNumber(this, "ForChartType", -1);
        chartType.enableAllChangeBys(false);
        
        valueName = new JetString(this, "ShowValueName");
        valueName.enableAllChangeBys(false);
        valueDisp = new JetString(this, "ShowValueDisp");
        valueDisp.enableAllChangeBys(false);
        valueType = new JetNumber(this, "ShowValueType", 0);
        valueType.enableAllChangeBys(false);
    }

    @Override
    public boolean canBeBrowse()
    {
        return false;
    }

    private static HashMap indexMap = null;

    /**
     * Indexes follow the order in which the constructor creates the five properties. The map is
     * built once per class under a double-checked lock.
     */
    @Override
    public HashMap getIndecialMap()
    {
        if (indexMap == null)
        {
            synchronized (this.getClass())
            {
                if (indexMap == null)
                {
                    HashMap map = new HashMap();
                    map.put("ForAxisType", 0);
                    map.put("ForChartType", 1);
                    map.put("ShowValueName", 2);
                    map.put("ShowValueDisp", 3);
                    map.put("ShowValueType", 4);
                    indexMap = map;
                }
            }
        }
        return indexMap;
    }

    @Override
    public String getInstancePrefix()
    {
        return "ChartShowValueFunction";
    }

    private void setAll(int axisType, int chartType, int valurType, String valueName, String valueName1)
    {
        this.axisType.set(axisType);
        this.chartType.set(chartType);
        this.valueType.set(valurType);
        this.valueDisp.set(valueName);
        this.valueName.set(valueName1);
    }
    
    /**
     * Changes only the value identity and leaves the axis and chart types as they are. The second
     * argument becomes the display name and the third the name.
     */
    public void resetShowValue(int valurType, String valueName, String valueName1)
    {
        this.valueType.set(valurType);
        this.valueDisp.set(valueName);
        this.valueName.set(valueName1);
    }

    //============================================
    //  Property Access Methods
    //============================================
    public int getForAxisType()
    {
        return axisType.intValue();
    }

    public int getForChartType()
    {
        return chartType.intValue();
    }

    public int getShowValueType()
    {
        return valueType.intValue();
    }

    public String getShowValueName()
    {
        return valueName.get();
    }

    public String getShowValueDisp()
    {
        return valueDisp.get();
    }

    //============================================
    //  Convert Functions
    //============================================
    public void setChartValProperty(ChartValProperty property)
    {

        ChartValInfo chartValInfo = property.getChartValInfo();
        this.axisType.setInt(chartValInfo.getAixsType());
        this.chartType.setInt(chartValInfo.getChartType());
        this.valueType.setInt(chartValInfo.getValueType());
        this.valueDisp.set(chartValInfo.getValueDisplayName());
        this.valueName.set(chartValInfo.getValueOrignName());

        JetRptChartShValFillColorFunction fillColorFuncContainer = null;
        JetObject obj = null;
        // The children are copied first because the loop removes children while walking them.
        List children = new Vector(getChildren());
        // Every child that is not a fill colour container is removed. If several fill colour
        // containers exist, the reference ends on the last one and the others stay.
        for (int i = 0; i < children.size(); i++)
        {
            obj = (JetObject) children.get(i);
            if (obj instanceof JetRptChartShValFillColorFunction)
                fillColorFuncContainer = (JetRptChartShValFillColorFunction) obj;
            else
                ObjectLogicFactory.getBasicComponentLogic().remove(obj);
        }

        // Any fill type other than 0, 1, 2 or 5 leaves an existing fill colour container
        // unchanged.
        int cfType = property.getConditionFillType();
        if (cfType == 0)
        {
            // Type 0 removes the container so that getChartValProperty reports no conditional
            // fill.
            if (fillColorFuncContainer != null)
            { //delete it
                ObjectLogicFactory.getBasicComponentLogic().remove(fillColorFuncContainer);
            }
        } else if (cfType == 1)
        {
            // A missing container is created, made editable and added before its settings are
            // applied. Types 1 and 2 share this path and pass the range settings along with the
            // type.
            if (fillColorFuncContainer == null)
            {
                fillColorFuncContainer = new JetRptChartShValFillColorFunction();
                fillColorFuncContainer.setEditable();
                ObjectLogicFactory.getBasicComponentLogic().add(this, fillColorFuncContainer);
            }
            fillColorFuncContainer.setFillColorFunction(cfType, property.getChartValRangeProp());
        } else if (cfType == 2)
        {
            if (fillColorFuncContainer == null)
            {
                fillColorFuncContainer = new JetRptChartShValFillColorFunction();
                fillColorFuncContainer.setEditable();
                ObjectLogicFactory.getBasicComponentLogic().add(this, fillColorFuncContainer);
            }
            fillColorFuncContainer.setFillColorFunction(cfType, property.getChartValRangeProp());
        } else if (cfType == 5)
        {
            if (fillColorFuncContainer == null)
            {
                fillColorFuncContainer = new JetRptChartShValFillColorFunction();
                fillColorFuncContainer.setEditable();
                ObjectLogicFactory.getBasicComponentLogic().add(this, fillColorFuncContainer);
            }
            // Type 5 passes the expression settings instead of the range settings.
            fillColorFuncContainer.setFillColorFunction(cfType, property.getChartValIExpressionProp());
        }
    }

    public ChartValProperty getChartValProperty()
    {
        ChartValProperty chartValProp = new ChartValProperty();
        ChartValInfo chartValInfo = new ChartValInfo();
        chartValInfo.setAxisType(this.axisType.intValue());
        chartValInfo.setChartType(this.chartType.intValue());
        chartValInfo.setValueDisplayName(this.valueDisp.get());
        chartValInfo.setValueType(this.valueType.intValue());
        chartValInfo.setValueOrignName(this.valueName.get());
        chartValProp.setChartValInfo(chartValInfo);

        List children = this.getChildren();
        JetRptChartShValFillColorFunction fillColorCf = null;
        // Scans all children and keeps the last fill colour container found.
        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i) instanceof JetRptChartShValFillColorFunction)
                fillColorCf = (JetRptChartShValFillColorFunction) children.get(i);
        }
        if (fillColorCf == null)
        {
            chartValProp.setConditionFillType(0);
        } else
        {
            JetRptChartShValConditionalCtrl ctrlItems = fillColorCf.getFillColorFunctionSetting();
            // A container with no setting is reported as fill type 0, the same as having no
            // container.
            if (ctrlItems == null)
            {
                chartValProp.setConditionFillType(0);
            } else
            {
                chartValProp.setConditionFillType(fillColorCf.getFillColorType());
                // Any setting that is not a range control is cast and read as an expression
                // control.
                if (ctrlItems instanceof JetRptChartShValRangeCtrlItems)
                    chartValProp.setChartValRangeProp(
                        ((JetRptChartShValRangeCtrlItems) ctrlItems).getChartValueFillRangeProperties());
                else
                    chartValProp.setChartValIExpressionProp(
                        ((JetRptChartShValExpCtrlItems) ctrlItems).getChartValFillIExpressionProperties());
            }
        }

        return chartValProp;
    }
}
