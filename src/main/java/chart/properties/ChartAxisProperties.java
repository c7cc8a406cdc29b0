/*
 * Holds the settings of one chart axis as plain fields, with getters and setters and nothing
 * computed here. Object settings, namely the axis, grid and tick mark pens and the label text
 * style, are kept as the references passed in, so later changes to those objects show through this
 * holder. Int codes are stored as given, without range checks.
 */
package chart.properties;

import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * The properties of a chart axis: its pens, tick marks, labels, placement and scrolling.
 */
public class ChartAxisProperties implements Cloneable
{
    /**
     * The pens and the label style start null and stay null until set, so readers must allow for
     * null.
     */
    private ChartPenStyle axisPen;
    /**
     * Numeric settings start at 0 and flags at false when never set.
     */
    private boolean bestEffort;
    private int displayAreaPercent;
    private ChartPenStyle gridPen;
    private int labelAxisGap;
    private int labelEveryNTickMarks;
    private boolean labelFontAutomaticOrientation;
    private int labelPosition;
    private ChartTextStyle labelTextStyle;
    private int minorTickMarkLength;
    private int minorTickMarkType;
    private int numOfLabels;
    private int placement;
    private int positionAxis;
    private boolean scrollableChart;
    private int scrollableVisibleValue;
    private boolean showGrid;
    private boolean showLabelTips;
    private boolean showTickMarkLabels;
    private int tickMarkLength;
    private ChartPenStyle tickMarkPen;
    private int tickMarkType;

    public ChartPenStyle getAxisPen()
    {
        return axisPen;
    }

    public void setAxisPen(ChartPenStyle axisPen)
    {
        // The given pen is kept, not copied, so editing that pen later changes this axis too.
        this.axisPen = axisPen;
    }

    public boolean isBestEffort()
    {
        return bestEffort;
    }

    public void setBestEffort(boolean bestEffort)
    {
        this.bestEffort = bestEffort;
    }

    public void setBestEffort(Boolean bestEffort)
    {
        // The Boolean overloads, here and for the other flags, treat null as false instead of
        // failing on unboxing.
        this.bestEffort = bestEffort != null && bestEffort.booleanValue();
    }

    public int getDisplayAreaPercent()
    {
        return displayAreaPercent;
    }

    public void setDisplayAreaPercent(int displayAreaPercent)
    {
        this.displayAreaPercent = displayAreaPercent;
    }

    public ChartPenStyle getGridPen()
    {
        return gridPen;
    }

    public void setGridPen(ChartPenStyle gridPen)
    {
        this.gridPen = gridPen;
    }

    public int getLabelAxisGap()
    {
        return labelAxisGap;
    }

    public void setLabelAxisGap(int labelAxisGap)
    {
        this.labelAxisGap = labelAxisGap;
    }

    public int getLabelEveryNTickMarks()
    {
        return labelEveryNTickMarks;
    }

    public void setLabelEveryNTickMarks(int labelEveryNTickMarks)
    {
        // Stored unchecked; 0 or a negative count is accepted like any other value.
        this.labelEveryNTickMarks = labelEveryNTickMarks;
    }

    public boolean IsLabelFontAutomaticOrientation()
    {
        return labelFontAutomaticOrientation;
    }

    public void setLabelFontAutomaticOrientation(boolean labelFontAutomaticOrientation)
    {
        this.labelFontAutomaticOrientation = labelFontAutomaticOrientation;
    }

    public void setLabelFontAutomaticOrientation(Boolean labelFontAutomaticOrientation)
    {
        this.labelFontAutomaticOrientation = labelFontAutomaticOrientation != null && labelFontAutomaticOrientation.booleanValue();
    }

    public int getLabelPosition()
    {
        return labelPosition;
    }

    public void setLabelPosition(int labelPosition)
    {
        this.labelPosition = labelPosition;
    }

    public ChartTextStyle getLabelTextStyle()
    {
        return labelTextStyle;
    }

    public void setLabelTextStyle(ChartTextStyle labelTextStyle)
    {
        this.labelTextStyle = labelTextStyle;
    }

    public int getMinorTickMarkLength()
    {
        return minorTickMarkLength;
    }

    public void setMinorTickMarkLength(int minorTickMarkLength)
    {
        this.minorTickMarkLength = minorTickMarkLength;
    }

    public int getMinorTickMarkType()
    {
        return minorTickMarkType;
    }

    public void setMinorTickMarkType(int minorTickMarkType)
    {
        this.minorTickMarkType = minorTickMarkType;
    }

    public int getNumOfLabels()
    {
        return numOfLabels;
    }

    public void setNumOfLabels(int numOfLabels)
    {
        this.numOfLabels = numOfLabels;
    }

    public int getPlacement()
    {
        return placement;
    }

    public void setPlacement(int placement)
    {
        this.placement = placement;
    }

    public int getPositionAxis()
    {
        return positionAxis;
    }

    public void setPositionAxis(int positionAxis)
    {
        this.positionAxis = positionAxis;
    }

    public boolean getScrollableChart()
    {
        return scrollableChart;
    }

    public void setScrollableChart(boolean scrollableChart)
    {
        this.scrollableChart = scrollableChart;
    }

    public void setScrollableChart(Boolean scrollableChart)
    {
        this.scrollableChart = scrollableChart != null && scrollableChart.booleanValue();
    }

    public int getScrollableVisibleValue()
    {
        return scrollableVisibleValue;
    }

    public void setScrollableVisibleValue(int scrollableVisibleValue)
    {
        // Stored as given; nothing here ties it to the scrollableChart flag.
        this.scrollableVisibleValue = scrollableVisibleValue;
    }

    public boolean isShowGrid()
    {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid)
    {
        this.showGrid = showGrid;
    }

    public void setShowGrid(Boolean showGrid)
    {
        this.showGrid = showGrid != null && showGrid.booleanValue();
    }

    public boolean IsShowLabelTips()
    {
        return showLabelTips;
    }

    public void setShowLabelTips(boolean showLabelTips)
    {
        this.showLabelTips = showLabelTips;
    }

    public void setShowLabelTips(Boolean showLabelTips)
    {
        this.showLabelTips = showLabelTips != null && showLabelTips.booleanValue();
    }

    public boolean isShowTickMarkLabels()
    {
        return showTickMarkLabels;
    }

    public void setShowTickMarkLabels(boolean showTickMarkLabels)
    {
        this.showTickMarkLabels = showTickMarkLabels;
    }

    public void setShowTickMarkLabels(Boolean showTickMarkLabels)
    {
        this.showTickMarkLabels = showTickMarkLabels != null && showTickMarkLabels.booleanValue();
    }

    public int getTickMarkLength()
    {
        return tickMarkLength;
    }

    public void setTickMarkLength(int tickMarkLength)
    {
        this.tickMarkLength = tickMarkLength;
    }

    public ChartPenStyle getTickMarkPen()
    {
        return tickMarkPen;
    }

    public void setTickMarkPen(ChartPenStyle tickMarkPen)
    {
        this.tickMarkPen = tickMarkPen;
    }

    public int getTickMarkType()
    {
        return tickMarkType;
    }

    public void setTickMarkType(int tickMarkType)
    {
        this.tickMarkType = tickMarkType;
    }

    @Override
    public Object clone()
    {
        try
        {
            // A shallow copy: the new object shares the pens and the label text style with this
            // one, so only the primitive fields can change independently.
            return super.clone();
        } catch(CloneNotSupportedException e)
        {
            // Cannot happen, since the class implements Cloneable.
            throw new InternalError(e.toString());
        }
    }
}
