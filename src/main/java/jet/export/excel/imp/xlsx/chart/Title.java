/*
 * Collects the settings of a chart title through setters and writes them as one c:title element in
 * the DrawingML chart namespace when write is called. The setters only record state, and write
 * reads that state to decide which child elements appear. A c:tx body is written only when text,
 * font or rotation was set, c:layout only after setPosition, and c:spPr only when fill, border or
 * shadow was set. The font, fill and border setters cast the API interfaces to this package's xlsx
 * implementation types.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Paragraph;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public class Title implements TitleInfo{
	private double x;
	private double y;
	private double width;
	private double height;
	/**
	 * Set only by setPosition, so a title that was never positioned gets no c:layout element and
	 * keeps its automatic placement.
	 */
	private boolean hasLayout = false;
	private FillStyle fill;
	private LineStyle border;
	private String text;
	private TextRunProps font;
	// -91 means no rotation has been set
	private short rotation = -91;
	private boolean shadow = false;
	
	/**
	 * The four values go out unchanged as the val attributes of c:x, c:y, c:w and c:h through
	 * String.valueOf, so 0.25 is written as "0.25".
	 */
	public void setPosition(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		hasLayout = true;
	}
	
	/**
	 * The caller must have the writer inside the parent chart element, because this method opens
	 * and closes its own c:title. Any XMLStreamException is wrapped in XlsxDocumentException.
	 */
	void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException{
		try {
			writer.writeStartElement("c", "title", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// A rotation of -91 is the unset sentinel, so a title with only a rotation still gets
			// a text body that carries it.
			if(this.text != null || this.font != null || this.rotation != -91){
				Paragraph p = new Paragraph();
				if(this.text != null){
					// The run is given null properties, so it falls back to the paragraph's
					// default run properties set just below.
					p.addTextRun(this.text, null);
				}
				if(this.font != null){
					p.setDefaultRunProps(font);
				}
				TextBody body = new TextBody(p);
				if(rotation != -91){
					body.setRotation(rotation);
				}
				writer.writeStartElement("c", "tx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				body.write("c", "http://schemas.openxmlformats.org/drawingml/2006/chart", "rich", writer, part);
				writer.writeEndElement();
			}
			
			if(hasLayout){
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
			// Children are written in a fixed order: fill, then border, then a default shadow.
			if(fill != null || border != null || this.shadow){
				writer.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if(fill != null){
					fill.write(writer, part);
				}
				if(border!= null){
					border.write(writer, part);
				}
				if(shadow){
					Shadow.createDefaultShadow().write(writer, part);
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public void setValue(String text) {
		this.text = text;
	}

	public void setFont(ExcelFont font) {
		// An ExcelFont that is not a TextRunProps, for example one not made by
		// XMLChartFactory.createFont, fails here with ClassCastException.
		this.font = (TextRunProps)font;
	}

	public void setHorAlignment(byte alignment) {
	}

	/**
	 * Only -90 to 90 inclusive is accepted. A value such as 120 is dropped and the previous
	 * rotation, or the -91 sentinel, stays in place. The rejection is logged only when trace level
	 * 6 is enabled.
	 */
	public void setTextRotationDegree(short rotation) {
		if(rotation >= -90 && rotation <= 90){
			this.rotation = rotation;
		}else{
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "Xlsx API: Invalid parameter " + rotation + " (Title.setTextRotationDegree(short))");
			}
		}
	}

	public void setVerAlignment(byte alignment) {
	}

	public void setAreaInfo(FillInfo info) {
		this.fill = (FillStyle)info;
	}

	public void setBorderInfo(jet.export.excel.api.LineStyle border) {
		this.border = (LineStyle)border;
	}

	public void setIsShadow(boolean shadow) {
		this.shadow = shadow;
	}

}
