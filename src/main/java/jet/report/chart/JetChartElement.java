package jet.report.chart;

import java.util.Iterator;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * A group of chart properties that one chart object (the owner) holds, all named from a common
 * prefix, such as the pen of an axis ("AxisXPen...").
 */
public abstract class JetChartElement
{
    protected JetObject owner;
    protected String prefix;

    public JetChartElement(JetObject owner, String prefix)
    {
        this.owner = owner;
        this.prefix = prefix;
    }

    /**
     * @return the name of the property group the element's properties are shown in, or null when
     * they join the group of their owner's caller
     */
    public abstract String getGroupName();

    /**
     * Puts every property of the owner whose name starts with the prefix in the group.
     */
    public void addToGroup(String groupName)
    {
        // All of the owner's properties are checked, not just this element's. So for the prefix
        // "Label", the text style's "LabelTextFontName" joins the group too.
        for(Iterator it = owner.getProperties().values().iterator(); it.hasNext();)
        {
            JetProperty prop = (JetProperty)it.next();
            // The match is case sensitive and on the start only.
            if(prop.getName().startsWith(prefix))
                owner.addPropertyToGroup(prop.getName(), groupName);
        }
    }
}
