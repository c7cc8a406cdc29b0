/*
 * Doughnut chart type that reports no axes, accepts only PieSeries, and writes firstSliceAng and
 * holeSize as its type-specific elements. The two values come from the setters or, when
 * prepareSeries is called, from the series' start angle and pcDonut. A value that is already set
 * takes precedence over one from a series. Out-of-range values are logged at trace level 6 and
 * dropped, leaving the field unchanged.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.DoughnutType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class DoughnutChartType extends CommonChartType implements DoughnutType
{
    /**
     * -1 means no angle has been accepted yet, and firstSliceAng is then omitted.
     */
    private short firstSliceAngle = -1;
    /**
     * holeSize is written even when never set, so the output falls back to 50.
     */
    private short holeSize = 50;
    private boolean holeSizeSet = false;

    public DoughnutChartType()
    {
        super("doughnutChart");
    }

    private void setFirstSliceAngle(short firstSliceAngle)
    {
        // The range is 0 to 360 inclusive; for example, 400 is dropped and the field keeps its
        // earlier value.
        if ((firstSliceAngle < 0) || (firstSliceAngle > 360))
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + firstSliceAngle + " (DoughnutChartType.setFirstSliceAngle(short))" );

            return;
        }

        this.firstSliceAngle = firstSliceAngle;
    }

    public void setHoleSize(short holeSize)
    {
        // The range is 10 to 90. Only an accepted value sets holeSizeSet, so after a rejected
        // value a series can still supply one later.
        if ((holeSize < 10) || (holeSize > 90))
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + holeSize + " (DoughnutChartType.setHoleSize(short))" );

            return;
        }

        this.holeSize = holeSize;

        holeSizeSet = true;
    }

    public boolean hasXCategoryAxis()
    {
        return false;
    }

    public boolean hasXValueAxis()
    {
        return false;
    }

    public boolean hasYAxis()
    {
        return false;
    }

    public boolean hasZAxis()
    {
        return false;
    }

    void prepareWriting()
    {
    }

    void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
    {
    }

    @Override
    protected void prepareSeries(Series series)
    {
        super.prepareSeries(series);

        // Every series prepared here must be a PieSeries; any other type makes this cast throw
        // ClassCastException.
        PieSeries pieSeries = (PieSeries)series;

        // The first series whose start angle is not -1 and lies within 0 to 360 fixes the angle.
        // Later series cannot change it.
        if ((firstSliceAngle == -1) && (pieSeries.getStartAngle() != -1))
            setFirstSliceAngle(pieSeries.getStartAngle());

        // A pcDonut of 9 is skipped, and other values go through setHoleSize's range check. Once a
        // size is accepted, later series are ignored.
        if (!holeSizeSet && (pieSeries.getPcDonut() != 9))
            setHoleSize(pieSeries.getPcDonut());
    }

    void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
    {
        try
        {
            if (firstSliceAngle != -1)
            {
                writer.writeEmptyElement("c", "firstSliceAng", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(firstSliceAngle));
            }

            // Written on every call, using the default 50 when no size was accepted.
            writer.writeEmptyElement("c", "holeSize", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            writer.writeAttribute("val", String.valueOf(holeSize));
        }
        catch (XMLStreamException e)
        {
            throw new XlsxDocumentException(e);
        }
    }

    public byte getType()
    {
        return 4;
    }

    public boolean is1VSeriesChartType()
    {
        return true;
    }

    public boolean is2VSeriesChartType()
    {
        return false;
    }

    public boolean is3VSeriesChartType()
    {
        return false;
    }

    public void addSeries(Series1VInfo series)
    {
        // Other Series1VInfo implementations are ignored and not added.
        if (series instanceof PieSeries)
            this.seriesContainer.add((PieSeries)series);
    }

    public Series1VInfo getSeries(int seriesIndex)
    {
        // The cast requires the stored series at that index to be a PieSeries, which holds when
        // series are added only through addSeries.
        return (PieSeries)this.getSeriesByIndex(seriesIndex);
    }
}
