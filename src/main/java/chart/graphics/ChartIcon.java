/*
 * Draws a legend icon in one of two ways: a short horizontal line across the icon's middle with
 * the line pen, followed by a mark shape when isNodeMark is set, or a shape chosen by iconStyle,
 * filled with the fill pattern and outlined with the pen. The shape and line are laid out in the
 * box given by the icon width and height. isLineSeriesIcon and useCondition are only stored and
 * returned here. clone gives the copy its own outline pen, while the fill, line pen and line color
 * stay shared.
 */
package chart.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * The icon of a legend label: a built-in shape filled with the series' pattern, or a short line
 * drawn with the series' line pen. An icon style of BUILTINICON.length draws no icon.
 */
public class ChartIcon implements Icon, Cloneable
{
    /**
     * A name's index is the iconStyle value that draws it; a style outside 0..3 gives no shape.
     */
    public static final String BUILTINICON[] = {
        "Rectangle", "Circle", "Triangle", "Diamond"
    };

    private int iconStyle;
    /**
     * Icons are 10 by 10 pixels unless set otherwise.
     */
    private int iconWidth = 10;
    private int iconHeight = 10;
    private ChartPenStyle pen = new ChartPenStyle();
    private ChartFillPattern color;
    private boolean isLineIcon;
    private boolean isLineSeriesIcon;
    private boolean isNodeMark;
    private boolean useCondition;
    private ChartPenStyle lineStylePen;
    /**
     * Only a ChartColorPattern here changes the line's color; other patterns are ignored.
     */
    private ChartFillPattern lineColor;

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Graphics2D g2 = (Graphics2D)g;
        // A line icon without a line pen falls through and draws the shape instead.
        if(isLineIcon && lineStylePen != null)
        {
            ChartPenStyle linePen = lineStylePen;
            if(lineColor instanceof ChartColorPattern)
            {
                // Recolors a clone so the shared line pen keeps its own color.
                linePen = (ChartPenStyle)lineStylePen.clone();
                linePen.setPenColor((ChartColorPattern)lineColor);
            }
            // At (0, 0) in a 10 by 10 icon the line runs from (0, 5) to (10, 5).
            linePen.draw(g2, new Line2D.Float(x, y + iconHeight / 2F, x + iconWidth, y + iconHeight / 2F));
            // With a node mark the shape is drawn over the line.
            if(!isNodeMark)
                return;
        }
        // Null for any style outside 0..3, in which case no shape is drawn.
        Shape shape = getShape(x, y);
        if(shape == null)
            return;
        // Fills before outlining, so the pen's outline stays visible over the fill.
        if(color != null)
            color.fill(g2, shape);
        if(pen != null)
            pen.draw(g2, shape);
    }

    private Shape getShape(float x, float y)
    {
        switch(iconStyle)
        {
        case 0:
            return new Rectangle2D.Float(x, y, iconWidth, iconHeight);
        case 1:
            return new Ellipse2D.Float(x, y, iconWidth, iconHeight);
        case 2:
        {
            GeneralPath p = new GeneralPath();
            // At (0, 0) in a 10 by 10 icon the triangle is (5, 0), (10, 10), (0, 10), apex up.
            p.moveTo(x + iconWidth / 2F, y);
            p.lineTo(x + iconWidth, y + iconHeight);
            p.lineTo(x, y + iconHeight);
            p.closePath();
            return p;
        }
        case 3:
        {
            GeneralPath p = new GeneralPath();
            // At (0, 0) in a 10 by 10 icon the diamond is (5, 0), (10, 5), (5, 10), (0, 5).
            p.moveTo(x + iconWidth / 2F, y);
            p.lineTo(x + iconWidth, y + iconHeight / 2F);
            p.lineTo(x + iconWidth / 2F, y + iconHeight);
            p.lineTo(x, y + iconHeight / 2F);
            p.closePath();
            return p;
        }
        default:
            return null;
        }
    }

    @Override
    public int getIconWidth()
    {
        return iconWidth;
    }

    public void setIconWidth(int iconWidth)
    {
        this.iconWidth = iconWidth;
    }

    @Override
    public int getIconHeight()
    {
        return iconHeight;
    }

    public void setIconHeight(int iconHeight)
    {
        this.iconHeight = iconHeight;
    }

    public int getIconStyle()
    {
        return iconStyle;
    }

    public void setIconStyle(int iconStyle)
    {
        // No range check: a value outside 0..3 makes the icon draw no shape.
        this.iconStyle = iconStyle;
    }

    public ChartPenStyle getPen()
    {
        return pen;
    }

    public void setPen(ChartPenStyle pen)
    {
        this.pen = pen;
    }

    public ChartFillPattern getColor()
    {
        return color;
    }

    public void setColor(ChartFillPattern color)
    {
        this.color = color;
    }

    public boolean getIsLineIcon()
    {
        return isLineIcon;
    }

    public void setIsLineIcon(boolean isLineIcon)
    {
        this.isLineIcon = isLineIcon;
    }

    public boolean getIsLineSeriesIcon()
    {
        return isLineSeriesIcon;
    }

    public void setIsLineSeriesIcon(boolean isLineSeriesIcon)
    {
        this.isLineSeriesIcon = isLineSeriesIcon;
    }

    public boolean getIsNodeMark()
    {
        return isNodeMark;
    }

    public void setIsNodeMark(boolean isNodeMark)
    {
        this.isNodeMark = isNodeMark;
    }

    public boolean getUseCondition()
    {
        return useCondition;
    }

    public void setUseCondition(boolean useCondition)
    {
        this.useCondition = useCondition;
    }

    public ChartPenStyle getLineStylePen()
    {
        return lineStylePen;
    }

    public void setLineStylePen(ChartPenStyle lineStylePen)
    {
        this.lineStylePen = lineStylePen;
    }

    /**
     * Sets the color of the line a line icon draws (a plain color replaces the line pen's color).
     */
    public void setLineColor(ChartFillPattern lineColor)
    {
        this.lineColor = lineColor;
    }

    @Override
    public Object clone()
    {
        try
        {
            // super.clone copies each field as it is; only the outline pen is then replaced by its
            // own clone.
            ChartIcon icon = (ChartIcon)super.clone();
            if(pen != null)
                icon.pen = (ChartPenStyle)pen.clone();
            return icon;
        } catch(CloneNotSupportedException e)
        {
            throw new InternalError(e.toString());
        }
    }
}
