/*
 * Describes a chart data table and writes it as a c:dTable element. The four show setters record
 * bits in flags, the border and fill styles share one spPr, and the text properties come last. The
 * dTable element is written on every call, even when nothing is set. Unlike its sibling writers,
 * write passes XMLStreamException up to the caller without wrapping it.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;

public class DataTable
{
    /**
     * Bits: 0x1 horizontal border, 0x2 vertical border, 0x4 outline and 0x8 keys. Bit 0x80 marks
     * that a show setter ran, and the clearing masks leave it set.
     */
    private byte flags = 0;
    private LineStyle borderStyle;
    private FillStyle fillStyle;
    private TextProps textProps;

    public void setBorderStyle(LineStyle borderStyle)
    {
        this.borderStyle = borderStyle;
    }

    public void setFillStyle(FillStyle fillStyle)
    {
        this.fillStyle = fillStyle;
    }

    public void setTextProps(TextProps textProps)
    {
        this.textProps = textProps;
    }

    public void setShowHorizontalBorder(boolean show)
    {
        if (show)
            flags |= 0x1;
        else
            flags &= 0xfe;

        // Setting 0x80 even for false makes an explicit false appear as val "0" instead of being
        // omitted.
        flags |= 0x80;
    }

    public void setShowVerticalBorder(boolean show)
    {
        if (show)
            flags |= 0x2;
        else
            flags &= 0xfd;

        flags |= 0x80;
    }

    public void setShowOutline(boolean show)
    {
        if (show)
            flags |= 0x4;
        else
            flags &= 0xfb;

        flags |= 0x80;
    }

    public void setShowKeys(boolean show)
    {
        if (show)
            flags |= 0x8;
        else
            flags &= 0xf7;

        flags |= 0x80;
    }

    void write(XMLStreamWriter writer, NoneRelsPart part) throws XMLStreamException, XlsxDocumentException
    {
        writer.writeStartElement("c", "dTable", "http://schemas.openxmlformats.org/drawingml/2006/chart");

        // If any show setter ran, all four elements are written, with "0" for bits never set. For
        // example, setShowKeys(true) alone writes showHorzBorder 0, showVertBorder 0, showOutline
        // 0 and showKeys 1.
        if ((flags & 0x80) == 0x80)
        {
            writer.writeEmptyElement("c", "showHorzBorder", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if ((flags & 0x1) == 0x1)
                writer.writeAttribute("val", "1");
            else
                writer.writeAttribute("val", "0");


            writer.writeEmptyElement("c", "showVertBorder", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if ((flags & 0x2) == 0x2)
                writer.writeAttribute("val", "1");
            else
                writer.writeAttribute("val", "0");


            writer.writeEmptyElement("c", "showOutline", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if ((flags & 0x4) == 0x4)
                writer.writeAttribute("val", "1");
            else
                writer.writeAttribute("val", "0");


            writer.writeEmptyElement("c", "showKeys", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if ((flags & 0x8) == 0x8)
                writer.writeAttribute("val", "1");
            else
                writer.writeAttribute("val", "0");
        }

        //border and fill
        if ((borderStyle != null) || (fillStyle != null))
        {
            // Inside spPr the fill is written before the border, whatever order the setters were
            // called in.
            writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if (fillStyle != null)
                fillStyle.write(writer, part);

            if (borderStyle != null)
                borderStyle.write(writer, part);

            writer.writeEndElement();
        }

        // Text properties are written after spPr and are the last child of dTable.
        if (textProps != null)
            textProps.write(writer, part);

        writer.writeEndElement();
    }
}
