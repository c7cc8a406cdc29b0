package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * Places a shape in a chart: its corners as fractions (0 to 1) of the chart's width and height.
 */
public class RelativeSizeAnchor {
	/**
	 * The values are written as given, with Java's double formatting; for example, 0.25 becomes
	 * "0.25".
	 */
	private double fromX;
	private double fromY;
	private double toX;
	private double toY;

	public RelativeSizeAnchor(double fromX, double fromY, double toX, double toY) {
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}

	/**
	 * Writes cdr:from and cdr:to, each with x before y, which the chartDrawing schema requires.
	 */
	public void write(XMLStreamWriter writer) throws XlsxDocumentException {
		try {
			writePoint(writer, "from", fromX, fromY);
			writePoint(writer, "to", toX, toY);
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	private void writePoint(XMLStreamWriter writer, String name, double x, double y) throws XMLStreamException {
		String ns = "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
		writer.writeStartElement("cdr", name, ns);
		writer.writeStartElement("cdr", "x", ns);
		// The chartDrawing schema holds x and y as element text, not as attributes.
		writer.writeCharacters(String.valueOf(x));
		writer.writeEndElement();
		writer.writeStartElement("cdr", "y", ns);
		writer.writeCharacters(String.valueOf(y));
		writer.writeEndElement();
		writer.writeEndElement();
	}
}
