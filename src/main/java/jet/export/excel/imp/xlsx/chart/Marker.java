/*
 * Holds a data-point marker's symbol, size, fill and border and writes them as one c:marker
 * element. Symbol and size use sentinels (-1 and 1), so their child elements are left out until
 * set. The color setters build NoFill or SolidFill styles that land in the same fill and border
 * fields the direct setters use.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.SolidFill;

public class Marker implements MarkInfo {
    /**
     * 1 lies below the accepted 2..72 range, so it means the size is unset and c:size is
     * suppressed.
     */
    private short size = 1;
    /**
     * -1 means no symbol was chosen, and write then omits c:symbol.
     */
    private byte type = -1;
    private FillStyle fill;
    private LineStyle border;

    public void setSize(short size) {
        // Out-of-range sizes are logged at trace level 6 and ignored, so the prior size is kept.
        if (size < 2 || size > 72) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "Xlsx API: Invalid parameter " + size +
                        " (Marker.setSize(short))");
            }
            return;
        }
        this.size = size;
    }

    public void setFill(FillStyle fill) {
        this.fill = fill;
    }

    public void setBorder(LineStyle border) {
        this.border = border;
    }

    public void setType(byte type) {
        this.type = type;
    }

    void write(XMLStreamWriter writer, NoneRelsPart part)
            throws XlsxDocumentException
    {
        try {
            writer.writeStartElement("c", "marker", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            if (type != -1) {
                writer.writeEmptyElement("c", "symbol", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                // Codes 0..9 map to the symbol names shown. Any other code, such as 12, writes
                // "circle", the same as code 8.
                switch (type) {
                    case 0:
                        writer.writeAttribute("val", "none");
                        break;
                    case 1:
                        writer.writeAttribute("val", "square");
                        break;
                    case 2:
                        writer.writeAttribute("val", "diamond");
                        break;
                    case 3:
                        writer.writeAttribute("val", "triangle");
                        break;
                    case 4:
                        writer.writeAttribute("val", "x");
                        break;
                    case 5:
                        writer.writeAttribute("val", "star");
                        break;
                    case 6:
                        writer.writeAttribute("val", "dot");
                        break;
                    case 7:
                        writer.writeAttribute("val", "dash");
                        break;
                    case 8:
                        writer.writeAttribute("val", "circle");
                        break;
                    case 9:
                        writer.writeAttribute("val", "plus");
                        break;
                    default:
                        writer.writeAttribute("val", "circle");
                }
            }
            if (size != 1) {
                writer.writeEmptyElement("c", "size", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(size));
            }
            // spPr appears only when a fill or border exists, and the fill is written before the
            // border.
            if (fill != null || border != null) {
                writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if (fill != null) {
                    fill.write(writer, part);
                }
                if (border != null) {
                    border.write(writer, part);
                }
                writer.writeEndElement();
            }
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }
    public void setBackColor(Color color) {
        // A null color sets an explicit NoFill rather than clearing the fill, so spPr is still
        // written.
        if (color == null) {
            setFill(new NoFill());
        } else {
            setFill(new SolidFill(color.getRGB()));
        }
    }

    public void setForeColor(Color color) {
        // Each call replaces the whole border with a new LineStyle whose fill is set from the
        // color. Any border set earlier through setBorder is discarded.
        LineStyle lStyle = new LineStyle();
        if (color == null) {
            lStyle.setFill(new NoFill());
        } else {
            lStyle.setFill(new SolidFill(color.getRGB()));
        }
        setBorder(lStyle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(int size) {
        // The int is narrowed to short first, keeping its low 16 bits. So 10 stays 10, while 65546
        // also becomes 10 and passes the 2..72 check.
        setSize((short) size);
    }
}
