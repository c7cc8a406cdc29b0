package jet.report.chart;

import jet.report.conditional.JetRptConditionCtrlProp;

/**
 * A property that a chart show value condition controls, such as the fill color (property 0) or
 * its transparency, held under a range or expression item of the show value.
 */
public class JetRptChartConditionCtrlProp extends JetRptConditionCtrlProp
{
    public JetRptChartConditionCtrlProp()
    {
        super();
    }

    public String getInstancePrefix()
    {
        return "ChartConditionCtrlProp";
    }
}
