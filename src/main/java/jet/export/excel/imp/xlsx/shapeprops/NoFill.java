/*
 * Fill that writes a single empty a:noFill element; LineStyle.setColor(null) uses it to give a
 * line no fill.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class NoFill extends FillStyle implements ColorFillInfo{
	
	 public void write(XMLStreamWriter xmlWriter, NoneRelsPart part)throws XlsxDocumentException{
		 try {
			xmlWriter.writeEmptyElement("a", "noFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	 }

	/**
	 * Always true; because the class is a ColorFillInfo, isColorFill also reports true.
	 */
	public boolean isNoFill() {
		return true;
	}
	

}
