/*
 * Writes a solid colour fill as a DrawingML solidFill element that holds an srgbClr colour, with
 * an optional alpha child, and isNoFill reports that it is a real fill. The colour is fixed at
 * construction, and transparency is applied only if its setter accepted a value.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class SolidFill extends FillStyle implements ColorFillInfo {
    private int color;
    /**
     * -1 means "not set"; the setter stores only percentages from 0 to 100, so the sentinel can
     * never be stored by mistake.
     */
    private double transparency = -1;

    public SolidFill(int c) {
        color = c;
    }

	public void setTransparency(double t) {
		if (t < 0 || t > 100){
			if (JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + t + " (SolidFill.setTransparency(double))");
			}
			return;
		}
		transparency = t;
	}

    public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException {
        try{
            writer.writeStartElement("a", "solidFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
            writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
            // Setting the top byte makes the hex string exactly eight digits, so substring(2)
            // keeps RRGGBB; for example 0x00FF00 becomes ff00ff00, then 00FF00.
            int i = color | 0xff000000;
            writer.writeAttribute("val", Integer.toHexString(i).substring(2).toUpperCase());
            if (transparency != -1){
            	writer.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
            	// Opacity in thousandths of a percent: a transparency of 25 gives 100000 - 25000 =
            	// 75000.
            	writer.writeAttribute("val", String.valueOf(100000 - (int)(transparency * 1000)));
            }
            writer.writeEndElement();
            writer.writeEndElement();
        } catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }

    }

    public boolean isNoFill() {
        return false;
    }
}
