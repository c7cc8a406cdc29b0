/*
 * Collects a chart legend's settings through the LegendInfo setters and writes them in write as
 * one c:legend element. Placement is either a preset position code or a manual x/y/width/height
 * box, and each of those setters clears the other mode, so the last call wins. Per-entry text
 * properties, shape fill, border, shadow, font and rotation are each written only when set.
 * Sentinel values stand for unset: -1 for position and -91 for rotation.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public class Legend implements LegendInfo {
    private boolean manualLayout = false;
    private double x, y, width, height;
    /**
     * -1 means no preset position, and write then omits c:legendPos.
     */
    private byte legendPosition = -1;
    private FillStyle fill;
    private LineStyle border;
    private boolean shadow = false;
    /**
     * Maps an Integer entry index to its TextProps. A null props is stored as Boolean.FALSE
     * because a Hashtable cannot hold null values, and that marker later makes write emit c:delete
     * for the entry.
     */
    private Hashtable textPropsByIndex = new Hashtable(0);
    /**
     * -91 lies just outside the -90..90 range that setTextRotationDegree accepts, so it marks that
     * no rotation was set.
     */
    private short rotation = -91;
    private TextRunProps font;

    public void setFill(FillStyle fill) {
        this.fill = fill;
    }

    public void setBorder(LineStyle border) {
        this.border = border;
    }

    public void setPresetPosition(byte position) {
        this.legendPosition = position;
        // Choosing a preset position turns off any earlier manual layout.
        manualLayout = false;
    }

    public void setTextProps(TextProps props, int legendEntryIdx) {
        // Negative indices are logged at trace level 6 and dropped; a repeated index replaces the
        // earlier entry.
        if (legendEntryIdx < 0) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "Xlsx API: Invalid parameter " + legendEntryIdx +
                        " (Legend.setTextProps(TextProps, int))");
            }
            return;
        }
        textPropsByIndex.put(new Integer(legendEntryIdx),
                props != null ? (Object) props : Boolean.FALSE);
    }

    public void setPosition(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Manual layout also clears the preset position, so write never emits both.
        manualLayout = true;
        legendPosition = -1;
    }

    public void setIsMultiColumn(boolean isMultiCol) {
    }

    public void setFont(ExcelFont font) {
        this.font = (TextRunProps) font;
    }

    public void setTextRotationDegree(short degree) {
        // Out-of-range degrees are logged and ignored and the previous rotation is kept; for
        // example, 120 leaves rotation unchanged.
        if (degree < -90 || degree > 90) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "Xlsx API: Invalid parameter " + degree +
                        " (Legend.setTextRotationDegree(short))");
            }
            return;
        }
        rotation = degree;
    }

    public void setAreaInfo(FillInfo fInfo) {
        fill = (FillStyle) fInfo;
    }

    public void setBorderInfo(jet.export.excel.api.LineStyle lStyle) {
        border = (LineStyle) lStyle;
    }

    public void setIsShadow(boolean isShadow) {
        shadow = isShadow;
    }
    void write(XMLStreamWriter writer, NoneRelsPart part)
            throws XlsxDocumentException
    {
        try {
            writer.writeStartElement("c", "legend", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            if (legendPosition != -1) {
                writer.writeEmptyElement("c", "legendPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                // Codes 0 to 4 map to the strings shown. Any other code besides -1, such as 7,
                // falls to the default and writes "r", the same as code 3.
                switch (legendPosition) {
                    case 0:
                        writer.writeAttribute("val", "b");
                        break;
                    case 1:
                        writer.writeAttribute("val", "tr");
                        break;
                    case 2:
                        writer.writeAttribute("val", "t");
                        break;
                    case 3:
                        writer.writeAttribute("val", "r");
                        break;
                    case 4:
                        writer.writeAttribute("val", "l");
                        break;
                    default:
                        writer.writeAttribute("val", "r");
                }
            }

            // Sorting the Integer keys gives ascending idx order, since Hashtable iteration order
            // is unspecified; entries put as 3 then 1 are written as idx 1 then idx 3.
            Object[] keys = textPropsByIndex.keySet().toArray();
            Arrays.sort(keys);
            for (Object key1 : keys) {
                Object entry = textPropsByIndex.get(
                        key1);
                TextProps textProps = entry instanceof TextProps ? (TextProps) entry : null;
                writer.writeStartElement("c", "legendEntry", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeEmptyElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(((Integer) key1).intValue()));
                // A real TextProps styles the entry, while the Boolean.FALSE marker instead writes
                // an empty c:delete child.
                if (textProps != null) {
                    textProps.write(writer, part);
                } else {
                    writer.writeEmptyElement("c", "delete", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                }
                writer.writeEndElement();
            }

            // This is true only after setPosition. The four doubles are written as String.valueOf
            // gives them (0.25 becomes "0.25"), and xMode and yMode are fixed to "edge".
            if (manualLayout) {
                writer.writeStartElement("c", "layout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeStartElement("c", "manualLayout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeEmptyElement("c", "xMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", "edge");
                writer.writeEmptyElement("c", "yMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", "edge");

                writer.writeEmptyElement("c", "x", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(x));
                writer.writeEmptyElement("c", "y", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(y));
                writer.writeEmptyElement("c", "w", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(width));
                writer.writeEmptyElement("c", "h", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(height));

                writer.writeEndElement();
                writer.writeEndElement();
            }

            // spPr is written only if fill, border or shadow is present. Inside it the fill comes
            // first, then the border, then a newly created default shadow.
            if (fill != null || border != null || shadow) {
                writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                if (fill != null) {
                    fill.write(writer, part);
                }
                if (border != null) {
                    border.write(writer, part);
                }
                if (shadow) {
                    Shadow shadowStyle = Shadow.createDefaultShadow();
                    shadowStyle.write(writer, part);
                }
                writer.writeEndElement();
            }

            // Text properties are built only when a rotation or font is set. Without a font an
            // empty TextRunProps is used, so a rotation alone can still be written.
            if (rotation != -91 || font != null) {
                TextProps textProps = null;
                if (font != null) {
                    textProps = new TextProps(font);
                } else {
                    textProps = new TextProps(new TextRunProps());
                }

                if (rotation != -91) {
                    textProps.setRotation(rotation);
                }

                textProps.write(writer, part);
            }
            // Closes the c:legend opened at the start; any XMLStreamException along the way is
            // wrapped in XlsxDocumentException.
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }

}
