package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * An outer shadow, written as the effect list of shape, chart or text properties.
 */
public class Shadow {
    /**
     * color is 0xRRGGBB; any bits above the low 24 are dropped when it is written.
     */
    private int color;
    private double transparency;
    private double blurRadius;
    private double distance;
    private double direction;

    /**
     * @param color the shadow's RGB color
     * @param transparency percent, 0 (opaque) to 100
     * @param blurRadius in points
     * @param distance in points
     * @param direction in degrees, clockwise from the x axis
     */
    public Shadow(int color, double transparency, double blurRadius, double distance, double direction) {
        this.color = color;
        this.transparency = transparency;
        this.blurRadius = blurRadius;
        this.distance = distance;
        this.direction = direction;
    }

    /**
     * The shadow that switching a shadow on gives: black, 60% transparent, 4 pt blur, 3 pt away
     * to the lower right.
     */
    public static Shadow createDefaultShadow() {
        return new Shadow(0x000000, 60, 4, 3, 45);
    }

    public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
        try {
            // effectLst is opened and closed here, so the shadow is the only effect in the list.
            writer.writeStartElement("a", "effectLst", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.writeStartElement("a", "outerShdw", "http://schemas.openxmlformats.org/drawingml/2006/main");
            // Points are 12700 EMUs; angles are in 60000ths of a degree.
            writer.writeAttribute("blurRad", String.valueOf((long) (blurRadius * 12700)));
            writer.writeAttribute("dist", String.valueOf((long) (distance * 12700)));
            writer.writeAttribute("dir", String.valueOf((long) (direction * 60000)));
            writer.writeAttribute("algn", "tl");
            // rotWithShape="0" keeps the shadow's direction fixed when the shape turns.
            writer.writeAttribute("rotWithShape", "0");
            writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.writeAttribute("val", Integer.toHexString(color | 0xff000000).substring(2).toUpperCase());
            writer.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
            // alpha is opacity: transparency 60 gives 100000 - 60000 = 40000.
            writer.writeAttribute("val", String.valueOf(100000 - (int) (transparency * 1000)));
            writer.writeEndElement();
            writer.writeEndElement();
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }
}
