package jet.report.chart;

import chart.graphics.ChartIcon;
import chart.properties.ChartLabelProperties;

import java.awt.Color;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A label of a chart platform (object type 69), such as its title: a text with an optional icon.
 * IconStyle 0 shows no icon, n the built-in icon n - 1. The title type tells which title the
 * label is (0 none).
 */
public class JetRptChartLabel extends JetRptChartComponent
{
    public JetString text = null;
    public JetNumber iconStyle = null;
    public JetNumber titleType = null;
    public JetChartLabelStyle labelStyle = null;

    public JetRptChartLabel()
    {
        super(69, "Label", null);
        text = new JetString(this, "Text", "Label");
        iconStyle = new JetNumber(this, "IconStyle", 0);
        titleType = new JetNumber(this, "TitleType", 0);
        labelStyle = new JetChartLabelStyle(this);
    }

    public String getInstancePrefix()
    {
        return "ChartLabel";
    }

    public ChartLabelProperties getChartLabelProperties()
    {
        ChartLabelProperties props = new ChartLabelProperties();
        toComponentProperties(props);
        props.setText(text.get());
        labelStyle.toLabelProperties(props);
        int style = iconStyle.intValue();
        // getIcon is set by toLabelProperties just above. Stored 0 maps to the index just past the
        // built-in icons; n maps to n - 1, so 3 gives icon 2.
        props.getIcon().setIconStyle(style == 0 ? ChartIcon.BUILTINICON.length : style - 1);
        props.setTitleType(titleType.intValue());
        return props;
    }

    public void setChartLabelProperties(ChartLabelProperties props)
    {
        fromComponentProperties(props);
        text.set(props.getText());
        labelStyle.fromLabelProperties(props);
        if(props.getIcon() != null)
        {
            int style = props.getIcon().getIconStyle();
            // Any style at or past the built-in count stores 0 (no icon).
            iconStyle.set(style >= ChartIcon.BUILTINICON.length ? 0 : style + 1);
        }
        titleType.set(props.getTitleType());
    }
}
