/*
 * Holds the style and colour of each of a cell border's four sides and writes them as one border
 * XML element. Setters fill the fields, and equals and hashCode compare every field, so equal
 * borders can be matched as one. writeBorder emits left, right, top and bottom in turn, each
 * through writeSide, which puts the style attribute on the side element and an optional colour
 * child under it.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CellBorder
{
    // Integer.MAX_VALUE marks a style that was never set.
    int topStyle = Integer.MAX_VALUE;
    int bottomStyle = Integer.MAX_VALUE;
    int leftStyle = Integer.MAX_VALUE;
    int rightStyle = Integer.MAX_VALUE;
    /**
     * A side's colour is written only when its flag is set, so a colour left at the black default
     * and one set to black explicitly produce different output and compare unequal.
     */
    boolean topColorSet = false;
    boolean bottomColorSet = false;
    boolean leftColorSet = false;
    boolean rightColorSet = false;
    /**
     * Colours are packed ARGB ints; the black default is 0xFF000000, which is -16777216 as an int.
     */
    int topColor = Color.black.getRGB();
    int bottomColor = Color.black.getRGB();
    int leftColor = Color.black.getRGB();
    int rightColor = Color.black.getRGB();
    
    public void setTopStyle(int topStyle)
    {
        this.topStyle = topStyle;
    }

    public void setBottomStyle(int bottomStyle)
    {
        this.bottomStyle = (byte)bottomStyle;
    }

    public void setLeftStyle(int leftStyle)
    {
        this.leftStyle = leftStyle;
    }

    public void setRightStyle(int rightStyle)
    {
        this.rightStyle = rightStyle;
    }

    public void setTopColor(int rgb)
    {
        this.topColor = rgb;
        this.topColorSet = true;
    }

    public void setBottomColor(int rgb)
    {
        this.bottomColor = rgb;
        this.bottomColorSet = true;
    }

    public void setLeftColor(int rgb)
    {
        this.leftColor = rgb;
        this.leftColorSet = true;
    }

    public void setRightColor(int rgb)
    {
        this.rightColor = rgb;
        this.rightColorSet = true;
    }
    
    /**
     * Every style, every set flag and every colour must match; a flag mismatch makes two borders
     * unequal even when their colour values agree.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof CellBorder))
            return false;
        
        CellBorder b = (CellBorder)obj;
        if(b.topStyle != this.topStyle)
            return false;
        if(b.bottomStyle != this.bottomStyle)
            return false;
        if(b.leftStyle != this.leftStyle)
            return false;
        if(b.rightStyle != this.rightStyle)
            return false;
        if(b.topColorSet != this.topColorSet)
            return false;
        if(b.topColor != this.topColor)
            return false;
        if(b.bottomColorSet != this.bottomColorSet)
            return false;
        if(b.bottomColor != this.bottomColor)
            return false;
        if(b.leftColorSet != this.leftColorSet)
            return false;
        if(b.rightColorSet != this.rightColorSet)
            return false;
        if(b.rightColor != this.rightColor)
            return false;
        if(b.leftColor != this.leftColor)
            return false;
        
        return true;
    }
    
    public int hashCode()
    {
        // A plain sum of the fields, so equal borders always hash alike; the sum wraps on
        // overflow, e.g. a fresh border's four Integer.MAX_VALUE styles wrap to -4, and adding
        // four times -16777216 gives -67108868.
        int hashCode = this.topStyle + this.bottomStyle + this.leftStyle + this.rightStyle + (this.topColorSet ? 1 : 0) + this.topColor
                        + (this.bottomColorSet ? 1 : 0) + this.bottomColor + (this.leftColorSet ? 1 : 0) + this.leftColor
                        + (this.rightColorSet ? 1 : 0) +  this.rightColor;
        
        return hashCode;
    }
    
    /**
     * Writes into the side element the caller has just opened; the style attribute must come
     * before the colour child, because StAX attributes can only follow a start tag.
     */
    private void writeSide(XMLStreamWriter writer, int style, boolean colorSet, int color) throws XlsxDocumentException
    {
        try{
            // An unset style, and any code outside 0 to 13, adds no style attribute.
            if(style != Integer.MAX_VALUE)
                switch(style)
                {
                case 0:
                    writer.writeAttribute("style", "none");
                    break;
                case 1:
                    writer.writeAttribute("style", "thin");
                    break;
                case 2:
                    writer.writeAttribute("style", "medium");
                    break;
                case 3:
                    writer.writeAttribute("style", "dashed");
                    break;
                case 4:
                    writer.writeAttribute("style", "dotted");
                    break;
                case 5:
                    writer.writeAttribute("style", "thick");
                    break;
                case 6:
                    writer.writeAttribute("style", "double");
                    break;
                case 7:
                    writer.writeAttribute("style", "hair");
                    break;
                case 8:
                    writer.writeAttribute("style", "mediumDashed");
                    break;
                case 9:
                    writer.writeAttribute("style", "dashDot");
                    break;
                case 10:
                    writer.writeAttribute("style", "mediumDashDot");
                    break;
                case 11:
                    writer.writeAttribute("style", "dashDotDot");
                    break;
                case 12:
                    writer.writeAttribute("style", "mediumDashDotDot");
                    break;
                case 13:
                    writer.writeAttribute("style", "slantDashDot");
                    break;
                default:
                    break;    
                }
            
            if(colorSet)
            {
                // writeEmptyElement leaves the new tag open, so the following attribute lands on
                // color rather than on the side; black writes rgb as ff000000.
                writer.writeEmptyElement("color");
                writer.writeAttribute("rgb", Integer.toHexString(color));
            }
        }catch(XMLStreamException e){
            throw new XlsxDocumentException(e);
        }
    }
    
    void writeBorder(XMLStreamWriter writer) throws XlsxDocumentException
    {
        try{
            // Each side element is emitted even when it carries no style or colour, in the fixed
            // order left, right, top, bottom; XMLStreamException is wrapped in
            // XlsxDocumentException here and in writeSide.
            writer.writeStartElement("border");
            writer.writeStartElement("left");
            writeSide(writer, this.leftStyle, this.leftColorSet, this.leftColor);
            writer.writeEndElement();
            writer.writeStartElement("right");
            writeSide(writer, this.rightStyle, this.rightColorSet, this.rightColor);
            writer.writeEndElement();
            writer.writeStartElement("top");
            writeSide(writer, this.topStyle, this.topColorSet, this.topColor);
            writer.writeEndElement();
            writer.writeStartElement("bottom");
            writeSide(writer, this.bottomStyle, this.bottomColorSet, this.bottomColor);
            writer.writeEndElement();
            writer.writeEndElement();
        }catch(XMLStreamException e){
            throw new XlsxDocumentException(e);
        }
    }
}
