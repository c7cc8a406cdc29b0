/*
 * Holds the settings of a numeric axis as plain fields on top of the common axis settings: the min
 * and max, the step between ticks, the tick count, a label start value with its on-off flag, and a
 * percent flag. The setters store values as given. Nothing here keeps minValue below maxValue, the
 * increment above zero or the tick count positive.
 */
package chart.properties;

/**
 * The properties of a value axis: its range, tick marks and the start of its labels.
 */
public class ChartNumericAxisProperties extends ChartAxisProperties
{
    /**
     * A zero or negative increment is stored as is; anything that steps along the axis by it must
     * guard against that.
     */
    private double axisIncrement;
    private boolean isShowPercent;
    private double labelStartValue;
    private double maxValue;
    private double minValue;
    private int numOfTickMarks;
    private boolean useLabelStartValue;

    public double getAxisIncrement()
    {
        return axisIncrement;
    }

    public void setAxisIncrement(double axisIncrement)
    {
        this.axisIncrement = axisIncrement;
    }

    public boolean getIsShowPercent()
    {
        return isShowPercent;
    }

    public void setIsShowPercent(boolean isShowPercent)
    {
        this.isShowPercent = isShowPercent;
    }

    /**
     * A null Boolean sets the flag to false rather than throwing on unboxing.
     */
    public void setIsShowPercent(Boolean isShowPercent)
    {
        this.isShowPercent = isShowPercent != null && isShowPercent.booleanValue();
    }

    public double getLabelStartValue()
    {
        return labelStartValue;
    }

    public void setLabelStartValue(double labelStartValue)
    {
        this.labelStartValue = labelStartValue;
    }

    public double getMaxValue()
    {
        return maxValue;
    }

    public void setMaxValue(double maxValue)
    {
        this.maxValue = maxValue;
    }

    public double getMinValue()
    {
        return minValue;
    }

    public void setMinValue(double minValue)
    {
        this.minValue = minValue;
    }

    public int getNumOfTickMarks()
    {
        return numOfTickMarks;
    }

    public void setNumOfTickMarks(int numOfTickMarks)
    {
        this.numOfTickMarks = numOfTickMarks;
    }

    public boolean isUseLabelStartValue()
    {
        return useLabelStartValue;
    }

    public void setUseLabelStartValue(boolean useLabelStartValue)
    {
        this.useLabelStartValue = useLabelStartValue;
    }

    /**
     * Same null-to-false rule as setIsShowPercent(Boolean).
     */
    public void setUseLabelStartValue(Boolean useLabelStartValue)
    {
        this.useLabelStartValue = useLabelStartValue != null && useLabelStartValue.booleanValue();
    }
}
