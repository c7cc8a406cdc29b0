/*
 * Holds the margins, background and instance name that chart parts have in common;
 * ChartCoordinatePaperProperties extends it and inherits its clone.
 */
package chart.properties;

import chart.graphics.ChartBackground;

/**
 * The properties every chart part has: its margins (pixels), background and instance name.
 */
public class ChartComponentProperties implements ChartPropertiesable, Cloneable
{
    /**
     * Null until set; the setter keeps the reference passed in.
     */
    private ChartBackground background;
    private int bottomMargin;
    private String instanceName;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;

    public ChartBackground getBackground()
    {
        return background;
    }

    public void setBackground(ChartBackground background)
    {
        this.background = background;
    }

    public int getBottomMargin()
    {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin)
    {
        this.bottomMargin = bottomMargin;
    }

    public String getInstanceName()
    {
        return instanceName;
    }

    public void setInstanceName(String instanceName)
    {
        this.instanceName = instanceName;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public void setLeftMargin(int leftMargin)
    {
        this.leftMargin = leftMargin;
    }

    public int getRightMargin()
    {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin)
    {
        this.rightMargin = rightMargin;
    }

    public int getTopMargin()
    {
        return topMargin;
    }

    public void setTopMargin(int topMargin)
    {
        this.topMargin = topMargin;
    }

    @Override
    public Object clone()
    {
        try
        {
            // Object.clone copies every field of the runtime class, subclass fields included, but
            // shallowly, so the copy shares the background object with this one.
            return super.clone();
        } catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
