/*
 * Holds the settings of one chart label as plain fields: text, text style, alignments, icon, icon
 * gap and a title type, all stored as given with no range checks. clone builds on the superclass
 * copy and then gives the copy its own icon and text style objects.
 */
package chart.properties;

import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;

/**
 * The properties of a chart label: its text, text style, alignment and icon.
 */
public class ChartLabelProperties extends ChartComponentProperties
{
    private ChartIcon icon;
    private int iconAlignment;
    /**
     * Stored as given; nothing here rejects a negative gap.
     */
    private int iconTextGap;
    private String text;
    private int textAlignment;
    private ChartTextStyle textStyle;
    private int titleType;

    public ChartIcon getIcon()
    {
        return icon;
    }

    public void setIcon(ChartIcon icon)
    {
        this.icon = icon;
    }

    public int getIconAlignment()
    {
        return iconAlignment;
    }

    public void setIconAlignment(int iconAlignment)
    {
        this.iconAlignment = iconAlignment;
    }

    public int getIconTextGap()
    {
        return iconTextGap;
    }

    public void setIconTextGap(int iconTextGap)
    {
        this.iconTextGap = iconTextGap;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public int getTextAlignment()
    {
        return textAlignment;
    }

    public void setTextAlignment(int textAlignment)
    {
        this.textAlignment = textAlignment;
    }

    public ChartTextStyle getTextStyle()
    {
        return textStyle;
    }

    public void setTextStyle(ChartTextStyle textStyle)
    {
        this.textStyle = textStyle;
    }

    public int getTitleType()
    {
        return titleType;
    }

    public void setTitleType(int titleType)
    {
        this.titleType = titleType;
    }

    /**
     * The copy has its own icon and text style, so that each label styled from a copy keeps its
     * own icon color.
     */
    public Object clone()
    {
        // The cast holds because super.clone is called on this object, so the result is a
        // ChartLabelProperties or a subclass.
        ChartLabelProperties copy = (ChartLabelProperties) super.clone();
        // Each null check keeps a missing icon or style null in the copy instead of calling clone
        // on null; text is a String and needs no copy.
        if (icon != null)
            copy.icon = (ChartIcon) icon.clone();
        if (textStyle != null)
            copy.textStyle = (ChartTextStyle) textStyle.clone();
        return copy;
    }
}
