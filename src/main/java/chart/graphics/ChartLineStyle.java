package chart.graphics;

/**
 * The style of a line bound to a chart value: its width, its dash pattern (as ChartPenStyle) and
 * the width of its outline, in pixels.
 */
public class ChartLineStyle
{
    private int width;
    private int pattern;
    private int outlineWidth;

    /**
     * Stores the three values as given, with no range check; the pattern is a ChartPenStyle dash
     * code.
     */
    public ChartLineStyle(int width, int pattern, int outlineWidth)
    {
        this.width = width;
        this.pattern = pattern;
        this.outlineWidth = outlineWidth;
    }

    public int getWidth()
    {
        return width;
    }

    public int getPattern()
    {
        return pattern;
    }

    public int getOutlineWidth()
    {
        return outlineWidth;
    }
}
