/*
 * Collects the optional formatting of chart data labels and writes the parts that were set as
 * DrawingML chart elements in writeCommonProps. The setters only store state, and nothing is
 * written until writeCommonProps runs. It emits number format, shape properties, text properties,
 * position, the six show flags and the separator in that fixed order, skipping each group that is
 * unset. Null objects, a position of -1 and a clear 0x80 flag bit mark values that were never set.
 * The boolean result tells the subclass whether any child element was produced.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;

abstract class DataLabelProps
{
    /**
     * Bit field for the show settings: 0x1 bubble size, 0x2 category name, 0x4 legend key, 0x8
     * percent, 0x10 series name and 0x20 value. Bit 0x80 records that at least one show setter
     * ran, which makes writeCommonProps write all six elements.
     */
    private byte flags = 0;

    /**
     * -1 means no position, so dLblPos is omitted. Any other value that matches none of the four
     * POSITION constants is written as "ctr".
     */
    private byte position = -1;
    private String numFormat;
    private String separator;

    private FillStyle fill;
    private LineStyle border;
    private Shadow shadow;
    private TextProps textProps;

    /**
     * @param position - one of fields: {@link #POSITION_CENTER},
     *                                  {@link #POSITION_IN_BASE},
     *                                  {@link #POSITION_IN_END},
     *                                  {@link #POSITION_OUT_END}
     */
    public void setPosition(byte position)
    {
        this.position = position;
    }

    public void setNumFormat(String numFormat)
    {
        this.numFormat = numFormat;
    }

    public void setTextProps(TextProps textProps)
    {
        this.textProps = textProps;
    }

    public void setSeparator(String separator)
    {
        this.separator = separator;
    }

    public void setShowBubbleSize(boolean show)
    {
        // Each show setter sets or clears only its own bit, and each clearing mask keeps bit 0x80.
        // Once a show setter has run, a later call with false therefore never stops the flags from
        // being written.
        if (show)
            flags |= 0x1;
        else
            flags &= 0xFe;

        // Marking 0x80 for false as well lets an explicit false reach the output as val "0".
        // Compound assignment narrows the result to a negative byte, but the sign-extended test in
        // writeCommonProps still sees bit 0x80.
        flags |= 0x80;
    }

    public void setShowCatName(boolean show)
    {
        if (show)
            flags |= 0x2;
        else
            flags &= 0xFd;

        flags |= 0x80;
    }

    public void setShowLegendKey(boolean show)
    {
        if (show)
            flags |= 0x4;
        else
            flags &= 0xFb;

        flags |= 0x80;
    }

    public void setShowPercent(boolean show)
    {
        if (show)
            flags |= 0x8;
        else
            flags &= 0xf7;

        flags |= 0x80;
    }

    public void setShowSerName(boolean show)
    {
        if (show)
            flags |= 0x10;
        else
            flags &= 0xef;

        flags |= 0x80;
    }

    public void setShowValue(boolean show)
    {
        if (show)
            flags |= 0x20;
        else
            flags &= 0xdf;

        flags |= 0x80;
    }

    public void setFill(FillStyle fill)
    {
        this.fill = fill;
    }

    public void setBorder(LineStyle border)
    {
        this.border = border;
    }

    public void setShadow(Shadow shadow)
    {
        this.shadow = shadow;
    }

    /**
     * Writes position, legend key, value, category name, series name,
     * bubble size and percentage only if property is set. If flags are used
     * (at least one property was set) all flags would be written
     *
     * @param writer
     * @param part
     * @return - true - if body is not empty
     *           false - if body is empty
     * @throws XlsxDocumentException
     */
    protected boolean writeCommonProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
    {
        try
        {
            boolean isBodyNotEmpty = false;

            // numFmt carries only formatCode here, taken verbatim from setNumFormat.
            if (numFormat != null)
            {
                writer.writeEmptyElement("c", "numFmt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("formatCode", numFormat);

                isBodyNotEmpty = true; //at least one property in body
            }

            // A single spPr wraps fill, border and shadow in that order, and it appears only when
            // at least one of them is set.
            if ((fill != null) || (border != null) || (shadow != null))
            {
                writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                if (fill != null)
                    fill.write(writer, part);

                if (border != null)
                    border.write(writer, part);

                if (shadow != null)
                    shadow.write(writer, part);

                writer.writeEndElement();

                isBodyNotEmpty = true; //at least one property in body
            }

            if (textProps != null)
            {
                textProps.write(writer, part);
                isBodyNotEmpty = true; //at least one property in body
            }

            // For example, setPosition(POSITION_OUT_END) writes dLblPos val="outEnd", while
            // setPosition((byte)0) falls to the default and writes "ctr".
            if (position != -1)
            {
                writer.writeEmptyElement("c", "dLblPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                switch (position)
                {
                    case POSITION_CENTER:
                        writer.writeAttribute("val", "ctr");
                        break;
                    case POSITION_IN_BASE:
                        writer.writeAttribute("val", "inBase");
                        break;
                    case POSITION_IN_END:
                        writer.writeAttribute("val", "inEnd");
                        break;
                    case POSITION_OUT_END:
                        writer.writeAttribute("val", "outEnd");
                        break;
                    default:
                        writer.writeAttribute("val", "ctr");
                        break;
                }

                isBodyNotEmpty = true; //at least one property in body
            }

            // Bits that were never set come out as val "0". For example, calling only
            // setShowValue(true) leaves flags at 0x20 plus 0x80, so showVal is "1" and the other
            // five elements are "0".
            if ((flags & 0x80) == 0x80)
            {
                writer.writeEmptyElement("c", "showLegendKey", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                if ((flags & 0x4) == 0x4)
                    writer.writeAttribute("val", "1");
                else
                    writer.writeAttribute("val", "0");


                writer.writeEmptyElement("c", "showVal", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                if ((flags & 0x20) == 0x20)
                    writer.writeAttribute("val", "1");
                else
                    writer.writeAttribute("val", "0");


                writer.writeEmptyElement("c", "showCatName", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                if ((flags & 0x2) == 0x2)
                    writer.writeAttribute("val", "1");
                else
                    writer.writeAttribute("val", "0");


                writer.writeEmptyElement("c", "showSerName", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                if ((flags & 0x10) == 0x10)
                    writer.writeAttribute("val", "1");
                else
                    writer.writeAttribute("val", "0");


                writer.writeEmptyElement("c", "showPercent", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                if ((flags & 0x8) == 0x8)
                    writer.writeAttribute("val", "1");
                else
                    writer.writeAttribute("val", "0");


                writer.writeEmptyElement("c", "showBubbleSize", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                if ((flags & 0x1) == 0x1)
                    writer.writeAttribute("val", "1");
                else
                    writer.writeAttribute("val", "0");

                isBodyNotEmpty = true; //at least one property in body
            }

            // The separator string becomes the element's text content, escaped by the stream
            // writer.
            if (separator != null)
            {
                writer.writeStartElement("c", "separator", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeCharacters(separator);
                writer.writeEndElement();

                isBodyNotEmpty = true; //at least one property in body
            }

            // false means that none of the six groups above produced an element.
            return isBodyNotEmpty;
        }
        catch (XMLStreamException e)
        {
            // Stream failures reach callers only as XlsxDocumentException, wrapping the original
            // exception.
            throw new XlsxDocumentException(e);
        }
    }

    /**
     * Position codes accepted by setPosition, which writeCommonProps maps to ctr, inBase, inEnd
     * and outEnd.
     */
    public static final byte POSITION_CENTER = 3;
    public static final byte POSITION_IN_BASE = 4;
    public static final byte POSITION_IN_END = 5;
    public static final byte POSITION_OUT_END = 7;
}
