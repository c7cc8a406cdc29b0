/*
 * Collects the charts, pictures and simple shapes placed on one worksheet and then writes them as
 * a single spreadsheet-drawing XML part. Each add method registers the item and records its anchor
 * and display data. Charts and pictures get a relationship entry in this part's rels part, and the
 * returned id becomes their key. write() then emits one twoCellAnchor per item in a fixed order:
 * all charts, then all pictures, then all shapes. A running counter gives every item a distinct
 * non-visual id across the three groups.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.chart.ChartArea;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.TwoCellAnchor;

class WorksheetDrawingPart extends DrawingPart{

	/**
	 * Relationship id to TwoCellAnchor; a Hashtable, so write() visits charts in hash order, not
	 * in the order they were added.
	 */
	private Hashtable charts = new Hashtable(0);
	/**
	 * Relationship id to a five-slot array whose positions must match the casts in write():
	 * anchor, link string, tooltip, border, colour style.
	 */
	private Hashtable pictures = new Hashtable(0);
	/**
	 * Kept in a Vector, so shapes are written in the order they were added; they have no
	 * relationship id.
	 */
	private Vector shapes = new Vector();

	WorksheetDrawingPart(OPCPackage pack, int index){
		super(pack, index);
	}

	void addChart(ChartArea chart, TwoCellAnchor anchor) throws IOException, XlsxDocumentException{
		// The chart count lives on the package, so chart part numbers run across all worksheets;
		// with 2 charts already in the package, this one becomes chart part 3.
		int index = pack.getChartCount()+1;
		pack.setChartCount(index);
		ChartPart part = new ChartPart(pack, index, chart);
		RelsPart rels = getRelsPart(true);
		String id = rels.addNoneRelsPart(part);
		this.charts.put(id, anchor);
	}

	void addPicture(PictureShape shape, TwoCellAnchor anchor) throws IOException, XlsxDocumentException{
		PicturePart part = pack.getPicturePart(shape.getPictureData());
		RelsPart rels = getRelsPart(true);
		String id = rels.addNoneRelsPart(part);
		Link link = shape.getLink();
		// The link is converted with writeLink now and stored as a String, and the tooltip is null
		// when there is no link.
		this.pictures.put(id, new Object[]{anchor, writeLink(link),
				((link != null)? link.getToolTip() : null),
				shape.getBorder(), shape.getColorStyle()});
	}

	void addSimpleShape(SimpleShape shape, TwoCellAnchor anchor) throws IOException, XlsxDocumentException{
		Link link = shape.getLink();
		// The whole array is handed to writeSimpleShape later, so the slot order built here
		// (anchor, link, tooltip, preset type, fill, border, shadow, text body) must stay in step
		// with how that method reads it.
		this.shapes.add(new Object[]{anchor, writeLink(link),
				((link != null)? link.getToolTip() : null),
				Integer.valueOf(shape.getPresetType()), shape.getFillStyle(),
				shape.getBorder(), shape.getShadow(), shape.getTextBody()});
	}

	@Override
	public void write() throws IOException, XMLStreamException, XlsxDocumentException{
		// The writer is closed in the finally block even if writing an anchor throws.
		XMLStreamWriter writer = pack.createXMLStreamWriter();
		try{
			// Each prefix is both bound with setPrefix and declared with writeNamespace on the
			// root element, so the nested elements below can use the xdr, a and r prefixes without
			// redeclaring them.
			writer.writeStartDocument(pack.getEncoding(), "1.0");
			writer.setPrefix("xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			writer.writeStartElement("xdr", "wsDr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeNamespace("xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
			writer.writeNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.writeNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			// Shared by all three loops, so ids continue across groups; with 2 charts and 1
			// picture, the first shape gets id 4.
			int count = 0;
			String key;
			TwoCellAnchor anchor;
			Enumeration keys = this.charts.keys();
			while(keys.hasMoreElements()){
				key = (String)keys.nextElement();
				anchor = (TwoCellAnchor)this.charts.get(key);
				count++;
				writer.writeStartElement("xdr", "twoCellAnchor", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				anchor.write(writer);
				writeChartFrame(writer, count, key);
				writer.writeEmptyElement("xdr", "clientData", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				writer.writeEndElement();
			}
			keys = this.pictures.keys();
			Object[] objs;
			while(keys.hasMoreElements()){
				key = (String)keys.nextElement();
				objs = (Object[])this.pictures.get(key);
				count++;
				writer.writeStartElement("xdr", "twoCellAnchor", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				((TwoCellAnchor)objs[0]).write(writer);
				// The casts rely on the slot layout built in addPicture; slot 4 must hold a Short
				// or null.
				writePictureRef(writer, count, key, (String)objs[1], (String)objs[2], (LineStyle)objs[3], (Short)objs[4], "xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				writer.writeEmptyElement("xdr", "clientData", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				writer.writeEndElement();
			}
			for(int i = 0; i < this.shapes.size(); i++){
				objs = (Object[])this.shapes.get(i);
				count++;
				writer.writeStartElement("xdr", "twoCellAnchor", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				((TwoCellAnchor)objs[0]).write(writer);
				writeSimpleShape(writer, count, objs, "xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				writer.writeEmptyElement("xdr", "clientData", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
		}finally{
			writer.close();
		}
	}

	/**
	 * The id argument fills both cNvPr id and the name "chart N", and chartRelsId links the
	 * c:chart element to the chart part through r:id.
	 */
	private void writeChartFrame(XMLStreamWriter writer, int id, String chartRelsId) throws XMLStreamException{
		writer.writeStartElement("xdr", "graphicFrame", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
		writer.writeAttribute("macro", "");
		writer.writeStartElement("xdr", "nvGraphicFramePr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
		writer.writeEmptyElement("xdr", "cNvPr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
		writer.writeAttribute("id", String.valueOf(id));
		writer.writeAttribute("name", "chart " + id);
		writer.writeEmptyElement("xdr", "cNvGraphicFramePr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
		writer.writeEndElement();		//end nvGraphicFramePr
		writer.writeEmptyElement("xdr", "xfrm", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
		writer.writeStartElement("a", "graphic", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeStartElement("a", "graphicData", "http://schemas.openxmlformats.org/drawingml/2006/main");
		writer.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		// The chart namespace is declared on the c:chart element itself rather than on the root,
		// so it appears only inside chart frames.
		writer.setPrefix("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		writer.writeEmptyElement("c", "chart", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		writer.writeNamespace("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
		writer.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", chartRelsId);
		writer.writeEndElement();		//end graphicData
		writer.writeEndElement();		//end graphic
		writer.writeEndElement();		//end graphicFrame
	}

	@Override
	String getContentType() {
		// MIME type registered for this part in the package's content types.
		return "application/vnd.openxmlformats-officedocument.drawing+xml";
	}

	@Override
	public String getTargetType() {
		// Relationship type the owning sheet uses when it points at this drawing part.
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
	}

}
