/*
 * Extends the category axis property set with numeric-axis settings (range, tick count, increment,
 * label start value, label position and percent display), held as named properties on the owner.
 * The addToGroup methods register these names in a property group after the inherited ones, and
 * getChartAxisProperties and setChartAxisProperties copy them to and from a
 * ChartNumericAxisProperties, with the inherited fields handled by the superclass first.
 */
package jet.report.chart;

import chart.properties.ChartAxisProperties;
import chart.properties.ChartNumericAxisProperties;

import jet.controls.JetBoolean;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;

public class JetChartNumericAxisProperties extends JetChartCategoryAxisProperties
{
    public JetDoubleNumber maxValue = null;
    public JetDoubleNumber minValue = null;
    public JetNumber numOfTickMarks = null;
    public JetDoubleNumber increment = null;
    public JetDoubleNumber labelStartValue = null;
    public JetBoolean useLabelStartValue = null;
    public JetEnumeration labelPosition = null;
    public JetBoolean showPercent = null;

    JetChartNumericAxisProperties(JetObject owner, String prefix)
    {
        super(owner, prefix);
        maxValue = new JetDoubleNumber(owner, prefix + "MaxValue", 0);
        minValue = new JetDoubleNumber(owner, prefix + "MinValue", 0);
        // Tick count and increment both start at -1 while the range starts at 0 to 0; the values
        // pass unchanged to the chart object.
        numOfTickMarks = new JetNumber(owner, prefix + "NumOfTickMarks", -1);
        increment = new JetDoubleNumber(owner, prefix + "Increment", -1);
        labelStartValue = new JetDoubleNumber(owner, prefix + "LabelStartValue", 0);
        useLabelStartValue = new JetBoolean(owner, prefix + "UseLabelStartValue", false);
        
        labelPosition = new JetEnumeration(owner, prefix + "LabelPosition");
        // The chart receives the mapped integer through intValue: "outside" gives 0, "inside"
        // gives 1.
        labelPosition.add("outside", new Integer(0));
        labelPosition.add("inside", new Integer(1));
        labelPosition.set("outside");
        showPercent = new JetBoolean(owner, prefix + "ShowPercent", false);
    }

    public void addToGroup(String groupName)
    {
        super.addToGroup(groupName);
        // With a null name no numeric property is registered.
        if(groupName != null)
        {
            owner.addPropertyToGroup(prefix + "MaxValue", groupName);
            owner.addPropertyToGroup(prefix + "MinValue", groupName);
            owner.addPropertyToGroup(prefix + "NumOfTickMarks", groupName);
            owner.addPropertyToGroup(prefix + "Increment", groupName);
            // For the prefix "AxisX" the label start value and percent properties are left out of
            // the group, though they still exist and are still copied in getChartAxisProperties.
            if(!prefix.equals("AxisX"))
            {
                owner.addPropertyToGroup(prefix + "UseLabelStartValue", groupName);
                owner.addPropertyToGroup(prefix + "LabelStartValue", groupName);
                owner.addPropertyToGroup(prefix + "ShowPercent", groupName);
            }
            owner.addPropertyToGroup(prefix + "LabelPosition", groupName);
        }
    }

    public void addToGroup2(String groupName)
    {
        // Unlike addToGroup, this registers the label start properties for every prefix, "AxisX"
        // included, and never registers ShowPercent; it still calls the superclass addToGroup.
        super.addToGroup(groupName);
        if(groupName != null)
        {
            owner.addPropertyToGroup(prefix + "MaxValue", groupName);
            owner.addPropertyToGroup(prefix + "MinValue", groupName);
            owner.addPropertyToGroup(prefix + "NumOfTickMarks", groupName);
            owner.addPropertyToGroup(prefix + "Increment", groupName);
            owner.addPropertyToGroup(prefix + "UseLabelStartValue", groupName);
            owner.addPropertyToGroup(prefix + "LabelStartValue", groupName);
            owner.addPropertyToGroup(prefix + "LabelPosition", groupName);
        }
    }
    public ChartAxisProperties getChartAxisProperties()
    {
        ChartNumericAxisProperties naxis = new ChartNumericAxisProperties();
        // The superclass fills the shared axis fields on the same object before the numeric ones
        // are set.
        super.toChartAxisProperties(naxis);
        naxis.setMaxValue(maxValue.doubleValue());
        naxis.setMinValue(minValue.doubleValue());
        naxis.setNumOfTickMarks(numOfTickMarks.intValue());
        naxis.setAxisIncrement(increment.doubleValue());
        naxis.setLabelStartValue(labelStartValue.doubleValue());
        naxis.setUseLabelStartValue(useLabelStartValue.booleanValue());
        naxis.setLabelPosition(labelPosition.intValue());
        naxis.setIsShowPercent(showPercent.booleanValue());
        return naxis;
    }

    public void setChartAxisProperties(ChartAxisProperties aprop)
    {
        super.fromChartAxisProperties(aprop);
        // Other axis property types only update the inherited fields; the numeric properties keep
        // their values.
        if(aprop instanceof ChartNumericAxisProperties)
        {
            ChartNumericAxisProperties naxis = (ChartNumericAxisProperties) aprop;
            this.maxValue.set(naxis.getMaxValue());
            this.minValue.set(naxis.getMinValue());
            numOfTickMarks.set(naxis.getNumOfTickMarks());
            this.increment.set(naxis.getAxisIncrement());
            this.labelStartValue.set(naxis.getLabelStartValue());
            useLabelStartValue.set(naxis.isUseLabelStartValue());
            // Passed as an Integer, the same type used when the enumeration entries were added.
            this.labelPosition.set(new Integer(naxis.getLabelPosition()));
            showPercent.set(naxis.getIsShowPercent());
        }
    }
}
