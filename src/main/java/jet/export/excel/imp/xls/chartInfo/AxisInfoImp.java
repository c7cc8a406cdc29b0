/*
 * Common state for chart axes: font, number format, axis line, grid line styles, a Tick record,
 * and an option word op that subclasses fill with their own bits. The public setters cast their
 * API-typed arguments to this package's implementations, so callers must pass objects the package
 * created. The package-private getters expose the stored values when the chart is written.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.AxisInfo;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Tick;

abstract class AxisInfoImp implements AxisInfo
{
    /**
     * Bit flags owned by subclasses; this class only returns them through getOption.
     */
    protected short op=0;
    private ChartFont font;
    private String format;
    /**
     * Created by the first tick-related setter, so getTick returns null if none of them has been
     * called.
     */
    private Tick tick;
    protected GlobalWorksheet gws;
    private BorderInfo axisStyle;
    private BorderInfo majorGridLine;
    private BorderInfo minorGridLine;

    AxisInfoImp(GlobalWorksheet gws)
    {
        this.gws=gws;
    }

    public void setAxisStyle(LineStyle style)
    {
        this.axisStyle=(BorderInfo) style;
    }

    BorderInfo getAxisStyle()
    {
        return axisStyle;
    }

    public void setFormat(String format)
    {
        this.format=format;
    }

    String getFormat()
    {
        return format;
    }

    public void setFont(ExcelFont font)
    {
        this.font=(ChartFont) font;
    }

    ChartFont getFont()
    {
        return font;
    }

    Tick getTick()
    {
        return tick;
    }

    public void setLabelAsUpRight()
    {
        if(tick==null) {
            tick=new Tick(gws);
        }

        // Upright labels use the rotation value 255 instead of an angle; a later setRotation
        // overwrites it.
        tick.setRotation((short)255);
    }

    public void setMajorTickType(byte type)
    {
        if(tick==null) {
            tick=new Tick(gws);
        }

        tick.setTickMajor(type);
    }

    public void setMinTickType(byte type)
    {
        if(tick==null) {
            tick=new Tick(gws);
        }

        tick.setTickMinor(type);
    }

    public void setRotation(short rot)
    {
        if(tick==null) {
            tick=new Tick(gws);
        }
        // negative angles are stored as 90 plus their magnitude
        if(rot<0) {
            // Example: -30 becomes 90 - (-30) = 120; zero and positive values pass through
            // unchanged.
            rot=(short) (90-rot);
        }

        tick.setRotation(rot);
    }

    public void setTickMarkLabel(byte type)
    {
        if(tick==null) {
            tick=new Tick(gws);
        }
        tick.setTlt(type);
    }

    short getOption()
    {
        return op;
    }

    public void setMajorGridLine(LineStyle grid)
    {
        majorGridLine=(BorderInfo)grid;
    }

    BorderInfo getMajorGridLine()
    {
        return majorGridLine;
    }

    public void setMinorGridLine(LineStyle grid)
    {
        minorGridLine=(BorderInfo)grid;
    }

    BorderInfo getMinorGridLine()
    {
        return minorGridLine;
    }
}
