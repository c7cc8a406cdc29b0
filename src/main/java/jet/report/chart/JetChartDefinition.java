package jet.report.chart;

import chart.ChartDefinition;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The chart definition of a chart platform, kept as the definition's text so that it is saved
 * and handed to the run time like any other string property.
 */
public class JetChartDefinition extends JetString
{
    public JetChartDefinition(JetObject owner, String name)
    {
        super(owner, name);
        enableAllChangeBys(false);
    }

    /**
     * @return a new definition read from the stored text, so that changing it leaves the
     * property as it is until setChartDefinition is called
     */
    public ChartDefinition getChartDefinition()
    {
        ChartDefinition def = new ChartDefinition();
        def.readFromString(get());
        return def;
    }

    /**
     * Stores only the definition's text, so changes made to def afterwards are not seen until it
     * is set again. Null clears the text.
     */
    public void setChartDefinition(ChartDefinition def)
    {
        set(def == null ? null : def.toString());
    }
}
