package jet.export.excel.imp.xlsx.shapeprops;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.GradientInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A gradient fill: its color stops, and either a linear direction (TYPE_LINEAR) or a
 * rectangular path that spreads from the given rectangle (TYPE_RECTANGLE).
 */
public class GradientFill extends FillStyle implements GradientInfo {
    public static final byte TYPE_LINEAR = 1;
    public static final byte TYPE_RECTANGLE = 2;

    private byte type;
    /* Vector<double[]{rgb, transparency, position}> */
    private Vector stops = new Vector(2);
    /** -1 means unset: a linear gradient then writes no angle. */
    private double angle = -1;
    private double[] rectangle;

    public GradientFill(byte type) {
        this.type = type;
    }

    /**
     * The angle of a linear gradient, in degrees clockwise.
     */
    public void setLinearAngle(double angle) {
        this.angle = angle;
    }

    /**
     * The rectangle a rectangular gradient starts from, each edge in percent of the shape's
     * size, inset from its left, top, right and bottom edge.
     */
    public void setRectangle(double left, double top, double right, double bottom) {
        rectangle = new double[] { left, top, right, bottom };
    }

    public void addGradientStop(Color color, double transparency, double position) {
        // The color is kept as a double, which holds the int from getRGB exactly. It is cast back
        // to an int when written.
        stops.add(new double[] { color.getRGB(), transparency, position });
    }

    public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
        String ns = "http://schemas.openxmlformats.org/drawingml/2006/main";
        try {
            writer.writeStartElement("a", "gradFill", ns);
            // rotWithShape="1" makes the fill turn with the shape.
            writer.writeAttribute("rotWithShape", "1");
            writer.writeStartElement("a", "gsLst", ns);
            for (Iterator i = stops.iterator(); i.hasNext();) {
                double[] stop = (double[]) i.next();
                writer.writeStartElement("a", "gs", ns);
                // Positions and alpha are in thousandths of a percent.
                writer.writeAttribute("pos", String.valueOf((int) (stop[2] * 1000)));
                writer.writeStartElement("a", "srgbClr", ns);
                // OR-ing in 0xff000000 makes the hex string always 8 digits, so substring(2)
                // leaves exactly six. For example, blue gives "ff0000ff", which becomes "0000FF".
                // This also drops the color's own alpha byte.
                writer.writeAttribute("val", Integer.toHexString((int) stop[0] | 0xff000000).substring(2).toUpperCase());
                // alpha is opacity: transparency 25 gives 100000 - 25000 = 75000. A transparency
                // of 0 or less writes no alpha, which leaves the stop opaque.
                if (stop[1] > 0) {
                    writer.writeEmptyElement("a", "alpha", ns);
                    writer.writeAttribute("val", String.valueOf(100000 - (int) (stop[1] * 1000)));
                }
                writer.writeEndElement();
                writer.writeEndElement();
            }
            writer.writeEndElement();
            // The schema wants gsLst before path or lin. Every type other than TYPE_RECTANGLE
            // takes the linear branch.
            if (type == TYPE_RECTANGLE) {
                writer.writeStartElement("a", "path", ns);
                writer.writeAttribute("path", "rect");
                if (rectangle != null) {
                    writer.writeEmptyElement("a", "fillToRect", ns);
                    // An inset of 10 percent is written as 10000.
                    writer.writeAttribute("l", String.valueOf((int) (rectangle[0] * 1000)));
                    writer.writeAttribute("t", String.valueOf((int) (rectangle[1] * 1000)));
                    writer.writeAttribute("r", String.valueOf((int) (rectangle[2] * 1000)));
                    writer.writeAttribute("b", String.valueOf((int) (rectangle[3] * 1000)));
                }
                writer.writeEndElement();
            } else if (angle != -1) {
                writer.writeEmptyElement("a", "lin", ns);
                // Angles are in 60000ths of a degree.
                writer.writeAttribute("ang", String.valueOf((int) (angle * 60000)));
                writer.writeAttribute("scaled", "1");
            }
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }
}
