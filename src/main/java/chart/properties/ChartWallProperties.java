/*
 * Holds the border pen and two fill patterns of a wall or floor. clone gives a shallow copy.
 */
package chart.properties;

import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

/**
 * The properties of a chart wall or floor: its border and its two fills.
 */
public class ChartWallProperties implements Cloneable
{
    private ChartPenStyle border;
    /**
     * The two fills are separate fields; nothing here requires either one to be set.
     */
    private ChartFillPattern pattern1;
    private ChartFillPattern pattern2;

    public ChartPenStyle getBorder()
    {
        return border;
    }

    public void setBorder(ChartPenStyle border)
    {
        this.border = border;
    }

    public ChartFillPattern getPattern1()
    {
        return pattern1;
    }

    public void setPattern1(ChartFillPattern pattern1)
    {
        this.pattern1 = pattern1;
    }

    public ChartFillPattern getPattern2()
    {
        return pattern2;
    }

    public void setPattern2(ChartFillPattern pattern2)
    {
        this.pattern2 = pattern2;
    }

    /**
     * Object.clone copies the references, so the copy shares the same pen and pattern objects;
     * changing one of them through the copy also changes the original.
     */
    @Override
    public Object clone()
    {
        try
        {
            return super.clone();
        } catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
