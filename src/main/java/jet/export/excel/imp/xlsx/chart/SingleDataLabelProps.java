/*
 * Holds the settings of one data label (plain or rich text and an optional manual position) and
 * writes them as a c:dLbl element for a given point index. The text setters share one text body,
 * so the last call wins. If neither position, text nor the inherited common properties produce
 * output, the label is written with delete set to 1.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.Paragraph;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;

public class SingleDataLabelProps extends DataLabelProps {
	/**
	 * Written only when setPosition has been called. hasManualPosition tells an explicit position
	 * of 0,0 apart from no position.
	 */
	private double x;

	private double y;

	private boolean hasManualPosition = false;

	private TextBody textBody;

	/**
	 * Set plain text.
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// Replaces any rich text set earlier. The string becomes one paragraph holding a single
		// text run, added with a null second argument.
		Paragraph p = new Paragraph();
		p.addTextRun(text, null);
		textBody = new TextBody(p);
	}

	/**
	 * Set rich text.
	 * 
	 * @param richText
	 */
	public void setRichText(TextBody richText) {
		// Replaces any plain text set earlier. Passing null means no tx element is written.
		textBody = richText;
	}

	/**
	 * Set position where the data label will be displayed.
	 * 
	 * @param x
	 *            -the horizontal position
	 * @param y
	 *            -the vertical position
	 */
	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
		hasManualPosition = true;
	}

	void write(XMLStreamWriter xmlStreamWriter, NoneRelsPart drawing, int idx)
			throws XlsxDocumentException {
		try {
			xmlStreamWriter.writeStartElement("c", "dLbl", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xmlStreamWriter.writeEmptyElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xmlStreamWriter.writeAttribute("val", String.valueOf(idx));
			// tmp records whether the label carries any content, and it decides below whether the
			// label is marked deleted.
			boolean tmp = false;
			if (hasManualPosition) {
				// Both layout modes are written as edge, and x and y are written via
				// String.valueOf. For example, 0.25 is written as 0.25.
				xmlStreamWriter
						.writeStartElement("c", "layout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeStartElement("c", "manualLayout",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeEmptyElement("c", "xMode",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val", "edge");
				xmlStreamWriter.writeEmptyElement("c", "yMode",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val", "edge");
				xmlStreamWriter.writeEmptyElement("c", "x", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val", String.valueOf(this.x));
				xmlStreamWriter.writeEmptyElement("c", "y", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val", String.valueOf(this.y));
				xmlStreamWriter.writeEndElement();
				xmlStreamWriter.writeEndElement();
				tmp = true;
			}
			if (textBody != null) {
				xmlStreamWriter.writeStartElement("c", "tx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				textBody.write("c", "http://schemas.openxmlformats.org/drawingml/2006/chart", "rich", xmlStreamWriter,
						drawing);
				xmlStreamWriter.writeEndElement();
				tmp = true;
			}
			// The |= ensures the common properties are always written, even when position or text
			// already set tmp.
			tmp |= super.writeCommonProps(xmlStreamWriter, drawing);
			// A dLbl holding only its idx gets delete val 1.
			if (!tmp) {
				xmlStreamWriter.writeEmptyElement("c", "delete",
						"http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlStreamWriter.writeAttribute("val", "1");
			}
			xmlStreamWriter.writeEndElement();
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}
}
