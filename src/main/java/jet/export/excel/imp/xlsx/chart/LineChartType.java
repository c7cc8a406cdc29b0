/*
 * Describes a 2-D line chart (element name lineChart) that can take part in a combined chart. It
 * reports a category X axis and a Y axis, no Z axis, and one-value series. Its chart-specific
 * output is the c:grouping element chosen from the subtype code, plus a c:varyColors flag when
 * writeVaryColors is true. write2ndSpecificProps adds nothing.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.LineType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class LineChartType extends CommonChartType implements CombineChartType, LineType {
    /**
     * Subtype code read by write1stSpecificProps; the default 0 yields "standard".
     */
    private byte subType = 0;
    private boolean varyColors = false;
    /**
     * Controls whether c:varyColors is written at all; varyColors itself only supplies its 1 or 0
     * value.
     */
    private boolean writeVaryColors = false;

    public LineChartType() {
        super("lineChart"); //$NON-NLS-1$
    }

    public boolean hasXCategoryAxis() {
        return true;
    }

    public boolean hasXValueAxis() {
        return false;
    }

    public boolean hasYAxis() {
        return true;
    }

    public boolean hasZAxis() {
        return false;
    }

    void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part)
            throws XlsxDocumentException {
        try {
            writer.writeEmptyElement("c", "grouping", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
            // Only codes 2 and 6 change the grouping. Code 0 and every other code, such as 4,
            // write "standard".
            switch (subType) {
                case 0:
                    writer.writeAttribute("val", "standard"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                case 2:
                    writer.writeAttribute("val", "stacked"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                case 6:
                    writer.writeAttribute("val", "percentStacked"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                default:
                    writer.writeAttribute("val", "standard"); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
            }
            if (writeVaryColors) {
                writer.writeEmptyElement("c", "varyColors", "http://schemas.openxmlformats.org/drawingml/2006/chart"); //$NON-NLS-1$ //$NON-NLS-2$
                writer.writeAttribute("val", varyColors ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
            }
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }

    void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) {

    }

    public boolean isHorizontal() {
        return false;
    }

    public void setSubType(byte subType) {
        // Any byte is stored without a check, and unknown codes fall back to "standard" when
        // written.
        this.subType = subType;
    }

    void prepareWriting() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte getType() {
        return 7;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean is1VSeriesChartType() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean is2VSeriesChartType() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean is3VSeriesChartType() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSeries(Series1VInfo si) {
        // Only LineSeries are added; other Series1VInfo implementations are ignored without a log
        // entry.
        if (si instanceof LineSeries) {
            seriesContainer.add((LineSeries) si);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Series1VInfo getSeries(int idx) {
        // The cast relies on stored series being LineSeries, which addSeries ensures for series
        // added through it.
        return (LineSeries) getSeriesByIndex(idx);
    }
}
