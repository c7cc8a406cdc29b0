/*
 * Holds the formatting overrides for one chart data point and writes them as a c:dPt element whose
 * idx comes from the caller. Each boolean is paired with a "Set" flag, so only values set
 * explicitly, true or false, appear in the output. Objects are skipped while null and explosion
 * while -1. Elements follow a fixed order: idx, invertIfNegative, marker, bubble3D, explosion,
 * then one spPr for fill, border and shadow.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;

public class DataPointProps
{
    private boolean bubble3D = false;
    private boolean invertIfNegative = false;

    private boolean bubble3DSet = false;
    private boolean invertIfNegativeSet = false;

    private FillStyle fill;
    private LineStyle border;
    private Shadow shadow;
    private Marker marker;

    /**
     * -1 means no explosion element. setExplosion only ever stores zero or a positive value, so -1
     * cannot be set back once replaced.
     */
    private int explosion = -1;
    
    public void setExplosion(int explosion)
    {
        // A negative argument is ignored and the previous value is kept; it is logged only when
        // trace level 6 is on. For example, setExplosion(-5) after setExplosion(20) leaves 20.
        if (explosion < 0)
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + explosion + " (DataPointProps.setExplosion(int))" );
            
            return;
        }
        
        this.explosion = explosion;
    }

    public void setBubble3D(boolean bubble3D)
    {
        this.bubble3D = bubble3D;

        // Without this flag a default false could not be told apart from an explicit false, and
        // the false would never be written.
        bubble3DSet = true;
    }

    public void setMarker(Marker marker)
    {
        this.marker = marker;
    }

    public void setInvertIfNegative(boolean invertIfNegative)
    {
        this.invertIfNegative = invertIfNegative;

        invertIfNegativeSet = true;
    }

    public void setFill(FillStyle fill)
    {
        this.fill = fill;
    }

    public void setBorder(LineStyle border)
    {
        this.border = border;
    }
    
    public LineStyle getBorder()
    {
        return border;
    }

    public void setShadow(Shadow shadow)
    {
        this.shadow = shadow;
    }

    /**
     * index is written unchanged as the idx attribute. Any XMLStreamException is rethrown as
     * XlsxDocumentException, and the dPt element may then be left unclosed in the stream.
     */
    void write(XMLStreamWriter writer, NoneRelsPart part, int index) throws XlsxDocumentException
    {
        try
        {
            writer.writeStartElement("c", "dPt", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            writer.writeEmptyElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            writer.writeAttribute("val", String.valueOf(index));

            if (invertIfNegativeSet)
            {
                writer.writeEmptyElement("c", "invertIfNegative", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", invertIfNegative ? "1" : "0");
            }

            if (marker != null)
                marker.write(writer, part);

            if (bubble3DSet)
            {
                writer.writeEmptyElement("c", "bubble3D", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", bubble3D ? "1" : "0");
            }
            
            if (explosion != -1)
            {
                writer.writeEmptyElement("c", "explosion", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                writer.writeAttribute("val", String.valueOf(explosion));
            }

            // One spPr holds whichever of fill, border and shadow are set, always in that order.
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
            }

            writer.writeEndElement();
        }
        catch (XMLStreamException e)
        {
            throw new XlsxDocumentException(e);
        }
    }
}
