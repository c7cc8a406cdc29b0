package jet.report.chart;

import chart.ChartDefinition;
import chart.ChartShowValueInfo;
import chart.properties.control.ChartValInfo;
import chart.properties.control.ChartValProperties;
import chart.properties.control.ChartValProperty;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Brings the charts of older report sets to the current form.
 */
public class JetRptChartConvertTool
{
    private JetRptChartConvertTool()
    {
    }

    /**
     * Upgrades a chart saved before build 1010: its show value functions follow the show values
     * of its definition, one for each value in the definition's order, with the axis and chart
     * type of the data set the value is in. A function of the same axis, chart type, name and
     * value type keeps its fill settings; with byName (the charts of 10.0 reports), a function of
     * the same name and value type is taken as well, whatever data set it was made for.
     * Functions of values the definition no longer shows are dropped, and a chart without a
     * function container gets one.
     *
     * @return the chart, changed in place
     */
    public static JetObject upgradeChartPlatform8B1010(JetRptChartPlatform chart, boolean byName)
    {
        ChartDefinition definition = chart.getChartDefinition();
        JetRptChartShowValueFuncContainer container = chart.getShowValueFuncContainer();
        if(container == null)
        {
            container = new JetRptChartShowValueFuncContainer();
            container.setEditable();
            ObjectLogicFactory.getBasicComponentLogic().add(chart, container);
        }
        ChartValProperties current = container.getChartValProperties();
        // This works on a copy, so taking matches out of it leaves the container's own list alone.
        // Each old function is reused at most once, so two values of the same name get different
        // functions.
        List olds = current == null ? new Vector() : new Vector(current.getChartValProperties());
        List props = new Vector();
        for(Iterator it = definition.getShowValueInfoList().iterator(); it.hasNext();)
        {
            ChartShowValueInfo info = (ChartShowValueInfo)it.next();
            // The exact match is tried first for this value only. A by-name match may take a
            // function that a later value would have matched exactly.
            ChartValProperty prop = take(olds, info, false);
            if(prop == null && byName)
                prop = take(olds, info, true);
            if(prop == null)
            {
                prop = new ChartValProperty();
                prop.setChartValInfo(new ChartValInfo());
                // A new function starts with condition fill type 0.
                prop.setConditionFillType(0);
            }
            // A reused function is always rewritten from the definition. A by-name match therefore
            // takes the new axis and chart type, and the name in the definition's case.
            ChartValInfo valInfo = prop.getChartValInfo();
            valInfo.setAxisType(info.getAixsType());
            valInfo.setChartType(info.getChartType());
            valInfo.setValueType(info.getValueType());
            valInfo.setValueOrignName(info.getValueOrignName());
            valInfo.setValueDisplayName(info.getValueDisplayName());
            props.add(prop);
        }
        ChartValProperties result = new ChartValProperties();
        result.setChartValProperties(props);
        // An empty definition leaves the container with null rather than an empty list.
        container.setChartValProperties(props.isEmpty() ? null : result);
        return chart;
    }

    /**
     * Takes out of olds the first property for the show value: by its name (without case) and
     * value type, and unless byName also by its axis and chart type.
     */
    private static ChartValProperty take(List olds, ChartShowValueInfo info, boolean byName)
    {
        for(int i = 0; i < olds.size(); i++)
        {
            ChartValProperty prop = (ChartValProperty)olds.get(i);
            ChartValInfo old = prop.getChartValInfo();
            String name = old.getValueOrignName();
            // Old functions without a name never match. Case is ignored, so "Sales" matches
            // "SALES".
            if(name != null && name.equalsIgnoreCase(info.getValueOrignName())
                && old.getValueType() == info.getValueType()
                && (byName || (old.getAixsType() == info.getAixsType() && old.getChartType() == info.getChartType())))
            {
                // Returning right after the removal keeps the index loop valid.
                olds.remove(i);
                return prop;
            }
        }
        return null;
    }
}
