/*
 * Holds the show-value function children of a chart and converts the whole set to and from
 * ChartValProperties. setChartValProperties reconciles children by position: it updates the ones
 * that have a matching entry, then adds or removes children so the count equals the number of
 * properties. getChartValProperties collects one ChartValProperty per JetRptChartShowValueFunc
 * child. When there are no such children it returns null, and passing null to
 * setChartValProperties removes all children, so an empty set round-trips.
 */
package jet.report.chart;

import chart.properties.control.ChartValProperties;
import chart.properties.control.ChartValProperty;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptChartShowValueFuncContainer extends JetRptContainer
{
    @Override
    public String getInstancePrefix()
    {
        return "ChartShowValueFuncContainer";
    }

    @Override
    public boolean canBeBrowse()
    {
        return false;
    }

    /**
     * Returns the first child whose axis type, chart type and value type are equal and whose name
     * matches ignoring case, or null if none does.
     */
    JetRptChartShowValueFunc findShowValue(int axisType, int chartType, String valName, int valType)
    {
        List chilren = this.getChildren();
        Iterator it = chilren.iterator();
        while (it.hasNext())
        {
            JetObject obj = (JetObject) it.next();
            if (obj instanceof JetRptChartShowValueFunc)
            {
                JetRptChartShowValueFunc srvVal = (JetRptChartShowValueFunc) obj;
                if (srvVal.getForAxisType() == axisType
                    && srvVal.getForChartType() == chartType
                    && srvVal.getShowValueName().equalsIgnoreCase(valName)
                    && srvVal.getShowValueType() == valType)
                {
                    return srvVal;
                }
            }
        }
        return null;
    }

    /**
     * Casts every child, so it assumes the container holds only JetRptChartShowValueFunc objects.
     */
    List listShowValues()
    {
        List  list = new Vector();
        List chilren = this.getChildren();
        Iterator it = chilren.iterator();
        while (it.hasNext())
        {
            JetObject obj = (JetObject) it.next();
            list.add((JetRptChartShowValueFunc)obj);
        }
        return list;
    }

    //============================================
    //  Convert Functions
    //============================================

    public void setChartValProperties(ChartValProperties props)
    {
        // A copy is taken so the removals below do not change the list being indexed.
        List currentValShows = new Vector(this.getChildren());
        if (props == null)
        { // delete all
            int size = currentValShows.size();
            JetRptChartShowValueFunc showVal = null;
            for (int i = 0; i < size; i++)
            {
                showVal = (JetRptChartShowValueFunc) currentValShows.get(i);
                ObjectLogicFactory.getBasicComponentLogic().remove(showVal);
            }
            return ;
        } else
        {

            List chartValProps = props.getChartValProperties();
            int size = currentValShows.size();
            int targetSize = chartValProps.size();

            // Matching is purely by position. With 3 children and 5 properties, the first 3 are
            // updated and 2 are added; with 5 children and 2 properties, 2 are updated and the
            // last 3 are removed.
            int minSize = Math.min(size, targetSize);
            JetRptChartShowValueFunc showVal = null;

            for (int i = 0; i < minSize; i++)
            {
                showVal = (JetRptChartShowValueFunc) currentValShows.get(i);
                showVal.setChartValProperty((ChartValProperty) chartValProps.get(i));
            }
            // When both counts are equal this branch runs with an empty loop, so nothing is added
            // or removed.
            if (minSize == size)
            {
                for (int i = minSize; i < targetSize; i++)
                {
                    // Each new child is made editable and added to this container before its
                    // properties are applied.
                    showVal = new JetRptChartShowValueFunc();
                    showVal.setEditable();
                    ObjectLogicFactory.getBasicComponentLogic().add(this, showVal);
                    showVal.setChartValProperty((ChartValProperty) chartValProps.get(i));
                }
            } else
            {
                for (int i = minSize; i < size; i++)
                {
                    ObjectLogicFactory.getBasicComponentLogic().remove((JetRptChartShowValueFunc) currentValShows.get(i));
                }
            }
        }

    }

    public ChartValProperties getChartValProperties()
    {
        List chartValProps = new Vector();
        List children = this.getChildren();
        Iterator it = children.iterator();
        while (it.hasNext())
        {
            JetObject obj = (JetObject) it.next();
            if (obj instanceof JetRptChartShowValueFunc)
            {
                chartValProps.add(((JetRptChartShowValueFunc) obj).getChartValProperty());
            }
        }
        
        if(chartValProps.size() == 0)
            return null;
        ChartValProperties result = new ChartValProperties();
        result.setChartValProperties(chartValProps);
        return result;
    }
}
