package jet.report.chart;

import chart.properties.ChartComponentProperties;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

/**
 * A part of a chart platform (its paper, legend or a label): a template with margins and a
 * background named after the part (such as "LegendBackground..."). Margins are kept in units.
 */
public abstract class JetRptChartComponent extends JRObjectTemplate
{
    public JetUnitNumber topMargin = null;
    public JetUnitNumber leftMargin = null;
    public JetUnitNumber rightMargin = null;
    public JetUnitNumber bottomMargin = null;
    public JetChartBackground background = null;

    /**
     * @param type the object type of the part
     * @param backgroundPrefix the name the background properties start with
     */
    protected JetRptChartComponent(int type, String backgroundPrefix, Color backColor)
    {
        setObjectType(type);
        // The margins default to 2 pixels each, kept in units.
        topMargin = new JetUnitNumber(this, "TopMargin", Unit.convertPixelToUnit(2));
        leftMargin = new JetUnitNumber(this, "LeftMargin", Unit.convertPixelToUnit(2));
        rightMargin = new JetUnitNumber(this, "RightMargin", Unit.convertPixelToUnit(2));
        bottomMargin = new JetUnitNumber(this, "BottomMargin", Unit.convertPixelToUnit(2));
        background = new JetChartBackground(this, backgroundPrefix, backColor);
    }

    public boolean canBeBrowse()
    {
        return false;
    }

    /**
     * Copies the margins (in pixels), background and instance name into props.
     */
    protected void toComponentProperties(ChartComponentProperties props)
    {
        // Margins go to the chart in pixels.
        props.setTopMargin(Unit.convertUnitToPixel(topMargin.getUnit()));
        props.setLeftMargin(Unit.convertUnitToPixel(leftMargin.getUnit()));
        props.setRightMargin(Unit.convertUnitToPixel(rightMargin.getUnit()));
        props.setBottomMargin(Unit.convertUnitToPixel(bottomMargin.getUnit()));
        props.setBackground(background.getChartBackground());
        props.setInstanceName(getInstNameDirectly());
    }

    /**
     * Takes the margins and background from props; a null background keeps the current one.
     */
    protected void fromComponentProperties(ChartComponentProperties props)
    {
        // The margins are always overwritten. Only the background is kept when absent.
        topMargin.setUnitValue(Unit.convertPixelToUnit(props.getTopMargin()));
        leftMargin.setUnitValue(Unit.convertPixelToUnit(props.getLeftMargin()));
        rightMargin.setUnitValue(Unit.convertPixelToUnit(props.getRightMargin()));
        bottomMargin.setUnitValue(Unit.convertPixelToUnit(props.getBottomMargin()));
        if(props.getBackground() != null)
            background.setChartBackground(props.getBackground());
    }
}
