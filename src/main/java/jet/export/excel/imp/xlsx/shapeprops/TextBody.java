/*
 * Writes a text body element whose name and namespace the caller supplies, containing a DrawingML
 * bodyPr followed by each paragraph in the order added. The constructor ensures there is at least
 * one paragraph, and a rotation set beforehand becomes the rot attribute of bodyPr.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TextBody {
    private Vector paragraphs = new Vector(1);

    private double rotation;
    /**
     * Separates an explicit rotation of 0 from no rotation, so rot is written only after a
     * successful setRotation.
     */
    private boolean hasRotation = false;

    public TextBody(Paragraph p){
        paragraphs.add(p);
    }

    public void addParagraph(Paragraph p){
        paragraphs.add(p);
    }
		
	/**
	 * Accepts -90 to 90 degrees; any other value is logged at trace level 6 and the earlier
	 * rotation is kept.
	 */
	public void setRotation(double value){
		if (value < -90 || value > 90)
        {
            if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + value + " (TextBody.setRotation(double))");
			}
            return;
        }
		
		rotation = value;
		hasRotation = true;
	}	
	

    public void write(String nsPrefix, String nsURI, String bodyTag, XMLStreamWriter writer, NoneRelsPart parent) throws XlsxDocumentException {
        try{
            writer.writeStartElement(nsPrefix, bodyTag, nsURI);
            writer.writeStartElement("a", "bodyPr", "http://schemas.openxmlformats.org/drawingml/2006/main");

			if(hasRotation){
				// The sign is flipped and degrees are scaled by 60000, so 45 becomes -2700000.
				writer.writeAttribute("rot", String.valueOf((int)(-1 * rotation * 60000)));
			}
            writer.writeEndElement();

            Paragraph p;
            for(Iterator i = paragraphs.iterator(); i.hasNext();) {
                p = (Paragraph) i.next();
                p.writeXml(writer, parent);
            }

            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }
}
