/*
 * Keeps a chart pen's settings as named properties on the owner, all named by the given prefix
 * followed by "Pen", and converts them to and from a ChartPenStyle. Whether the owner is a
 * JetRptChartPlatform decides which line joint enumeration is used and whether a line joint radius
 * property exists at all, and the same check guards every later use of that radius.
 * getChartPenStyle also carries formula links on color and transparency, and setChartPenStyle
 * restores or removes them.
 */
package jet.report.chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.datastream.JetChartPropertyValues;

public class JetChartPenStyle extends JetChartElement
{
    public JetEnumeration style  = null;
    public JetColor color = null;
    public JetUnitNumber thickness = null;
    public JetEnumeration endCaps = null;
    public JetEnumeration lineJoint = null;
    public JetBoolean outlined = null;
    public JetBoolean variabledDash = null;
    public JetNumber transparency = null;
    public JetUnitNumber lineJointRadius = null; 

    public JetChartPenStyle(JetObject owner, String prefix)
    {
        super(owner, prefix + "Pen");
        // this.prefix already ends in "Pen", so a prefix "A" yields names such as "APenStyle" and
        // "APenColor".
        String pf = this.prefix;
        style = new JetEnumeration(owner, pf + "Style", 18);
        color = new JetColor(owner, pf + "Color", Color.black, true);
        thickness = new JetUnitNumber(owner, pf + "Thickness", Unit.convertPixelToUnit(1));
        endCaps = new JetEnumeration(owner, pf + "EndCaps", 14);
        if(owner instanceof JetRptChartPlatform)
        {
            lineJoint = new JetEnumeration(owner, pf + "LineJoint", 125);
            // Only this owner type gets a radius property; for other owners the field stays null.
            lineJointRadius = new JetUnitNumber(owner, pf + "LineJointRadius", Unit.convertInchToUnit(0.05D));
        }
        else
        {
            lineJoint = new JetEnumeration(owner, pf + "LineJoint", 57);
        }
        outlined = new JetBoolean(owner, pf + "Outlined", false);
        variabledDash = new JetBoolean(owner, pf + "VariabledDash", false);
        transparency = new JetNumber(owner, pf + "Transparency", 0);
        style.set("Solid Line");
        endCaps.set("Square");
        lineJoint.set("Miter");
    }

    public String getGroupName()
    {
        return "Pen";
    }

    public void addToGroup(String groupName)
    {
        owner.addPropertyToGroup(style.getName(), groupName);
        owner.addPropertyToGroup(color.getName(), groupName);
        owner.addPropertyToGroup(transparency.getName(), groupName);
        owner.addPropertyToGroup(thickness.getName(), groupName);
        owner.addPropertyToGroup(endCaps.getName(), groupName);
        owner.addPropertyToGroup(lineJoint.getName(), groupName);
        owner.addPropertyToGroup(outlined.getName(), groupName);
        owner.addPropertyToGroup(variabledDash.getName(), groupName);
        if(owner instanceof JetRptChartPlatform)
            owner.addPropertyToGroup(lineJointRadius.getName(), groupName);
    }

    public ChartPenStyle getChartPenStyle()
    {
        ChartPenStyle cps = new ChartPenStyle();
        cps.setPenWidth(thickness.intValue());
        cps.setEndCaps(endCaps.intValue());
        cps.setLineJoints(lineJoint.intValue());
        cps.setDashPattern(style.intValue());
        cps.setOutlined(outlined.booleanValue());
        cps.setVariabledDash(variabledDash.booleanValue());
        // A formula link is passed as its text and flagged, alongside the static color set below.
        if(color.isChangeByOther())
        {
            cps.setIsChangedPenColorByFml(true);
            cps.setPenColorFml((String)color.getChangeByObject());
        }
        if(transparency.isChangeByOther())
        {
            cps.setIsChangedTransparencyByFml(true);
            cps.setTransparencyFml((String)transparency.getChangeByObject());
        }
        ChartColorPattern ccp = new ChartColorPattern();
        ccp.setColor(color.get());
        // Transparency is a percentage turned into an alpha fraction, e.g. 25 gives 0.25f.
        ccp.setAlpha((float)transparency.intValue()/100F);
        cps.setPenColor(ccp);
        if(owner instanceof JetRptChartPlatform)
        {
            cps.setJointRadiusUnit(lineJointRadius.getUnit());
            // The radius is sent both in units and converted to pixels.
            cps.setJointRadiusPixel(Unit.convertUnitToPixel(lineJointRadius.getUnit()));
        }
        return cps;
    }

    public void setChartPenStyle(ChartPenStyle cps)
    {
        thickness.set((int)cps.getPenWidth());
        // The chart's integer codes are mapped back to enumeration names through lookup tables in
        // JetChartPropertyValues.
        String str = (String)JetChartPropertyValues.PEN_ENDCAPS_INTEGERS.get(new Integer(cps.getEndCaps()));
        endCaps.set(str);
        str = (String)JetChartPropertyValues.PEN_LINEJOINT_INTEGERS.get(new Integer(cps.getLineJoints()));
        lineJoint.set(str);
        str = (String)JetChartPropertyValues.PEN_STYLE_INTEGERS.get(new Integer(cps.getDashPattern()));
        style.set(str);
        outlined.set(cps.isOutlined());
        variabledDash.set(cps.isVariabledDash());
        // Without a formula the link is cleared, so an earlier formula does not carry over; the
        // static color is set in either case.
        if(cps.getIsChangedPenColorByFml())
            color.setChangeByObject(cps.getPenColorFml());
        else 
            color.setChangeByObject(null);
        color.set(cps.getPenColor().getColor());
        if(cps.getIsChangedTransparencyByFml())
            transparency.setChangeByObject(cps.getTransparencyFml());
        else
            transparency.setChangeByObject(null);
        // Alpha is scaled back to a percentage, e.g. 0.25 gives 25.
        transparency.set(cps.getPenColor().getAlpha() * 100F);
        if(owner instanceof JetRptChartPlatform)
            lineJointRadius.setUnitValue(cps.getJointRadiusUnit());
    }
}
